/*
 * When run, shows a short toast with the message given at construction; the activity's base
 * context is fetched but the result is not used.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.system.ToastUtils;

final class ShowToastRunnable implements Runnable {

    final RegisterBaseActivity activity;
    private final String message;
    
    ShowToastRunnable(RegisterBaseActivity a, String msg) {
        activity = a;
        message = msg;
    }
    
    @Override
    public final void run() {
        activity.getBaseContext();
        ToastUtils.showShortText(message);
    }

}
