/*
 * Shows the main list of recent conversations and opens chats, contact cards or group screens from
 * it. reloadSessions rebuilds the shared sessions list from the id order in conversationOrder. Ids
 * found in messageStore become real rows, and -1 and -2 become placeholder rows built on the spot.
 * The listener fields are built with this activity as their target. onCreate registers them with
 * the stores, the broadcast receiver and the ad scheduler, and onDestroy removes them. Store
 * callbacks reach the UI through runOnUiThread or the Handler. A long press stores the row in
 * selectedSession, which the context-menu handlers then read.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.feiliao.adschedule.AdListener;
import com.obvalin.feiliao.adschedule.AdScheduler;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.BuddyRecommendManager;
import com.obvalin.feiliao.cache.ConversationChangeListener;
import com.obvalin.feiliao.cache.ContactStore;
import com.obvalin.feiliao.cache.ContactListModel;
import com.obvalin.feiliao.cache.AdSync;
import com.obvalin.feiliao.cache.ConversationOrder;
import com.obvalin.feiliao.cache.IdListener;
import com.obvalin.feiliao.cache.MessageStore;
import com.obvalin.feiliao.cache.RobotManager;
import com.obvalin.feiliao.cache.Updatable;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.ChatMessageList;
import com.obvalin.feiliao.datastruct.ChatSession;
import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.datastruct.GroupSession;
import com.obvalin.feiliao.datastruct.MultiChatSession;
import com.obvalin.feiliao.datastruct.SortableItem;
import com.obvalin.feiliao.datastruct.ad.RecordList;
import com.obvalin.feiliao.datastruct.ad.SyncRecord;
import com.obvalin.feiliao.engine.QueueListener;
import com.obvalin.feiliao.settings.FetionSettings;
import com.obvalin.feiliao.settings.RetryQueue;
import com.obvalin.feiliao.settings.UserSettings;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;
import com.obvalin.feiliao.ui.activity.card.ObvalinRobotCardActivity;
import com.obvalin.feiliao.ui.activity.chat.support.ChatNaviAdapter;
import com.obvalin.feiliao.ui.activity.discover.AssistantCardActivity;
import com.obvalin.feiliao.ui.activity.main_frame.BaseMainChildActivity;
import com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.extview.DispatchTouchListenerListview;
import com.obvalin.feiliao.utils.ActivityLauncher;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.feiliao.utils.system.IntentUtils;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.regex.Pattern;

/**
 * 
 * 消息界面Activity
 * 
 */
public class ChatNavigateActivity extends BaseMainChildActivity
{
    /**
     * Source of real sessions: reloadSessions looks ids up here, and removals from either menu go
     * here too.
     */
    MessageStore messageStore;
    
    /**
     * Gives the ordered id list that decides row order and which placeholder rows appear.
     */
    ConversationOrder conversationOrder;
    
    /**
     * Cleared through clearAll when the -2 placeholder row is removed.
     */
    BuddyRecommendManager callLogManager;
    
    /**
     * Supplies adRecords once in onCreate and is told about contactSyncListener until onDestroy.
     */
    AdSync contactSync;
    
    /**
     * Looks up a conversation id to decide whether a chat or a card can be opened.
     */
    ContactStore contactCenter;
    
    /**
     * Its group items are searched for the entry with id -1000L when the -1 placeholder's card is
     * opened.
     */
    ContactListModel contactListModel;
    
    /**
     * Second lookup in openSession: a conversation id found here still counts as existing even if
     * contactCenter lacks it.
     */
    RobotManager robotManager;
    
    /**
     * Holds the last ad close time read by isWithinOneDay and the help-view shown flag read in
     * onCreate.
     */
    UserSettings userSettings;
    
    RetryQueue retryQueue;
    
    /**
     * Its logonVisible flag decides whether the -1 placeholder row is built.
     */
    FetionSettings fetionSettings;
    
    ImageView leftButton;
    
    ImageView rightButton;
    
    TextView titleView;
    
    RelativeLayout adLayout;
    
    ImageView adCloseButton;
    
    DispatchTouchListenerListview recentList;
    
    LinearLayout helpView;
    
    RelativeLayout noDataPanel;
    
    /**
     * The same list instance is handed to the adapter, so reloadSessions clears and refills it in
     * place rather than replacing it.
     */
    List sessions;
    
