/*
 * Pager adapter over a list of page views kept in the order they were added. instantiateItem adds
 * the view at that position to the ViewPager and returns the same view as its key, which is why
 * isViewFromObject compares by identity. destroyItem removes the view again. Pages added with
 * addPage after the adapter is attached appear only after notifyDataSetChanged.
 */
package com.obvalin.feiliao.ui.activity.card.pager;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public final class CardPagerAdapter extends PagerAdapter {
    private ArrayList views = new ArrayList();

    @Override
    public final int getCount() {
        return this.views.size();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        ((ViewPager) container).addView((View) this.views.get(position));
        return this.views.get(position);
    }

    public final void addPage(View v) {
        this.views.add(v);
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) this.views.get(position));
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
