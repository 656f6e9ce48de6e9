package com.obvalin.feiliao.ui.activity.main_frame;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.MessageStore;
import com.obvalin.feiliao.ui.activity.card.MyCardActivity;
import com.obvalin.feiliao.ui.activity.chat.ChatNavigateActivity;
import com.obvalin.feiliao.ui.activity.contact_list.ContactListActivity;
import com.obvalin.feiliao.ui.activity.discover.DiscoverActivity;
import com.obvalin.felio.R;

/**
 * Hosts the four main tabs in a TabHost backed by the container's LocalActivityManager and passes
 * lifecycle calls on to the tab activities.
 */
public final class MainTabController extends MainPage implements TabHost.OnTabChangeListener {

    View contactTab; // 联系人标签
    View chatTab; // 聊天标签
    View discoverTab; // 发现标签
    View myCardTab; // 我的名片标签

    // 标签的TAG
    private int[] tabTags = {
            R.string.contactlist_tag,
            R.string.chat_navi_tag,
            R.string.discover_tag,
            R.string.mycard_tag
    };
    // 标签的视图
    private View[] tabViews = new View[4];

    LocalActivityManager localActivityManager = null; // 管理容器中的Activity对象
    private int currentTab = 0; // 当前标签索引

    private Resources resources = null;
    private LayoutInflater inflater = null;

    public Handler handler = null;
    private TextView unreadBadge = null; // 未读消息提示
    View navPanel = null; // 标签切换滚动条
    private ImageView underline; // 标签切换滚动条图片
    private int screenWidth = 0; // 屏幕宽度
    private int tabWidth = 0; // 标签的宽度

    // ------------------- 以下是TAB标签对象索引 -----------------------
    private TabHost.TabSpec contactSpec = null; // 通讯录标签对象
    private TabHost.TabSpec chatSpec = null; // 会话标签对象
    private TabHost.TabSpec discoverSpec = null; // 发现标签对象
    private TabHost.TabSpec myCardSpec = null; // 我的标签对象

    MessageStore msgCounter = null; // 未读消息事件

    // 主题广播接收对象
    private BroadcastReceiver themeReceiver = new ThemeChangeReceiver(this);
    // 未读消息更新广播接收对象
    private BroadcastReceiver unreadReceiver = new UnreadMsgReceiver(this);

    /**
     * Static so selectChatTab can reach it; it stays null until createView runs.
     */
    public static TabHost tabHost = null;

    public MainTabController(MainContainerActivity container) {
        super(container);
        this.localActivityManager = container.getLocalActivityManager();
    }

    /**
     * 创建标签视图
     */
    private View createTabView(int resId, String text) {
        View tabView = inflater.inflate(R.layout.main_tabwidget_item, null);
        ImageView imgview = (ImageView) tabView.findViewById(R.id.layout_nav_item);
        imgview.setImageResource(resId);
        TextView txtview = (TextView) tabView.findViewById(R.id.layout_nav_icon_title);
        txtview.setText(text);
        // 设置内间距
        tabView.setPadding(2, 0, 2, 0);
        return tabView;
    }

    @Override
    public void onShow() {
        refreshUnreadCount(); // 必须先对未读消息显示
        localActivityManager.dispatchResume();
        super.onShow();
    }

