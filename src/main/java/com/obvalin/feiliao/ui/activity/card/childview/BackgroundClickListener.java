/*
 * Handles a tap on the card header's background. Only on the user's own card does it record code
 * 15002 with CrashReporter and open a single-choice dialog, titled "设置名片背景", that lists the
 * menu_bg_set_item entries with item 0 preselected. The choice goes to BackgroundMenuListener,
 * which reaches the activity back through this listener's owner field.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.activity.card.MyCardActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

final class BackgroundClickListener implements View.OnClickListener
{
    final CardHeaderBackground owner;

    BackgroundClickListener(CardHeaderBackground owner)
    {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        // On any other card activity the tap does nothing. CardHeaderBackground also attaches this
        // listener only for MyCardActivity.
        if (owner.activity instanceof MyCardActivity)
        {
            CrashReporter.getInstance().recordCrash(15002);
            String[] items = owner.activity.getResources().getStringArray(R.array.menu_bg_set_item);
            DialogFactory.showChoiceDialog(owner.activity,
                                           false,
                                           0,
                                           "设置名片背景",
                                           items,
                                           0,
                                           new BackgroundMenuListener(this));
        }
    }
}
