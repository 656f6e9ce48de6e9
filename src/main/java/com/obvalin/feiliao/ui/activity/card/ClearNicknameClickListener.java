/*
 * On click, empties the nickname field, makes it focusable again and hides the button that deletes
 * the nickname.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.view.View;

final class ClearNicknameClickListener implements View.OnClickListener
{
    final PersonBasicInfoActivity activity;

    ClearNicknameClickListener(final PersonBasicInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view)
    {
        activity.nicknameEdit.setText("");
        activity.nicknameEdit.setFocusable(true);
        activity.deleteNicknameButton.setVisibility(View.GONE);
    }
}
