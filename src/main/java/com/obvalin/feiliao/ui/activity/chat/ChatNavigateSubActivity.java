/*
 * Shows every session in messageStore as a sub-list screen, opened from the main list with a group
 * type extra. When the contact model has the group item with entry id -1000L, its rounded portrait
 * becomes a title-bar button. The list is rebuilt in place from messageStore on create, on resume
 * and after removals. refreshListener is registered on messageStore until onDestroy. A long press
 * stores the row in selectedSession for the context-menu handler.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ChatListManager;
import com.obvalin.feiliao.cache.ContactStore;
import com.obvalin.feiliao.cache.ContactListModel;
import com.obvalin.feiliao.cache.MessageStore;
import com.obvalin.feiliao.cache.RefreshListener;
import com.obvalin.feiliao.datastruct.ChatMessageList;
import com.obvalin.feiliao.datastruct.ChatSession;
import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;
import com.obvalin.feiliao.ui.activity.card.ObvalinRobotCardActivity;
import com.obvalin.feiliao.ui.activity.chat.support.ChatNaviAdapter;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 消息界面Activity
 * 
 */
public class ChatNavigateSubActivity extends BaseActivity
{
    ImageView backButton;
    
    ImageView portraitButton;
    
    TextView titleView;
    
    ListView sessionList;
    
    MessageStore messageStore;
    
    ContactStore contactCenter;
    
    ChatListManager chatListManager;
    
    ContactListModel contactListModel;
    
    /**
     * The first group item whose entry id is -1000L, or null when there is none; that decides
     * whether the portrait button shows.
     */
    ConversationItem robotItem;
    
    /**
     * Cleared and refilled in place, so an existing adapter sees the new contents.
     */
    List sessions;
    
    ChatNaviAdapter adapter;
    
    /**
     * Set during a long press on a ChatSession row from chatListManager's lookup of its
     * conversation id.
     */
    PortraitItem portraitItem;
    
    /**
     * Set in onCreateContextMenu and read by onContextItemSelected.
     */
    ChatMessageList selectedSession;
    
    /**
     * Taken from the launching intent, with -1 when the extra is missing.
     */
    int groupType;
    
    View.OnClickListener backListener = new ChatNavigateSubCloseListener(this);
    
    View.OnClickListener portraitClickListener = new ChatNavigateSubPortraitClickListener(this);
    
    AdapterView.OnItemClickListener itemClickListener = new ChatNavigateSubItemClickListener(
            this);
    
    View.OnClickListener itemButtonListener = new ChatNavigateSubTagClickListener(this);
    
    RefreshListener refreshListener = new ChatNavigateSubCallback(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        groupType = getIntent().getIntExtra("session_group_type", -1);
        // Uses the same layout as the main list, so the same view ids are looked up.
        setContentView(R.layout.activity_chat_navigate);
        backButton = (ImageView) findViewById(R.id.main_top_left_controller);
        portraitButton = (ImageView) findViewById(R.id.main_top_right_controller);
        titleView = (TextView) findViewById(R.id.main_top_center_controller);
        sessionList = (ListView) findViewById(R.id.activity_chat_navigate_recent_list);
        registerForContextMenu(sessionList);
        messageStore = AppCore.getInstance().getDataCache();
        contactCenter = AppCore.getInstance().getSyncManager();
        chatListManager = AppCore.getInstance().getProfileManager();
        contactListModel = AppCore.getInstance().getContactListModel();
        
        
        backButton.setBackgroundResource(R.drawable.common_back_selector);
        backButton.setOnClickListener(backListener);
        titleView.setText(R.string.chat_sub_navi_fetion_tag);
        
        List groups = contactListModel.getGroupItems();
        
        // Stops at the first matching group item.
        for (int i = 0; i < groups.size(); i++)
        {
            ConversationItem group = (ConversationItem) groups.get(i);
            if (group.getEntryId() == -1000L)
            {
                robotItem = group;
                break;
            }
        }
        
        if (robotItem != null)
        {
            // Loads the portrait, rounds it and sets it as the button background.
            Bitmap scaled = PortraitHelper.toRoundedAvatar(
                    PortraitHelper.getOrLoadPortrait(robotItem), this);
            portraitButton.setBackgroundDrawable(new BitmapDrawable(scaled));
            portraitButton.setOnClickListener(portraitClickListener);
            portraitButton.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the button's space in the title bar, so the title does not shift.
            portraitButton.setVisibility(View.INVISIBLE);
        }
        
        sessions = new ArrayList();
        sessionList.setOnItemClickListener(itemClickListener);
        // The list is filled before messageStore starts calling refreshListener.
        refreshAdapter();
        messageStore.setListener(refreshListener);
    }
    
