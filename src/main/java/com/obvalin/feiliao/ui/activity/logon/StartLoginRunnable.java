/*
 * Moves from registration to the main app: closes the register activity through AppCore, starts
 * the main container and the service, finishes this activity and logs the start time in
 * milliseconds.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.util.Log;

import com.obvalin.feiliao.application.AppCore;

final class StartLoginRunnable implements Runnable {

    final RegisterBaseActivity activity;
    
    StartLoginRunnable(RegisterBaseActivity a) {
        activity = a;
    }
    
    
    @Override
    public final void run() {
        AppCore.getInstance().closeRegisterActivity();
        RegisterBaseActivity.startMainContainer(activity);
        RegisterBaseActivity.startFeiliaoService(activity);
        activity.finish();
        Log.i("login", "start login time:" + System.currentTimeMillis());
    }

}
