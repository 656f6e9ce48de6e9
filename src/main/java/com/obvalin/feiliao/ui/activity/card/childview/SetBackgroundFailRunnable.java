/*
 * Shows the layoutcard_changefail message at once. It reaches the activity through the owner chain
 * of BackgroundSetCallback, BackgroundMenuListener, BackgroundClickListener and
 * CardHeaderBackground.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import com.obvalin.felio.R;
import com.obvalin.feiliao.utils.system.ToastUtils;

final class SetBackgroundFailRunnable implements Runnable
{
    final BackgroundSetCallback owner;

    SetBackgroundFailRunnable(BackgroundSetCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        ToastUtils.showLongTextNow(owner.owner.owner.owner.activity.getString(R.string.layoutcard_changefail));
    }
}
