package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.View;

import com.obvalin.feiliao.ui.activity.faceshop.EmoticonPackage;

/**
 * Runs once a package is installed. It loads that package's smileys into the GIF panel, shows it,
 * and refreshes the tab if one exists.
 */
final class SmileyGroupPackageListener implements SmileyPackageSelectListener
{
    final SmileyGroupPanel panel;

    SmileyGroupPackageListener(SmileyGroupPanel smileyGroupPanel)
    {
        panel = smileyGroupPanel;
    }

    @Override
    public final void onSelected(EmoticonPackage emoticonPackage)
    {
        panel.gifPanel.setData(panel.chatType, emoticonPackage, panel.smileyCache.getEntries(emoticonPackage.getPackageId()));
        panel.gifPanel.setItemClickListener(panel.itemClickListener);
        panel.showGifPanel();

        View tab = panel.findTabById(emoticonPackage.getPackageId());

        if (tab != null)
        {
            SmileyGroupPanel.hideUpdateReminder(tab);
        }
    }
}
