package com.obvalin.feiliao.utils.system;

/**
 * Shows the latest queued message (ToastUtils.message for ToastUtils.duration) in the shared
 * toast, replacing whatever it showed before.
 */
final class HideToastRunnable implements Runnable {
    @Override
    public final void run() {
        if (ToastUtils.toast != null && ToastUtils.message != null) {
            ToastUtils.toast.setText(ToastUtils.message);
            ToastUtils.toast.setDuration(ToastUtils.duration);
            ToastUtils.toast.show();
        }
    }
}
