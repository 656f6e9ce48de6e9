/*
 * Receives the shake manager's result after a refresh and passes it, with its success flag, to the
 * UI thread as a LoadContactsRunnable.
 */
package com.obvalin.feiliao.ui.activity.discover.shake;

import com.obvalin.feiliao.cache.ShakeResultListener;

final class ShakeResultCallback implements ShakeResultListener {

    final ShakeActivity activity;

    ShakeResultCallback(ShakeActivity shakeActivity) {
        activity = shakeActivity;
    }

    @Override
    public final void onResult(final boolean result) {
        activity.runOnUiThread(new LoadContactsRunnable(this, result));
    }
}