    ChatNaviAdapter adapter;
    
    /**
     * Set in onCreateContextMenu and read by onContextItemSelected and openSessionTarget, so those
     * two depend on a long press having happened first.
     */
    ChatMessageList selectedSession;
    
    AdScheduler adScheduler;
    
    /**
     * Read once in onCreate; onResume starts the ad scheduler only when it holds at least one
     * item.
     */
    RecordList adRecords;
    
    SyncRecord adRecord;
    
    /** True while the screen is paused; ad images are not shown then. */
    boolean isPaused;
    
    /** Set while the main menu is open; the list is reloaded once the menu slides back. */
    boolean pendingRefresh;
    
    /** Lets one ad record at a time be shown. */
    Semaphore imageLock = new Semaphore(1);
    
    /**
     * Built when the activity is constructed, so it posts to the looper of that thread;
     * scheduleNotify uses it to delay notifyRunnable.
     */
    Handler handler = new Handler();
    
    // 背景图片或者动画图片点击事件，跳转到另外一个界面
    private View.OnClickListener adClickListener = new ChatNavigateClickListener(this);
    
    // 退出图片的点击监听事件
    private View.OnClickListener adCloseListener = new ChatNavigateDismissListener(this);
    
    /**
     * Set on conversationOrder in onCreate and cleared in onDestroy.
     */
    ConversationChangeListener conversationOrderListener = new ChatNavigateUpdateCallback(this);
    
    /**
     * Added to contactSync in onCreate and removed in onDestroy.
     */
    IdListener contactSyncListener = new ChatNavigateRequestCallback(this);
    
    /**
     * Given to adScheduler in onCreate.
     */
    AdListener adListener = new ChatNavigateImageCallback(this);
    
    View.OnTouchListener helpTouchListener = new ChatNavigateTouchListener(this);
    
    View.OnClickListener selectFriendListener = new ChatNavigateSelectListener(this);
    
    AdapterView.OnItemClickListener itemClickListener = new ChatNavigateItemSelectListener(this);
    
    View.OnClickListener titleClickListener = new ChatNavigateScrollTopListener(this);
    
    /**
     * Registered for the main-activity slide-back broadcast in onCreate and unregistered in
     * onDestroy.
     */
    BroadcastReceiver slideBackReceiver = new ChatNavigateReceiver(this);
    
    /**
     * Installed on contactCenter in onCreate and replaced by null in onDestroy.
     */
    Updatable contactUpdateListener = new ChatNavigateResumeCallback(this);
    
    /**
     * Installed on robotManager in onCreate and replaced by null in onDestroy.
     */
    QueueListener robotQueueListener = new ChatNavigateRefreshCallback(this);
    
    /**
     * Posted by scheduleNotify with a 100 ms delay.
     */
    Runnable notifyRunnable = new ChatNavigateNotifyRunnable(this);
    
    /**
     * Given to the adapter for clicks on buttons inside rows.
     */
    View.OnClickListener itemButtonListener = new ChatNavigateItemClickListener(this);
    
    /**
     * Reacts to two event sources and then always passes the event to the base class. Source 2
     * with type 1048577 asks the parent to check for a software update. Source 49 with the same
     * type reloads the list.
     */
    @Override
    public final void onEvent(int eventSource, int eventType,
            Object eventContent)
    {
        switch (eventSource)
        {
        case 2:
        {
            // The cast assumes this activity runs inside a MainContainerActivity; any other parent
            // throws ClassCastException.
            if (eventType == 1048577)
            {
                ((MainContainerActivity) getParent()).checkSoftwareUpdate();
            }
            break;
        }
        case 49:
        {
            if (eventType == 1048577)
            {
                refreshList();
            }
            break;
        }
        }
        
        // Reached for every source, handled or not, so base-class handling is never skipped.
        super.onEvent(eventSource, eventType, eventContent);
    }
    
    /**
     * Safe to call from a background callback: the reload work is posted to the UI thread and not
     * run inline.
     */
    final void refreshList()
    {
        runOnUiThread(new ChatNavigateLoadRunnable(this));
    }
    
