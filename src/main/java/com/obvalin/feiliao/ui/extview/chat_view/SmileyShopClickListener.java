/*
 * Click handler that opens the smiley shop through the group panel's static openSmileyShop,
 * whatever view was clicked.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.View;

final class SmileyShopClickListener implements View.OnClickListener
{
    final SmileyGroupPanel panel;

    SmileyShopClickListener(SmileyGroupPanel smileyGroupPanel)
    {
        panel = smileyGroupPanel;
    }

    @Override
    public final void onClick(View v)
    {
        SmileyGroupPanel.openSmileyShop(panel);
    }
}
