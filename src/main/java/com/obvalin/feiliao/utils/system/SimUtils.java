package com.obvalin.feiliao.utils.system;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * SIM card checks.
 */
public final class SimUtils {
    private SimUtils() {
    }

    /**
     * True when a SIM card is in and unlocked.
     */
    public static boolean isSimCardReady(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager != null && manager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }
}
