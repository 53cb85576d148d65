/*
 * Overlays a web page on the game activity, with a close button in the top end corner, and sends
 * app-store links out to the system. ulWebView builds the views on the main thread and keeps the
 * outer container in the static parent. That field limits the screen to one page at a time until
 * removeWebView detaches the container, clears parent and destroys the WebView. In a landscape
 * game the page can be shown portrait by swapping its size and rotating it against the display
 * rotation. A fresh ULWebView instance is the page's client, and both URL-loading overrides end in
 * the string check for market and hiapplink links.
 */
package cn.norrovia.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.norrovia.events.ULEventDispatcher;
import cn.norrovia.utils.CPResourceUtil;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonValue;

public class ULWebView extends WebViewClient {
    private final static String TAG = "ULWebView";
    private static FrameLayout parent;
    /**
     * Read once when the class is first initialised and never refreshed, so every page attaches to
     * that activity.
     */
    private static Activity sActivity = NorroViaManager.getGameActivity();
    private static String isportrait = "";
    public static void ulWebView(final JsonValue data){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A non-null parent means a page is still showing, so the request is dropped
                // rather than stacking a second one.
                if(parent != null){
                    ULLog.e(TAG,"ulWebView----Warning:已有webView展示中");
                    return;
                }
                // Defaults to "1", so landscape games rotate the page to portrait unless cop says
                // otherwise.
                isportrait = ULCop.getCopString(ULCop.WEB_VIEW_PORTRAIT,"1");
                Display display = sActivity.getWindowManager().getDefaultDisplay();
                Point outPoint = new Point();
                // getRealSize includes the system bars and needs API 17+. The check here uses
                // KITKAT (19), so older devices fall back to getSize, which excludes decorations.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    display.getRealSize(outPoint);
                } else {
                    display.getSize(outPoint);
                }
                int  heightPixels = outPoint.y;
                int widthPixels = outPoint.x;
                parent = new FrameLayout(sActivity);
                parent.setBackgroundColor(Color.TRANSPARENT);
                FrameLayout.LayoutParams parentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                FrameLayout frameLayout = new FrameLayout(sActivity);
                frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                final WebView webView = new WebView(sActivity);
                webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                // Listeners of eventShowWebView can take over configuring the WebView. The default
                // settings are applied only when no listener reports the event handled.
                boolean consumed = ULEventDispatcher.getInstance().dispatchEventWith("eventShowWebView",null);
                if(!consumed){
                    setWebViewSetting(webView);
                }
                webView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        ULLog.i(TAG,""+keyCode);
                        // 返回键在网页可后退时后退，所有按键都被拦截
                        if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                            webView.goBack();
                        }
                        return true;
                    }
                });
                //监听下载
                webView.setDownloadListener(new DownloadListener() {
                    @Override
                    public void onDownloadStart(String url, String userAgent,
                                                String contentDisposition, String mimetype,
                                                long contentLength) {
                        // Each download the page starts gets its own task for that URL.
                        new ULDownloaderTask(sActivity).execute(url);
                    }
                });

                webView.setWebViewClient(new ULWebView());
                // A missing url key loads an empty string.
                webView.loadUrl(ULTool.GetJsonVal(data.asObject(), "url",""));
                ImageView imgClose = new ImageView(sActivity);
                int spaceWidth;
                // The button side is a tenth of this width. A 1080-pixel-high landscape screen
                // gives 675 and a 67-pixel button; a 1920-pixel-high portrait screen gives 960 and
                // a 96-pixel button.
                if(ULTool.isLandscape(sActivity)) {
                    spaceWidth = heightPixels * 5 / 8;
                } else {
                    spaceWidth = heightPixels / 2;
                }
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(spaceWidth/10, spaceWidth/10);//按比例缩放生成
                params.gravity = Gravity.END;
                imgClose.setLayoutParams(params);
                imgClose.setBackgroundResource(CPResourceUtil.getDrawableId(sActivity, "webview_back"));
                imgClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ULWebView.removeWebView();
                    }
                });
                // The WebView must be the first child of the inner FrameLayout, which must be the
                // first child of parent, because removeWebView finds it by those indexes. Adding
                // the button second also draws it above the page.
                frameLayout.addView(webView);
                frameLayout.addView(imgClose);
                parent.addView(frameLayout);
                if(ULTool.isLandscape(sActivity) && isportrait.equals("1")){
                    //横屏游戏竖屏展示时需要对webview旋转
                    frameLayout.setLayoutParams(new FrameLayout.LayoutParams(heightPixels, widthPixels));
                    int orientation = sActivity.getWindowManager().getDefaultDisplay().getRotation();
                    // The content turns the other way from the screen so the page reads upright.
                    // Other rotations leave it unrotated but still swapped.
                    if(orientation == Surface.ROTATION_90){
                        frameLayout.setRotation(270);
                    }
                    if(orientation == Surface.ROTATION_270){
                        frameLayout.setRotation(90);
                    }
                    // The swapped frame is centred on the screen and then rotates about its own
                    // centre. On a 2340x1080 display it is 1080 wide and 2340 high, so Y is -630
                    // and X is 630.
                    frameLayout.setY((heightPixels - widthPixels)/2);
                    frameLayout.setX((widthPixels - heightPixels)/2);
                }
                // addContentView places the container over the existing content instead of
                // replacing it.
                sActivity.addContentView(parent, parentParams);

            }
        });
    }
    //删除webview
    private static void removeWebView() {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (parent != null) {
                    WebView webView = (WebView) ((ViewGroup) parent.getChildAt(0)).getChildAt(0);
                    // The WebView is destroyed only after it has left every parent and parent is
                    // cleared, which also allows the next ulWebView call.
                    parent.removeAllViews();
                    parent.removeAllViewsInLayout();
                    ViewGroup viewGroup = (ViewGroup) parent.getParent();
                    viewGroup.removeView(parent);
                    parent = null;
                    webView.destroy();
                }
            }
        });
    }

    /**
     * Enables JavaScript and DOM storage, hides scroll bars and fits wide pages to the screen
     * width with zoom allowed.
     */
    private static void setWebViewSetting(WebView webview){
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setSavePassword(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.getSettings().setSupportZoom(true);//支持缩放
        webview.getSettings().setUseWideViewPort(true);//设置此属性，可任意比例缩放。
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setLoadWithOverviewMode(true);//自适应屏幕
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        ULLog.e(TAG,"onReceivedError:");
        super.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        ULLog.e(TAG,"onReceivedSslError:"+error.toString());
        // The default handling cancels the load, so pages with certificate errors do not open; the
        // error is only logged.
        super.onReceivedSslError(view,handler,error);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        String url;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           url = request.getUrl().toString();
        } else {
           url = request.toString();
        }
        // Both overrides share the string version, so the same link rules apply whichever one the
        // WebView calls.
        return shouldOverrideUrlLoading(view, url);
    }

    //应用市场链接交给系统打开
    // Market and hiapplink URLs are sent as ACTION_VIEW intents to the system. Returning true
    // stops the WebView from loading them itself, and any other URL loads in place.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url.contains("market://details") || url.contains("hiapplink://")) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                NorroViaManager.getGameActivity().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ULLog.e(TAG, "shouldOverrideUrlLoading: no app opens " + url);
            }
            // The link is reported handled even when no app can open it, so the WebView never
            // tries to load it.
            return true;
        }
        return false;
    }

}
