/*
 * Makes a click in the contact list activity close the on-screen keyboard first, so the keyboard
 * is already gone when the activity's usual click handler reacts.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ContactListHideKeyboardListener
    implements View.OnClickListener
{
    /**
     * Hides the soft keyboard, then forwards the click to the activity's clickListener.
     */
    ContactListHideKeyboardListener(ContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // The string is the value of Context.INPUT_METHOD_SERVICE, so the cast to
        // InputMethodManager holds.
        InputMethodManager imm = (InputMethodManager)activity.getSystemService("input_method");
        // With no focused view there is no window token to pass, so the hide step is skipped and
        // the click is still forwarded.
        if (activity.getCurrentFocus() != null)
        {
            // Flag 2 is HIDE_NOT_ALWAYS, so a keyboard that was shown forced stays open.
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getApplicationWindowToken(), 2);
        }
        activity.clickListener.onClick(view);
    }

    final ContactListActivity activity;
}
