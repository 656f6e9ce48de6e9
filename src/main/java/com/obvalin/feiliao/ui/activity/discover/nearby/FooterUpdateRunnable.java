/*
 * Shows or hides the list footer according to the sharing flag. It then pushes the activity's
 * contacts into both adapters, notifies them, and re-evaluates which panel and hint are visible.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import android.view.View;

final class FooterUpdateRunnable implements Runnable
{
    final ContactLoadListener loader;
    private final boolean showFooter;

    FooterUpdateRunnable(ContactLoadListener loader,boolean showFooter)
    {
        this.loader = loader;
        this.showFooter=showFooter;
    }

    public final void run()
    {
        if (showFooter)
        {
            // The count check keeps the footer from being added twice.
            if(loader.activity.listView.getFooterViewsCount()==0)
                loader.activity.listView.addFooterView(this.loader.activity.footerView);
            loader.activity.footerView.setVisibility(View.VISIBLE);
            
        }
        else
        {
            // Hidden as well as removed, since the view may still be attached if removal finds
            // nothing.
            loader.activity.listView.removeFooterView(loader.activity.footerView);
            loader.activity.footerView.setVisibility(View.GONE);
        }
        this.loader.activity.getNearbyAdapter().setItems(this.loader.activity.contacts);
        // The grid adds its more cell here only because ContactLoadListener set showMore
        // beforehand.
        this.loader.activity.getGridAdapter().setContacts(this.loader.activity.contacts);
        this.loader.activity.getNearbyAdapter().notifyDataSetChanged();
        this.loader.activity.getGridAdapter().notifyDataSetChanged();
        this.loader.activity.refreshViews();
    }
}
