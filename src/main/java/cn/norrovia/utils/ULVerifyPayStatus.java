/*
 * Checks each pay request against the risk rules the cop sets, and keeps a running sum of today's
 * successful pays in SharedPreferences. VerifyStatus refuses for an empty payId, then for the
 * cooldown, then for the day limit, checking in that order. A refusal sends the game a payFailed
 * /c/payResult carrying the reason and returns false. addPaySuccess adds an item's price to the
 * stored sum. The sum is stored with a yyyyMMdd day string, so a sum saved on another day reads as
 * 0. lastRequestTime is static and shared by every request in the process.
 */
package cn.norrovia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.norrovia.core.NorroViaManager;
import cn.norrovia.core.ULCop;
import cn.norrovia.core.ULLog;
import cn.norrovia.core.ULModuleBaseSdk;

import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The pay risk rules the cop's pay keys set: a request needs a payId, waits REQUEST_PAY_CD
 * seconds after the last one, and today's paid sum (in fen, like the prices) stays within
 * PAY_BY_DAY_LIMIT.
 */
public class ULVerifyPayStatus {
    private static final String TAG = "ULVerifyPayStatus";
    /**
     * Starting at 0 puts the first request far outside any cooldown. Only accepted requests update
     * it, so refused requests do not restart the wait.
     */
    private static long lastRequestTime = 0;

    public static boolean VerifyStatus(JsonValue parms) {
        JsonObject request = parms != null && parms.isObject() ? parms.asObject() : new JsonObject();
        String payId = ULTool.GetJsonVal(request, "payId", "");
        String reason = null;
        long now = System.currentTimeMillis();
        // The cooldown in seconds. For example, with 60 and the last accepted request at t, a
        // request at t+30 s gives 30000 < 60000 and is refused.
        int payCd = ULCop.getCopInt(ULCop.REQUEST_PAY_CD, 0);
        // A value of 0 or below turns the day limit off, through the dayLimit > 0 test below.
        int dayLimit = ULCop.getCopInt(ULCop.PAY_BY_DAY_LIMIT, 0);
        if ("".equals(payId)) {
            reason = "payId is empty";
        } else if (!ULCop.getCopBoolean(ULCop.CLOSE_PAY_CD_SYSTEM, false) && now - lastRequestTime < payCd * 1000L) {
            reason = "pay request in cooldown";
        } else if (!ULCop.getCopBoolean(ULCop.CLOSE_PAY_LIMIT, false) && dayLimit > 0
                && getTodayPaySum() + getPrice(payId) > dayLimit) {
            // For example, with a limit of 1000, a stored sum of 600 and a price of 600, the total
            // is 1200 > 1000 and the request is refused. A payId with no price counts as 0.
            reason = "pay day limit reached";
        }
        if (reason != null) {
            ULLog.e(TAG, "VerifyStatus refused:" + reason);
            // The answer is built on a re-parsed copy, so it keeps every field of the request,
            // such as payId, without changing the request itself.
            JsonObject result = JsonObject.readFrom(request.toString());
            result.set("payState", ULModuleBaseSdk.payState.payFailed.name());
            result.set("msg", reason);
            NorroViaManager.JsonRpcCall("/c/payResult", result);
            return false;
        }
        // Only reached once every rule has passed, so the cooldown is measured from the last
        // accepted request.
        lastRequestTime = now;
        return true;
    }

    /**
     * Counts a successful pay towards today's sum.
     */
    public static void addPaySuccess(JsonObject parms) {
        int price = getPrice(ULTool.GetJsonVal(parms, "payId", ""));
        // The day is written together with the sum. On a new day getTodayPaySum returns 0, so the
        // first success of that day replaces the old day's total.
        getPreferences().edit().putString("day", today()).putInt("sum", getTodayPaySum() + price).apply();
    }

    private static int getPrice(String payId) {
        // Returns 0 when the base pay info has no entry for payId, or the entry has no price.
        return ULTool.GetJsonValInt(ULTool.GetJsonValObject(ULModuleBaseSdk.getBasePayInfo(), payId, null), "price", 0);
    }

    private static int getTodayPaySum() {
        SharedPreferences preferences = getPreferences();
        return today().equals(preferences.getString("day", "")) ? preferences.getInt("sum", 0) : 0;
    }

    private static SharedPreferences getPreferences() {
        // Needs the game activity to be set before any rule that reads the sum can run.
        return NorroViaManager.getGameActivity().getSharedPreferences("ul_pay_status", Context.MODE_PRIVATE);
    }

    private static String today() {
        // Uses the default time zone, so the day changes at local midnight. Locale.US keeps the
        // digits ASCII, so stored days compare equal.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }
}
