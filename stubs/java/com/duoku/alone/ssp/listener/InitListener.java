// Stand-in for the Baidu ad SDK, written so the project's code can run. Not the real SDK.
package com.duoku.alone.ssp.listener;

public interface InitListener {
    /** code 0 means success. */
    void onBack(int code, String msg);
}
