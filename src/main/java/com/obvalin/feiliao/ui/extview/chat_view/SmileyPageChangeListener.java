package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.View;

/**
 * Keeps a SmileyPanelBase's indicator dots in step with its pager, highlighting the dot for the
 * selected page.
 */
final class SmileyPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final SmileyPanelBase basePanel;

    SmileyPageChangeListener(SmileyPanelBase smileyPanelBase)
    {
        super();
        basePanel = smileyPanelBase;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {

    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {

    }

    @Override
    public final void onPageSelected(int position)
    {
        // Dots are indexed by page position, so they must be in page order; if a page has no dot
        // at its index, no dot is highlighted for it.
        for (int i = 0; i < basePanel.dots.size(); i++)
        {
            if (position != i)
            {
                ((View) basePanel.dots.get(i)).setBackgroundResource(SmileyPanelBase.dotNormalRes);
            }
            else
            {
                ((View) basePanel.dots.get(i)).setBackgroundResource(SmileyPanelBase.dotSelectedRes);
            }
        }
    }
}
