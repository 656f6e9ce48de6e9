/*
 * Ends the whole app process by killing its own process id. exitActivity posts it 300 ms after
 * finishing the activity.
 */
package com.obvalin.feiliao.ui.activity.image_handler;

final class ImageProcessExitRunnable implements Runnable {
    ImageProcessExitRunnable(ImageProcessorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        android.os.Process.killProcess(
                android.os.Process.myPid());
    }

    final ImageProcessorActivity activity;
}
