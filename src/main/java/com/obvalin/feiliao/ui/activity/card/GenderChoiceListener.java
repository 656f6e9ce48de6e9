/*
 * Writes the gender label picked in the choice dialog into sexView, both as the shown text and as
 * a String tag.
 */
package com.obvalin.feiliao.ui.activity.card;

import com.obvalin.feiliao.ui.dialog.ChoiceCallback;

final class GenderChoiceListener implements ChoiceCallback
{
    final GenderClickListener parent;

    GenderChoiceListener(final GenderClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public final void onChoiceSelected(CharSequence[] items, int which)
    {
        parent.activity.sexView.setText(items[which]);
        // toString stores the label as a String even when the item is another CharSequence type.
        parent.activity.sexView.setTag(items[which].toString());
    }
}