    /**
     * Opens the profile or card screen behind selectedSession. The session type picks the branch.
     * For type 1, the -1 and -2 placeholder ids are checked before the mode, so placeholder rows
     * never reach the contact lookup.
     */
    final void openSessionTarget()
    {
        if (selectedSession.getType() == 1)
        {
            if (selectedSession.getSessionId() == -1)
            {
                // Looks for the group item with entry id -1000L. A toast is shown only when the
                // loop ends without finding it.
                List groups = contactListModel.getGroupItems();
                
                for (int i = 0; i < groups.size(); i++)
                {
                    ConversationItem conversation = (ConversationItem) groups
                            .get(i);
                    
                    if (conversation.getEntryId() == -1000L)
                    {
                        Intent intent = new Intent();
                        intent.setClass(getBaseContext(),
                                ObvalinRobotCardActivity.class);
                        intent.putExtra("fetion_displayItem", conversation);
                        // CLEAR_TOP reuses an existing robot card activity in the task and does
                        // not stack a second one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        return;
                    }
                }
                
                ToastUtils
                        .showShortResource(R.string.chat_navi_get_user_fail);
            }
            else if (selectedSession.getSessionId() == -2)
            {
                ActivityLauncher.startBuddyRecommendCard((Context) this, false);
            }
            else if (selectedSession.getMode() == 0)
            {
                // Only sessions in mode 0 get here, and the contact item's type picks the screen.
                // Type 0 opens a contact card, type 3 opens an assistant card, and any other type
                // opens nothing.
                long uid = ((ChatSession) selectedSession).getConversationId();
                Intent intent = new Intent();
                SortableItem item = contactCenter.findAnyItem(uid);
                
                if (item.getType() == 0)
                {
                    intent.setClass(getBaseContext(), FeiliaoCardActivity.class);
                    intent.putExtra("chat_contact_id", uid);
                    intent.putExtra("feiliao_card_type", 61441);
                    startActivity(intent);
                }
                else if (item.getType() == 3)
                {
                    intent.setClass(getBaseContext(), AssistantCardActivity.class);
                    intent.putExtra("ROBOT_INSTANCE", uid);
                    startActivity(intent);
                }
            }
        }
        else if (selectedSession.getType() == 2)
        {
            // Group sessions open the group screen in check mode 1 for their group id.
            GroupSession session = (GroupSession) selectedSession;
            Intent intent = new Intent(getBaseContext(),
                    GroupChatCreateActivity.class);
            intent.putExtra("check_type", 1);
            intent.putExtra("session_local_id", session.getGroupId());
            startActivity(intent);
        }
        else
        {
            // Any type other than 1 and 2 is treated as a MultiChatSession. The cast throws if the
            // session is of another class.
            openMemberList((MultiChatSession) selectedSession);
        }
    }
    
    /**
     * 打开联系人列表
     */
    private void openMemberList(MultiChatSession session)
    {
        // Copies the boxed member ids into a primitive long array so they can travel as a long[]
        // extra. For example, members [5L, 9L] become {5, 9}.
        Intent intent = new Intent();
        intent.setClass(this, MultipleMemberActivity.class);
        long[] memberIds = new long[session.getMemberIds().size()];
        for (int i = 0; i < memberIds.length; i++)
        {
            memberIds[i] = (Long) session.getMemberIds().get(i);
        }
        intent.putExtra("memberId", memberIds);
        startActivity(intent);
    }
    
    /**
     * 打开会话的页面
     */
    void openSession(ChatMessageList session)
    {
        // Opens the chat screen for a row. A ChatSession is tested first by class, so a
        // ChatSession never reaches the type checks. A single chat whose conversation id is known
        // to neither contactCenter nor robotManager is not opened. Its session is deleted and the
        // list reloaded instead. Sessions of type 2 open the group chat, type 3 the multi-person
        // chat, and any other type does nothing.
        CrashReporter.getInstance().recordCrash(12002);
        Intent intent = new Intent();
        if (session instanceof ChatSession)
        {
            boolean exist = true;
            long uid = ((ChatSession) session).getConversationId();
            if (contactCenter.findContactById(uid) == null && robotManager.findItemById(uid) == null)
            {
                exist = false;
            }
            
            if (exist)
            {
                intent.setClass(getBaseContext(), SingleChatActivity.class);
                intent.putExtra("chat_type", session.getMode());
                intent.putExtra("chat_session_id", session.getSessionId());
                startActivity(intent);
            }
            else
            {
                messageStore.removeItem(session);
                refreshList();
            }
        }
        else if (session.getType() == 2)
        {
            intent.putExtra("chat_session_id", ((GroupSession) session).getGroupId());
            intent.setClass(getBaseContext(), GroupChatActivity.class);
            startActivity(intent);
        }
        else if (session.getType() == 3)
        {
            MultiChatSession list = (MultiChatSession) session;
            intent.setClass(this, MultipleChatActivity.class);
            intent.putExtra("sessionIndex", list.getSessionId());
            startActivity(intent);
        }
    }
    
