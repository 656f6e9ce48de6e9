/*
 * On click, hides the keyboard for the nickname field and opens a single-choice dialog with two
 * gender labels, preselected from the self contact's stored gender. GenderChoiceListener then
 * writes the chosen label into sexView.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.view.View;

import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

final class GenderClickListener implements View.OnClickListener
{
    final PersonBasicInfoActivity activity;

    GenderClickListener(final PersonBasicInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v)
    {
        activity.hideKeyboard(activity.nicknameEdit);
        final CharSequence[] itemsString =
                new CharSequence[] { activity.getString(R.string.handsome_boy), activity.getString(R.string.beautiful_girl) };
        // The self contact is used without a null check, so getSelfContact has to return a contact
        // here.
        final SelfContact contact = activity.contactService.getSelfContact();
        int onClickItem = 0;
        // With no gender, the first item is preselected. Any non-null value other than the
        // first label preselects the second item.
        if (contact.getGender() != null)
        {
            if (contact.getGender().equals(itemsString[0]))
            {
                onClickItem = 0;
            }
            else
            {
                onClickItem = 1;
            }
        }
        DialogFactory.showChoiceDialog(activity, true, 0, activity.getString(R.string.please_choice), itemsString, onClickItem,
                new GenderChoiceListener(this));
    }
}