    /**
     * Unlike onResume, this builds a new adapter over the reloaded list and attaches it to the
     * view.
     */
    final void refreshAdapter()
    {
        reloadSessions();
        adapter = new ChatNaviAdapter(getBaseContext(), sessions);
        adapter.setClickListener(itemButtonListener);
        sessionList.setAdapter(adapter);
    }
    
    final void reloadSessions()
    {
        // Both branches call loadSessions, so every group type gets the full session list.
        switch (groupType)
        {
        case -1:
        {
            loadSessions();
            break;
        }
        
        default:
        {
            loadSessions();
            break;
        }
        }
    }
    
    private void loadSessions()
    {
        sessions.clear();
        // Copies all of messageStore's sessions in the store's own order.
        sessions.addAll(messageStore.getSessions());
    }
    
    /** Shows the screen title. */
    final void updateTitle()
    {
        titleView.setText(R.string.chat_sub_navi_fetion_tag);
    }
    
    void openCard(long contactId)
    {
        Intent intent = new Intent();
        intent.setClass(getBaseContext(), FeiliaoCardActivity.class);
        intent.putExtra("chat_contact_id", contactId);
        // Opens the contact card in card type 61442, where the main list uses 61441.
        intent.putExtra("feiliao_card_type", 61442);
        startActivity(intent);
    }
    
    void openRobotCard(ConversationItem item)
    {
        Intent intent = new Intent();
        intent.setClass(getBaseContext(), ObvalinRobotCardActivity.class);
        intent.putExtra("fetion_displayItem", item);
        // CLEAR_TOP reuses an existing robot card activity in the task and does not stack a second
        // one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int position = info.position;
        selectedSession = (ChatMessageList) sessions.get(position);
        
        // Single-chat rows get only the remove item. Every other row also gets open and visit-card
        // items, each with its own order.
        if (selectedSession instanceof ChatSession)
        {
            long uid = ((ChatSession) selectedSession).getConversationId();
            portraitItem = chatListManager.findItemById(uid);
            menu.add(0, 1, 1, R.string.context_menu_remove_session);
        }
        else
        {
            menu.add(0, 0, 0, R.string.context_menu_open_session);
            menu.add(0, 1, 1, R.string.context_menu_remove_session);
            menu.add(0, 2, 2, R.string.context_menu_visit_card);
        }
        super.onCreateContextMenu(menu, v, menuInfo);
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case 0:
        {
            // Opens the single-chat screen for whatever session was long-pressed, using its mode
            // and session id.
            openSingleChat(selectedSession);
            break;
        }
        
        case 1:
        {
            final ChatMessageList group = selectedSession;
            // Removes the row from the store, then rebuilds the adapter so the row goes away.
            messageStore.removeItem(group);
            refreshAdapter();
            
            break;
        }
        case 2:
        {
            if (selectedSession.getType() == 1)
            {
                PortraitItem portrait = portraitItem;
            }
            else
            {
                ChatMessageList group = selectedSession;
            }
            break;
        }
        }
        
        return super.onContextItemSelected(item);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Adds the remove-all item with id 10, which onOptionsItemSelected answers with a
        // confirmation dialog.
        menu.add(0, 10, 0, R.string.option_menu_remove_all_session);
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    protected void onDestroy()
    {
        // Detaches the listener so messageStore stops calling into the destroyed activity.
        messageStore.clearListener();
        super.onDestroy();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
        case 10:
        {
            // ChatNavigateSubListener handles the answer to the remove-all confirmation.
            DialogFactory.showYesNoDialog(this,
                    getString(R.string.chat_sub_navi_confirm_remove_all_session_title),
                    getString(R.string.chat_sub_navi_confirm_remove_all_session),
                    new ChatNavigateSubListener(this));
            break;
        }
        }
        
        return super.onContextItemSelected(item);
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        // Refills the list the current adapter already holds, then tells it to redraw.
        reloadSessions();
        adapter.notifyDataSetChanged();
    }
    
    void openSingleChat(ChatMessageList session)
    {
        Intent intent = new Intent();
        intent.setClass(getBaseContext(), SingleChatActivity.class);
        intent.putExtra("chat_type", session.getMode());
        intent.putExtra("chat_session_id", session.getSessionId());
        startActivity(intent);
    }
    
}