    /**
     * Callers may be off the UI thread, so the bitmap is handed to a runnable on the UI thread.
     */
    void showBitmap(Bitmap bitmap)
    {
        runOnUiThread(new ChatNavigateBackgroundRunnable(this, bitmap));
    }
    
    /**
     * 打开分组会话列表，或者好友推荐
     */
    void openSessionGroup(ChatMessageList session)
    {
        // Id -1 opens the sub-list screen for group type -1, and -2 opens buddy recommendations
        // without using the prepared intent. Other ids do nothing.
        Intent intent = new Intent();
        intent.setClass(getBaseContext(), ChatNavigateSubActivity.class);
        if (session.getSessionId() == -1)
        {
            intent.putExtra("session_group_type", -1);
            startActivity(intent);
        }
        else if (session.getSessionId() == -2)
        {
            ActivityLauncher.startBuddyRecommend(getBaseContext());
        }
    }
    
    /**
     * 以http链接打开网址，不符合格式的提示无法打开
     */
    void openUrl(String url)
    {
        if (url.toLowerCase().startsWith("www."))
        {
            url = "http://" + url;
        }
        if (!Pattern.compile("http:[\\w\\/\\.\\?\\&\\=]+").matcher(url).find())
        {
            ToastUtils.showShortResource(R.string.can_not_open_url);
        }
        else
        {
            IntentUtils.openUrl(this, url);
        }
    }
    
    void notifyUnreadChanged()
    {
        // Broadcasts that the unread-message state may have changed, for receivers elsewhere in
        // the app.
        sendBroadcast(new Intent("com.obvalin.feiliao.action.USER_MSG_NOT_READ_CHANGED"));
    }
    
    /**
     * 上次记录的时间是否在一天之内
     */
    boolean isWithinOneDay()
    {
        // True when the last ad close was at most 86,400,000 ms (24 hours) ago. A close 23 hours
        // ago gives true and one 25 hours ago gives false. A stored time in the future also gives
        // true, because the difference is negative.
        long time = userSettings.lastAdPositionChatNaviCloseTime;
        return new Date().getTime() - time <= 86400000L;
    }
    
    void postUiRefresh()
    {
        // Posts the runnable that hides the ad background onto the UI thread.
        runOnUiThread(new ChatNavigateHideBackgroundRunnable(this));
    }
    
    /**
     * 合并短时间内的多次通知，延迟100毫秒执行
     */
    void scheduleNotify()
    {
        // Removing the pending post first merges bursts. Three calls 30 ms apart run
        // notifyRunnable once, 100 ms after the last call.
        handler.removeCallbacks(notifyRunnable);
        handler.postDelayed(notifyRunnable, 100L);
    }
    
    /**
     * 按会话顺序重新装载列表，负数表示特殊的会话条目
     */
    void reloadSessions()
    {
        // Rebuilds sessions in the order of the stored ids, which must be Integers. An id of -2
        // always adds the recommendation placeholder, and -1 adds the logon placeholder (mode 1)
        // only when logonVisible is set. Other negative ids are dropped, and non-negative ids
        // missing from messageStore are skipped, so no empty rows appear.
        sessions.clear();
        List ids = conversationOrder.getIds();
        for (int i = 0; i < ids.size(); i++)
        {
            if (((Integer) ids.get(i)).intValue() < 0)
            {
                switch ((Integer) ids.get(i))
                {
                case -2:
                {
                    ChatSession session = new ChatSession();
                    session.setSessionId(-2);
                    session.setConversationId(-15728643L);
                    sessions.add(session);
                    break;
                }
                case -1:
                {
                    if (fetionSettings.logonVisible)
                    {
                        ChatSession session = new ChatSession();
                        session.setSessionId(-1);
                        session.setMode(1);
                        session.setConversationId(-15728640L);
                        sessions.add(session);
                    }
                    break;
                }
                default:
                    break;
                }
            }
            else
            {
                ChatMessageList session = messageStore
                        .findById(((Integer) ids.get(i)).intValue());
                if (session != null)
                {
                    sessions.add(session);
                }
            }
        }
    }
    
