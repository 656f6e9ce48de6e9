/*
 * On click, acts on the first primary chat message of the card's robot: a failed message is
 * rejected and any other is accepted. A progress dialog stays open until the outcome arrives.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Dialog;
import android.view.View;

import com.obvalin.feiliao.datastruct.ChatMessage;
import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

final class StarCardRefreshClickListener implements View.OnClickListener
{
    final StarCardActivity activity;

    StarCardRefreshClickListener(final StarCardActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v)
    {
        RobotInfo robotTmp = activity.card;
        // With no primary items, nothing happens and no dialog is shown.
        if (robotTmp.getPrimaryCount() > 0)
        {
            final Dialog dialog =
                    DialogFactory.createProgressDialog(activity, null, activity.context.getString(R.string.starcard_pleasewait),
                            true);
            dialog.show();
            // The listener is set before accept or reject, so it is in place for whatever result
            // they produce.
            robotTmp.setListener(new StarCardRefreshCallback(this, dialog));

            ChatMessage message = robotTmp.getPrimaryItem(0);
            if (message.isFailed())
            {
                message.reject();
            }
            else
            {
                message.accept();
            }
        }
    }
}