    @Override
    public void createView(ViewGroup parent) {
        // Must be set before refreshUnreadCount runs.
        msgCounter = AppCore.getInstance().getDataCache();
        this.resources = this.container.getResources();
        LayoutInflater layouter = container.getLayoutInflater();
        this.inflater = layouter;
        // 查找布局文件并添加到本Activity
        this.rootView = layouter.inflate(R.layout.activity_main, null);
        LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(-1, -1);
        parent.addView(this.rootView, lps);

        // Created before slideUnderline below, which posts to it.
        handler = new TabHandler(this);
        screenWidth = container.getWindowManager().getDefaultDisplay().getWidth();
        // Integer division, e.g. 480 / 4 = 120 px; any remainder is dropped.
        tabWidth = (screenWidth / tabTags.length);

        navPanel = this.rootView.findViewById(R.id.tab_host_navigation_panel);
        underline = (ImageView) this.rootView.findViewById(R.id.tab_host_navigation_underline);
        underline.getLayoutParams().width = tabWidth;

        tabHost = (TabHost) this.rootView.findViewById(android.R.id.tabhost);
        // Intent-based tab content needs the local activity manager passed here.
        tabHost.setup(container.getLocalActivityManager());

        contactTab = this.createTabView(R.drawable.main_tab_item_feiliao,
                resources.getString(R.string.main_indicator_feiliao));
        tabViews[0] = contactTab;
        contactSpec = tabHost.newTabSpec(resources.getString(tabTags[0])).setIndicator(contactTab)
                .setContent(new Intent(container, ContactListActivity.class));
        tabHost.addTab(contactSpec);

        chatTab = this.createTabView(R.drawable.main_tab_item_chat,
                resources.getString(R.string.main_indicator_chat));
        tabViews[1] = chatTab;
        // The unread badge lives only in the chat tab's view.
        unreadBadge = (TextView) chatTab.findViewById(R.id.layout_nav_msg_count);
        chatSpec = tabHost
                .newTabSpec(resources.getString(tabTags[1]))
                .setIndicator(chatTab)
                .setContent(new Intent(container, ChatNavigateActivity.class));
        tabHost.addTab(chatSpec);

        discoverTab = this.createTabView(R.drawable.main_tab_item_discover,
                resources.getString(R.string.main_indicator_find_friend));
        tabViews[2] = discoverTab;
        discoverSpec = tabHost.newTabSpec(resources.getString(tabTags[2])).setIndicator(discoverTab)
                .setContent(new Intent(container, DiscoverActivity.class));
        tabHost.addTab(discoverSpec);

        myCardTab = this.createTabView(R.drawable.main_tab_item_myself,
                resources.getString(R.string.main_indicator_myself));
        tabViews[3] = myCardTab;
        myCardSpec = tabHost.newTabSpec(resources.getString(tabTags[3])).setIndicator(myCardTab)
                .setContent(new Intent(container, MyCardActivity.class));
        tabHost.addTab(myCardSpec);

        // Selecting tab 3 first has the TabHost start MyCardActivity before the chat tab is
        // chosen.
        tabHost.setCurrentTab(3);
        tabHost.setCurrentTab(1);
        // currentTab is set to 1 before the calls below, so the colour update and the slide both
        // go from tab 1 to tab 1 (120 px to 120 px).
        this.currentTab = 1; // 默认选中会话标签
        this.updateTabColors(1);
        this.slideUnderline(1);

        // These receivers are unregistered in onDestroy; the two must stay paired.
        IntentFilter filter = new IntentFilter("com.obvalin.feiliao.action.THEME_CHANGED");
        this.container.registerReceiver(themeReceiver, filter);
        IntentFilter unreadFilter = new IntentFilter("com.obvalin.feiliao.action.USER_MSG_NOT_READ_CHANGED");
        container.registerReceiver(unreadReceiver, unreadFilter);
        // Registered last, so the setCurrentTab calls above do not reach onTabChanged.
        tabHost.setOnTabChangedListener(this);
    }

    @Override
    public void onPause() {
        // Tab activities are told whether the container is finishing.
        this.localActivityManager.dispatchPause(container.isFinishing());
        super.onPause();
    }

    @Override
    public void onStop() {
        this.localActivityManager.dispatchStop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        container.unregisterReceiver(themeReceiver);
        container.unregisterReceiver(unreadReceiver);
        this.localActivityManager.dispatchDestroy(container.isFinishing());
        super.onDestroy();
    }

    public static void refreshTheme() {

    }

    /**
     * 更新标签颜色
     */
    private void updateTabColors(int nextTabIndex) {
        // 取消上一个标签的高亮
        View oldView = tabViews[this.currentTab];
        TextView oldText = (TextView) oldView.findViewById(R.id.layout_nav_icon_title);
        oldText.setTextColor(resources.getColor(R.color.tagwidget_item_textcolor_normal));

        // 高亮显示当前标签
        View newView = tabViews[nextTabIndex];
        TextView newText = (TextView) newView.findViewById(R.id.layout_nav_icon_title);
        newText.setTextColor(resources.getColor(R.color.tabwidget_item_textcolor_selected));
    }

    /**
     * 滑动标签切换动画
     */
    private void slideUnderline(int tabIndex) {
        // Moves from the old tab's offset to the new one, e.g. tab 0 to 2 with 120 px tabs: 0 to
        // 240 px over 200 ms.
        Animation anim = new TranslateAnimation(currentTab * tabWidth, tabIndex * tabWidth, 0F, 0F);
        anim.setDuration(200L);
        // The layout never moves, so fillAfter is what keeps the panel at the new offset.
        anim.setFillAfter(true);
        handler.post(new TabSlideRunnable(this, anim));
    }

    @Override
    public void onTabChanged(String tabTag) {
        // 切换到相应标签
        for (int i = 0; i < tabTags.length; i++) {
            if (tabTag.equals(resources.getString(tabTags[i]))) {
                // Colours and slide read the old currentTab, so it is updated only after them;
                // unknown tags change nothing.
                updateTabColors(i);
                slideUnderline(i);
                currentTab = i;
                break;
            }
        }
    }

    /**
     * 刷新未读消息提示
     */
    public void refreshUnreadCount() {
        // 设置未读消息数 如果消息数为0则隐藏, 否则显示
        int num = msgCounter.countItems();
        if (num <= 0) {
            unreadBadge.setVisibility(View.GONE);
        } else {
            unreadBadge.setVisibility(View.VISIBLE);
            // Counts above 99 are capped, e.g. 150 shows "99+".
            if (num > 99) {
                unreadBadge.setText("99+");
            } else {
                unreadBadge.setText(String.valueOf(num));
            }
        }
    }

    /**
     * Only valid after createView; index 1 is the chat tab, and the change reaches onTabChanged.
     */
    public static void selectChatTab() {
        tabHost.setCurrentTab(1);
    }
}