    void showNoDataPanel()
    {
        noDataPanel.setVisibility(View.VISIBLE);
    }
    
    void hideNoDataPanel()
    {
        noDataPanel.setVisibility(View.GONE);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Views are looked up before any listener or adapter is attached, and the stores are
        // fetched before the adapter is built on the sessions list.
        super.onCreate(savedInstanceState);
        // 设置界面
        setContentView(R.layout.activity_chat_navigate);
        
        // 显示顶部的主菜单
        leftButton = (ImageView) findViewById(R.id.main_top_left_controller);
        rightButton = (ImageView) findViewById(R.id.main_top_right_controller);
        
        // 设置标题
        titleView = (TextView) findViewById(R.id.main_top_center_controller);
        titleView.setOnClickListener(titleClickListener);
        
        // 初始化组件
        recentList = (DispatchTouchListenerListview) findViewById(R.id.activity_chat_navigate_recent_list);
        adLayout = (RelativeLayout) findViewById(R.id.advertise_layout);
        adCloseButton = (ImageView) findViewById(R.id.advertise_close);
        helpView = (LinearLayout) findViewById(R.id.chat_navi_help_view);
        noDataPanel = (RelativeLayout) findViewById(R.id.chat_navi_list_no_data_panel);
        
        // 给listview初始手势事件
        initGestureDetector();
        // initGestureDetector must run first so that touchListener exists when the list gets it.
        recentList.setDispatchTouchListener(touchListener);
        // Enables long-press menus on the list; they are built in onCreateContextMenu.
        registerForContextMenu(recentList);
        
        // 监听器
        applyMenuBackground(leftButton);
        leftButton.setOnClickListener(clickListener);
        titleView.setText(R.string.chat_navi_tag);
        rightButton.setBackgroundResource(R.drawable.chat_navi_select_friend_s);
        rightButton.setOnClickListener(selectFriendListener);
        
        messageStore = AppCore.getInstance().getDataCache();
        callLogManager = AppCore.getInstance().getBuddyRecommendManager();
        conversationOrder = AppCore.getInstance().getFeedManager();
        contactSync = AppCore.getInstance().getAdSync();
        contactCenter = AppCore.getInstance().getSyncManager();
        robotManager = AppCore.getInstance().getRobotManager();
        contactListModel = AppCore.getInstance().getContactListModel();
        userSettings = AppCore.getInstance().getStorageManager().userSettings;
        fetionSettings = AppCore.getInstance().getStorageManager().fetionSettings;
        retryQueue = AppCore.getInstance().getStorageManager().retryQueue;
        // Created empty here and filled only on the first refreshList, from onResume.
        sessions = new ArrayList();
        recentList.setOnItemClickListener(itemClickListener);
        // 设置基本的适配器
        adapter = new ChatNaviAdapter(getBaseContext(), sessions);
        adapter.setClickListener(itemButtonListener);
        recentList.setAdapter(adapter);
        
        // 隐藏广告条
        adLayout.setVisibility(View.GONE);
        // 设置广告一些监听器
        adLayout.setOnClickListener(adClickListener);
        adCloseButton.setOnClickListener(adCloseListener);
        adScheduler = new AdScheduler();
        adRecords = contactSync.getStoreInfo();
        adScheduler.setListener(adListener);
        contactSync.addListener(contactSyncListener);
        // The help view is hidden only when the saved flag says it has not been shown and
        // AppCore.sessionFlag is set; otherwise it keeps its layout visibility.
        if (!userSettings.chatNaviHelpViewShown && AppCore.sessionFlag)
        {
            helpView.setVisibility(View.GONE);
        }
        
        isPaused = false;
        // Each registration here is undone in onDestroy. Without that, the stores and the system
        // would keep calling into a destroyed activity.
        conversationOrder.setListener(conversationOrderListener);
        contactCenter.setUpdatable(contactUpdateListener);
        robotManager.setListener(robotQueueListener);
        IntentFilter filter = new IntentFilter(
                "com.obvalin.feiliao.action.MAIN_ACTIVITY_SLIDE_BACK");
        registerReceiver(slideBackReceiver, filter);
        
        CrashReporter.getInstance().recordCrash(30001);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo)
    {
        // The menu position indexes sessions directly, which works because the adapter shows that
        // same list. Only the remove item (id 1) is added here.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        selectedSession = (ChatMessageList) sessions.get(info.position);
        ChatMessageList session = selectedSession;
        menu.add(0, 1, 1, R.string.context_menu_remove_session);
        super.onCreateContextMenu(menu, v, menuInfo);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        // 打开会话
        case 0:
        {
            openSession(selectedSession);
            break;
        }
        
        // 删除会话
        case 1:
        {
            // The -1 placeholder clears all stored sessions and the -2 placeholder clears the
            // buddy recommendations through clearAll. Group rows are handed to onReady on the
            // session, while single and multi-person rows are removed from messageStore.
            final ChatMessageList group = selectedSession;
            CrashReporter.getInstance().recordCrash(12001);
            
            // The -1 placeholder clears every stored session and the -2 placeholder clears the
            // call log. Both are checked before the type, so placeholder rows never reach
            // removeItem or onReady (leave the group).
            if (group.getSessionId() == -1)
            {
                messageStore.clearSessions();
            }
            else if (group.getSessionId() == -2)
            {
                callLogManager.clearAll();
            }
            else if (group.getType() == 1)
            {
                messageStore.removeItem(group);
            }
            else if (group.getType() == 2)
            {
                GroupSession session = (GroupSession) group;
                session.onReady();
            }
            else if (group.getType() == 3)
            {
                messageStore.removeItem(group);
            }
            
            // Reloads after every removal path so the deleted row leaves the list.
            refreshList();
            break;
        }
        case 2:
        {
            openSessionTarget();
            break;
        }
        case 3:
        {
            // Resending needs a live network. When connected, only group sessions resend failed
            // messages; other types do nothing.
            if (AppCore.networkStatus.isConnected())
            {
                if (selectedSession.getType() == 2)
                {
                    GroupSession session = (GroupSession) selectedSession;
                    session.resendFailedMessages();
                }
            }
            else
            {
                ToastUtils.showShortResource(R.string.network_bad);
            }
            
            break;
        }
        }
        
