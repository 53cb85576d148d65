// Stand-in for the Baidu game SDK, written so the project's code can run. Not the real SDK.
package com.duoku.platform.single.callback;

/**
 * Receives the stand-in's answers as a JSON string.
 */
public interface IDKSDKCallBack {
    void onResponse(String response);
}
