// Stand-in for the analytics SDK com.mobileagent, which can't be had: it records and sends nothing.
package com.mobileagent;

import android.content.Context;

public final class MobileAgent {
    private MobileAgent() {
    }

    public static void initSession(Context context, String appId, String channel) {
    }

    public static void resumeSession(Context context) {
    }

    public static void pauseSession(Context context) {
    }

    public static void logEvent(Context context, String userId, String event) {
    }
}