        return super.onContextItemSelected(item);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Only the quit item (id 11) is added here.
        menu.add(0, 11, 1, R.string.option_menu_quit);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onDestroy()
    {
        // Undoes the registrations made in onCreate before the base class tears the activity down.
        conversationOrder.clearListener();
        contactSync.removeListener(contactSyncListener);
        contactCenter.setUpdatable((Updatable) null);
        robotManager.setListener((QueueListener) null);
        
        unregisterReceiver(slideBackReceiver);
        adScheduler.doNothing();
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        // 删除所有会话
        case 10:
        {
            // Asks for confirmation first; ChatNavigateActionCallback handles the answer.
            DialogFactory
                    .showYesNoDialog(
                            this,
                            getString(R.string.chat_navi_list_confirm_remove_all_session_title),
                            getString(R.string.chat_navi_list_confirm_remove_all_session),
                            new ChatNavigateActionCallback(this));
            break;
        }
        case 11:
        {
            ((MainContainerActivity) getParent()).confirmExit();
            break;
        }
        }
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    protected void onPause()
    {
        // Stopping the scheduler and raising isPaused keep ad images from updating while the
        // screen is hidden.
        adScheduler.stop();
        isPaused = true;
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        // The list is rebuilt on every resume. The ad scheduler is initialised again and started
        // only when the records hold at least one item.
        isPaused = false;
        refreshList();
        if (adRecords != null && adRecords.getItems() != null && adRecords.getItems().size() > 0)
        {
            adScheduler.init(new Object[] { adRecords });
            adScheduler.start();
        }
        super.onResume();
    }
    
    @Override
    protected void onStop()
    {
        System.out.println("onStop called!!!");
        // Drops the adapter's caches once the screen is no longer visible.
        adapter.clearCaches();
        super.onStop();
    }
    
    /**
     * 当出现用户的交互的时候，这里直接返回true，交给用户界面
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Consumes every touch that reaches the activity itself, so none goes on to the base
        // handling.
        return true;
    }
    
}
