/*
 * After the self-contact loader succeeds, calls the activity's loadData and then shows the
 * layoutcard_changesuccess message, reaching the activity through the four-step owner chain.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import com.obvalin.felio.R;
import com.obvalin.feiliao.utils.system.ToastUtils;

final class SetBackgroundSuccessRunnable implements Runnable
{
    final BackgroundSetCallback owner;

    SetBackgroundSuccessRunnable(BackgroundSetCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        owner.owner.owner.owner.activity.loadData();
        ToastUtils.showLongTextNow(this.owner.owner.owner.owner.activity.getString(R.string.layoutcard_changesuccess));
    }
}
