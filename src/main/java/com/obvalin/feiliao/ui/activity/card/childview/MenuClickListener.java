/*
 * Right-button click handler set by ContactActionsCard.showMenu. On each click it turns the
 * MenuItem list into label strings, in list order, and opens a choice dialog with them. The same
 * list is passed to MenuChoiceCallback, so a chosen index maps back to its MenuItem.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.view.View;

import com.obvalin.feiliao.ui.dialog.DialogFactory;

import java.util.ArrayList;

final class MenuClickListener implements View.OnClickListener {
    final ContactActionsCard card;
    private final ArrayList items;

    MenuClickListener(ContactActionsCard card, ArrayList items) {
        this.card = card;
        this.items = items;
    }

    @Override
    public final void onClick(View v) {
        String[] lstString = new String[this.items.size()];
        for (int index = 0; index < this.items.size(); index++) {
            MenuItem item = (MenuItem) this.items.get(index);
            lstString[index] = card.activity.getString(item.labelRes);
        }
        DialogFactory.showChoiceDialog(this.card.activity, false, 0, null,
                lstString, 0, new MenuChoiceCallback(
                        MenuClickListener.this, this.items));
    }
}
