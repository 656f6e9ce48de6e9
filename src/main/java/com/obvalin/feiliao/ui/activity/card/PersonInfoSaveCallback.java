/*
 * Reports how saving the person info ended: start posts the success runnable and stop posts the
 * failure runnable, both onto the activity's UI thread.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.datastruct.Lifecycle;

final class PersonInfoSaveCallback implements Lifecycle
{
    final PersonBasicInfoActivity activity;

    PersonInfoSaveCallback(final PersonBasicInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void start()
    {
        activity.runOnUiThread(new PersonInfoSaveSuccessRunnable(this));
    }

    @Override
    public final void stop()
    {
        activity.runOnUiThread(new PersonInfoSaveFailRunnable(this));
    }
}
