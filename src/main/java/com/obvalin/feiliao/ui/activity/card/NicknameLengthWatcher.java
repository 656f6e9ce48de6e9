/*
 * Limits the nickname's length. beforeTextChanged keeps the text as it stood and hides the delete
 * button. afterTextChanged shows the button again and, when StringUtils.gbkByteLength of that kept
 * text exceeds 16, cuts the latest input.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obvalin.feiliao.utils.misc.StringUtils;

final class NicknameLengthWatcher implements TextWatcher
{
    private int selectionStart;

    private int selectionEnd;

    private CharSequence lastText;

    final PersonBasicInfoActivity activity;

    NicknameLengthWatcher(final PersonBasicInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(final Editable s)
    {
        selectionStart = activity.nicknameEdit.getSelectionStart();
        selectionEnd = activity.nicknameEdit.getSelectionEnd();
        activity.deleteNicknameButton.setVisibility(View.VISIBLE);
        // lastText is the text recorded in beforeTextChanged, which TextWatcher calls before this
        // method for each change.
        if (StringUtils.gbkByteLength(lastText.toString()) > 16)
        {
            // Deletes from one character before the selection start up to the selection end. With
            // the cursor at 5 and no selection, character 4 is removed and the cursor is put back
            // at 4.
            s.delete(selectionStart - 1, selectionEnd);
            // setText moves the cursor, so the offset where the deletion began is saved first and restored afterwards.
            final int tempSelection = selectionStart - 1;
            activity.nicknameEdit.setText(s);
            activity.nicknameEdit.setSelection(tempSelection);
        }
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after)
    {
        lastText = s;
        activity.deleteNicknameButton.setVisibility(View.GONE);
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count)
    {
    }
}
