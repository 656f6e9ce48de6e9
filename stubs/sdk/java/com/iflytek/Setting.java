// Stand-in for the iFlytek speech SDK (com.iflytek), which can't be had: the SDK's logging switch.
package com.iflytek;

public final class Setting {
    private Setting() {
    }

    public static void showLogcat(boolean on) {
    }
}
