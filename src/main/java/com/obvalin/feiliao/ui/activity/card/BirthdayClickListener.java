/*
 * On click, opens a date picker titled with the birthday string and seeded from the activity's
 * current birthdayYearValue, birthdayMonth and birthdayDay. BirthdayPickedListener receives the
 * chosen date and writes it back into those same fields.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.view.View;

import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

final class BirthdayClickListener implements View.OnClickListener
{
    final PersonBasicInfoActivity activity;

    BirthdayClickListener(final PersonBasicInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v)
    {
        DialogFactory.showDatePicker(activity, activity.getString(R.string.birthday), activity.birthdayYearValue,
                activity.birthdayMonth, activity.birthdayDay, new BirthdayPickedListener(this));
    }
}
