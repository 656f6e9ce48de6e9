/*
 * Tab click handler for SmileyGroupPanel: it detaches the download panel's callback, finds the
 * clicked tab's index, then uses the tab's Long tag to decide what to show.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.View;

final class SmileyTabClickListener implements View.OnClickListener
{
    final SmileyGroupPanel panel;

    SmileyTabClickListener(SmileyGroupPanel smileyGroupPanel)
    {
        panel = smileyGroupPanel;
    }

    @Override
    public final void onClick(View v)
    {
        panel.downloadPanel.detachListener();

        int tabCount = panel.tabWidget.getChildCount();
        // Stays 0 when the clicked view is not a direct child of tabWidget.
        int tabIndex = 0;

        for (int i = 0; i < tabCount; i++)
        {
            if (v == panel.tabWidget.getChildAt(i))
            {
                tabIndex = i;
                break;
            }
        }

        // The tag must be a Long or the cast throws; -1, -2 and -3 are fixed entries, with -3
        // opening the shop without selecting a tab, and any other value opens the tab by index.
        long id = ((Long)v.getTag()).longValue();

        if (id == -1L)
        {
            panel.showFeiliaoPanel();
            panel.selectTab(tabIndex);
        }
        else if (id == -2L)
        {
            panel.showFetionPanel();
            panel.selectTab(tabIndex);
        }
        else if (id == -3L)
        {
            SmileyGroupPanel.openSmileyShop(panel);
        }
        else
        {
            panel.openTab(tabIndex);
            panel.selectTab(tabIndex);
        }
    }
}
