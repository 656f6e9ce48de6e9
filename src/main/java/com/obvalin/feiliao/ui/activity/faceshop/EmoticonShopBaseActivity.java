/*
 * Base for the emoticon shop screens. onCreate sets the subclass's layout, binds the shared
 * title-bar views, fetches the package manager, and then calls initViews and loadData in that
 * order. Subclasses can rely on these protected fields inside both hooks, but any field their
 * hooks need must be set before super.onCreate is called.
 */
package com.obvalin.feiliao.ui.activity.faceshop;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.EmoticonPackageManager;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.felio.R;

public abstract class EmoticonShopBaseActivity extends BaseActivity
{
    protected ImageView backButton = null;
    protected ImageView rightButton = null;
    protected TextView rightTextView = null;
    protected TextView titleView = null;
    protected ListView listView = null;
    /**
     * Left null here; a subclass is expected to create the adapter, as EmoticonShopActivity does
     * in loadData.
     */
    protected EmoticonShopBaseAdapter adapter = null;
    protected EmoticonPackageManager emoticonManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(this.getLayoutId());

        this.backButton = (ImageView) this
                .findViewById(R.id.main_top_left_controller);
        this.rightButton = (ImageView) this
                .findViewById(R.id.main_top_right_controller);
        this.rightTextView = (TextView) this
                .findViewById(R.id.card_top_rignt_controller);
        this.titleView = (TextView) this
                .findViewById(R.id.main_top_center_controller);
        this.emoticonManager = AppCore.getInstance()
                .getEmoticonPackageManager();
        this.initViews();
        this.loadData();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void loadData();

}
