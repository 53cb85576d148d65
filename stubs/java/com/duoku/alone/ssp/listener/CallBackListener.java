// Stand-in for the Baidu ad SDK, written so the project's code can run. Not the real SDK.
package com.duoku.alone.ssp.listener;

/**
 * Video results. onClick: 1 closed, 2 the ad was clicked.
 */
public interface CallBackListener {
    void onFailMsg(String msg);

    void onComplete();

    void onReady();

    void onClick(int what);
}
