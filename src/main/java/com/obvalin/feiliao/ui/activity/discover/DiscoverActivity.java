/*
 * Shows the shared RobotManager's normal entries in a grid. onCreate registers
 * DiscoverBridgeListener as the manager's refresh callback, and onDestroy sets it back to null.
 * refreshItems copies the manager's entries into items while holding the manager's lock, then
 * notifies the DiscoverAdapter. It runs on every onResume and on one specific event from onEvent.
 * The nearby and search screens are opened through openNearby and openSearch, and a receiver
 * listens for the main container's slide-back broadcast.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.RobotManager;
import com.obvalin.feiliao.cache.RobotRefreshListener;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.ui.activity.discover.nearby.AroundPrefs;
import com.obvalin.feiliao.ui.activity.discover.nearby.NearbyActivity;
import com.obvalin.feiliao.ui.activity.discover.search.SearchConditionActivity;
import com.obvalin.feiliao.ui.activity.main_frame.BaseMainChildActivity;
import com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.extview.DispathTouchListenerGridView;
import com.obvalin.feiliao.utils.system.PreferenceHelper;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

/**
 * 发现
 */
public class DiscoverActivity extends BaseMainChildActivity
{
    // 头部左右指示按钮
    private ImageView leftButton;
    private ImageView rightButton;
    // 标题
    private TextView titleView;
    // 网格效果图
    DispathTouchListenerGridView gridView;
    DiscoverAdapter adapter;
    // 网格获得到的项目
    ArrayList<RobotInfo> items = new ArrayList<RobotInfo>();
    // 扩展信息
    PreferenceHelper preferences;
    /**
     * 数据提供
     */
    private RobotManager discoverManager;
    /**
     * Registered as the manager's refresh callback in onCreate and cleared in onDestroy.
     */
    public RobotRefreshListener discoverListener = new DiscoverBridgeListener(this);
    /** Set when the robot list changed while the menu is open; DiscoverReceiver refreshes the grid later. */
    boolean pendingRefresh;
    /** Guards the pendingRefresh decision against the receiver that reads it. */
    final Semaphore refreshLock = new Semaphore(1);

    /**
     * 广播支持
     */
    BroadcastReceiver slideBackReceiver = new DiscoverReceiver(this);

    /**
     * Takes a fresh snapshot of the manager's normal entries. The adapter then reads items outside
     * the lock.
     */
    void refreshItems()
    {
        this.applyMenuBackground(leftButton);
        // Locking the manager object keeps rebuildIndexes, the count and the item reads consistent
        // with each other; other code that locks the same object waits meanwhile.
        synchronized (AppCore.getInstance().getRobotManager())
        {
            AppCore.getInstance().getRobotManager().rebuildIndexes();

            int count = AppCore.getInstance().getRobotManager().getNormalCount();

            // items is cleared before it is refilled, so entries the manager dropped also leave
            // the grid.
            items.clear();
            // 枚举赋值列表
            for (int a = 0; a < count; a++)
            {
                items.add(AppCore.getInstance().getRobotManager().getNormalItem(a));
            }
        }

        adapter.notifyDataSetChanged();

        // A new helper for the "sharepreference_discoverapp" store is made on each refresh.
        preferences = new PreferenceHelper(AppCore.getInstance().getApplication(),
                "sharepreference_discoverapp");
    }

    // 打开附近的人，首次使用时先弹出确认框
    final void openNearby()
    {
        // Code 22001 is recorded on every call, before either branch.
        CrashReporter.getInstance().recordCrash(22001);
        // The flag defaults to false, so on first use a confirmation dialog handled by
        // DiscoverNearbyListener appears. Only once the flag is stored as true does NearbyActivity
        // start directly; this method never sets the flag.
        if (AroundPrefs.loadBoolean("FIND_AROUND_NOT_FIRST_APPLY", false))
        {
            this.startActivity(new Intent(this.getApplicationContext(), NearbyActivity.class));
        }
        else
        {
            DialogFactory.showCustomConfirmDialog(this, this.getString(R.string.around_start_share),
                    this.getString(R.string.around_start_share_text),
                    this.getString(R.string.around_dialog_ok),
                    this.getString(R.string.around_dialog_cancel),
                    new DiscoverNearbyListener(this));
        }
    }

    // 打开条件搜索
    final void openSearch()
    {
        CrashReporter.getInstance().recordCrash(25001);
        CrashReporter.getInstance().recordCrash(25002);
        // The flag is stored before SearchConditionActivity starts.
        AroundPrefs.saveBoolean("MY_SEARCH_HIDE", true);
        this.startActivity(new Intent(this.getApplicationContext(), SearchConditionActivity.class));
    }

    @Override
    protected final void registerReceivers()
    {
        // The parent's receivers are registered first. unregisterReceivers must stay paired with
        // this method, because unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        super.registerReceivers();
        IntentFilter slideBackFilter = new IntentFilter(
                "com.obvalin.feiliao.action.MAIN_ACTIVITY_SLIDE_BACK");
        // 左滑动回弹的时候触发
        this.registerReceiver(slideBackReceiver, slideBackFilter);
    }

    @Override
    public final void onEvent(int type, int key, Object value)
    {
        super.onEvent(type, key, value);
        // Only this exact type and key pair refreshes the grid; every event still goes to super
        // first.
        if (type == 49 && key == 1048577)
        {
            // 刷新当前目录
            this.refreshItems();
        }
    }

    @Override
    protected final void unregisterReceivers()
    {
        super.unregisterReceivers();
        // 本类页面的广播
        this.unregisterReceiver(slideBackReceiver);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // AroundPrefs must be initialised before openNearby or openSearch read or write through
        // it.
        AroundPrefs.init(this.getApplicationContext());

        discoverManager = AppCore.getInstance().getRobotManager();
        // The callback and pendingRefresh are set before super.onCreate runs.
        discoverManager.setRefreshCallback(this.discoverListener);

        this.pendingRefresh = false;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_discover);

        leftButton = (ImageView) findViewById(R.id.main_top_left_controller);
        rightButton = (ImageView) findViewById(R.id.main_top_right_controller);
        // 发现不需要右侧按钮
        rightButton.setVisibility(View.INVISIBLE);
        titleView = (TextView) findViewById(R.id.main_top_center_controller);
        // 标题
        titleView.setText(getString(R.string.discovery_title));
        // 网格
        gridView = (DispathTouchListenerGridView) findViewById(R.id.discovery_gridview);
        // 手势解释类
        initGestureDetector();
        // 设定容器，由容器处理手势切换
        gridView.setDispatchTouchListener(super.touchListener);
        // 适配器
        adapter = new DiscoverAdapter(this);
        // 指定适配器
        gridView.setAdapter(adapter);
        // 侧滑按钮
        leftButton.setOnClickListener(clickListener);

        // The right button is invisible but still gets a click listener.
        rightButton.setOnClickListener(new DiscoverOptionsClickListener(this));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // The id Menu.FIRST + 10 is the one onOptionsItemSelected matches.
        menu.add(Menu.NONE, Menu.FIRST + 10, Menu.NONE, R.string.option_menu_quit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        discoverManager.setRefreshCallback(null);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case Menu.FIRST + 10:
                ((MainContainerActivity) this.getParent()).confirmExit();
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    protected void onResume()
    {
        // The grid is refreshed before super.onResume, so it is current whenever the screen
        // becomes visible.
        this.refreshItems();

        super.onResume();
    }
}
