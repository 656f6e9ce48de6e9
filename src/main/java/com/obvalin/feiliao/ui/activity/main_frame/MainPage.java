package com.obvalin.feiliao.ui.activity.main_frame;

import android.view.View;
import android.view.ViewGroup;

/**
 * The main page main package abstract Controller extended by the tab,
 *
 */
public abstract class MainPage
{
    protected View rootView;

    /**
     * MainContainerActivity calls onShow from onResume and the other hooks from the matching
     * lifecycle callbacks, always before calling super.
     */
    protected MainContainerActivity container;

    /**
     * constructor
     *
     * @param CONTAINER
     */
    public MainPage(final MainContainerActivity CONTAINER)
    {

        this.container = CONTAINER;
    }

    /**
     * create view
     *
     * @param container
     */
    public abstract void createView(ViewGroup container);

    /**
     * on show
     */
    public void onShow()
    {
        // subClass override method
    }

    /**
     * on pause
     */
    public void onPause()
    {
        // subClass override method
    }

    /**
     * on stop
     */
    public void onStop()
    {
        // subClass override method
    }

    /**
     * on destroy
     */
    public void onDestroy()
    {
        // subClass override method
    }
}
