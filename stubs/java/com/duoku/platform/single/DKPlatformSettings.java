// Stand-in for the Baidu game SDK, written so the project's code can run. Not the real SDK.
package com.duoku.platform.single;

public class DKPlatformSettings {

    public enum SdkMode {
        SDK_PAY
    }
}
