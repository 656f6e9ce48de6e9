/*
 * Runs on the UI thread after a failed save. It dismisses the activity's progress dialog and shows
 * a short toast with the save-failure string.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class PersonInfoSaveFailRunnable implements Runnable
{
    final PersonInfoSaveCallback parent;

    PersonInfoSaveFailRunnable(final PersonInfoSaveCallback parent)
    {
        this.parent = parent;
    }

    @Override
    public final void run()
    {
        PersonBasicInfoActivity.dismissProgressDialog(parent.activity);
        ToastUtils.showShortResource(R.string.personbasicinfo_savefail);
    }
}
