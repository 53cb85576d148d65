// Stand-in for the Baidu ad SDK, written so the project's code can run. Not the real SDK.
package com.duoku.alone.ssp.listener;

/**
 * Splash and interstitial results. onClick: 1 closed/skipped, 2 the ad was clicked.
 */
public interface TimeOutListener {
    void onSuccess(String msg);

    void onFailed(int code);

    void onClick(int what);
}
