/*
 * Pager adapter whose pages are the prebuilt grid views in the base panel's grids list. The grid
 * view itself is the page object, so isViewFromObject compares by identity.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.support.v4.view.ViewPager;
import android.view.View;

final class SmileyPagerAdapter extends android.support.v4.view.PagerAdapter
{
    final SmileyPanelBase basePanel;

    SmileyPagerAdapter(SmileyPanelBase smileyPanelBase)
    {
        super();
        basePanel = smileyPanelBase;
    }

    @Override
    public final int getCount()
    {
        return basePanel.grids.size();
    }

    /**
     * Defers to the default, which reports every position as unchanged, so notifyDataSetChanged
     * does not rebuild pages already created.
     */
    @Override
    public final int getItemPosition(Object object)
    {
        return super.getItemPosition(object);
    }

    @Override
    public final Object instantiateItem(View view, int position)
    {
        // A grid that already has a parent is not added again, since addView throws for a view
        // that already has a parent.
        if (((View) basePanel.grids.get(position)).getParent() == null)
        {
            ((ViewPager) view).addView((View) basePanel.grids.get(position));
        }
        return basePanel.grids.get(position);
    }

    @Override
    public final boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public final void destroyItem(View view, int position, Object object)
    {
        // Removal is skipped when the grid is not attached to this pager.
        if (((View) basePanel.grids.get(position)).getParent() == view)
        {
            ((ViewPager) view).removeView((View) basePanel.grids.get(position));
        }
    }
}
