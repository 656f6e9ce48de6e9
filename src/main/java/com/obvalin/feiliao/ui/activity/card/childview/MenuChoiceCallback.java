/*
 * Turns a pick in the menu choice dialog into an action. The chosen index selects the MenuItem at
 * the same position in the list MenuClickListener displayed, and its actionId goes to
 * ContactActionsCard.performAction.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import com.obvalin.feiliao.ui.dialog.ChoiceCallback;

import java.util.ArrayList;

final class MenuChoiceCallback implements ChoiceCallback {
    final MenuClickListener listener;
    private final ArrayList items;

    MenuChoiceCallback(MenuClickListener listener, ArrayList items) {
        this.listener = listener;
        this.items = items;
    }

    @Override
    public final void onChoiceSelected(CharSequence[] values, int choice) {
        MenuItem item = (MenuItem) this.items.get(choice);
        this.listener.card.performAction(item.actionId);
    }
}
