package cn.norrovia.core;

import com.eclipsesource.json.JsonObject;

public class ULMoreGame {
    private static final String TAG = "ULMoreGame";

    /**
     * Opens the cop's more-game page in the web view; nothing opens without one.
     */
    public static void showMoreGame() {
        // An empty string counts as no URL set.
        String url = ULCop.getCopString(ULCop.UL_MORE_GAME_URL, "");
        if ("".equals(url)) {
            ULLog.e(TAG, "showMoreGame: no more game url");
            return;
        }
        JsonObject data = new JsonObject();
        data.add("url", url);
        ULWebView.ulWebView(data);
    }
}
