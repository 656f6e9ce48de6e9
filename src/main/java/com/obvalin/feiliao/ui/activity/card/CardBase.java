/*
 * Base for card views. The constructor keeps the activity, builds a LayoutInflater from it,
 * inflates the subclass's layout when getLayoutId is non-zero, and then calls initCard.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvalin.feiliao.utils.imagecache.PortraitLoader;

public abstract class CardBase
{
    public PortraitLoader imageLoader = PortraitLoader.getInstance();

    protected LayoutInflater inflater = null;

    public BaseCardActivity activity = null;

    protected View cardView = null;

    public CardBase(final BaseCardActivity activity)
    {
        this.activity = activity;
        if (inflater == null)
        {
            inflater = LayoutInflater.from(activity);
        }

        // getLayoutId and initCard run inside this constructor, before any subclass field
        // initializer or constructor body, so they must not rely on state set there. A layout id
        // of 0 leaves cardView null, and getView then returns null.
        if (this.getLayoutId() != 0)
        {
            cardView = inflater.inflate(this.getLayoutId(), null);
        }

        initCard();
    }

    public abstract void initCard();

    public abstract int getLayoutId();

    public View getView()
    {
        return cardView;
    }

    public ViewGroup.LayoutParams getLayoutParams()
    {
        return null;
    }

}
