/*
 * Runs when the basic-info save succeeds: it closes the progress dialog, reports RESULT_OK, shows
 * a success toast and closes the screen.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Activity;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class PersonInfoSaveSuccessRunnable implements Runnable
{
    /**
     * The callback that posted this runnable; its activity field is the screen that gets closed.
     */
    final PersonInfoSaveCallback parent;

    PersonInfoSaveSuccessRunnable(final PersonInfoSaveCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public final void run()
    {
        PersonBasicInfoActivity.dismissProgressDialog(parent.activity);
        // The result must be set before finish() so the caller's onActivityResult receives
        // RESULT_OK.
        parent.activity.setResult(Activity.RESULT_OK);
        ToastUtils.showShortResource(R.string.personbasicinfo_savesuccess);
        parent.activity.finish();
    }
}
