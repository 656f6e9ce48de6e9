package com.obvalin.feiliao.utils.system;

import android.widget.Toast;

import com.obvalin.feiliao.application.AppCore;

/**
 * Makes the shared toast on the main thread, where a Toast must be made, once.
 */
final class RequestState implements Runnable {
    @Override
    public final void run() {
        if (ToastUtils.toast == null) {
            ToastUtils.toast = Toast.makeText(AppCore.getInstance().getAppContext(), "", Toast.LENGTH_SHORT);
        }
    }
}
