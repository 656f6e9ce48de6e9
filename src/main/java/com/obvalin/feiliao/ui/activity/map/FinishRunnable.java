/*
 * Runnable that, when run, calls loadMap on the activity held by the given
 * WebviewLocationListener.
 */
package com.obvalin.feiliao.ui.activity.map;

final class FinishRunnable implements Runnable {

    final WebviewLocationListener location;

    FinishRunnable(WebviewLocationListener locationListener) {
        this.location = locationListener;
    }

    @Override
    public final void run() {
        location.activity.loadMap();
    }
}
