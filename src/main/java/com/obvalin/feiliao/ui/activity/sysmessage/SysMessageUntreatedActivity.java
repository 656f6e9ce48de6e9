package com.obvalin.feiliao.ui.activity.sysmessage;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ConversationList;
import com.obvalin.feiliao.cache.ConversationListener;
import com.obvalin.feiliao.cache.MessageNotifier;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.adapter.ActionSysMessageAdapter;
import com.obvalin.feiliao.ui.adapter.ProcessedSysMessageAdapter;
import com.obvalin.feiliao.ui.dialog.TitleBarFactory;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * System messages: the untreated ones (status 0 or 4) with their accept, reject and read buttons
 * above, the processed ones below. Leaving the screen marks the untreated ones as seen.
 */
public class SysMessageUntreatedActivity extends BaseActivity implements ConversationListener {

    private ConversationList messages;
    private ActionSysMessageAdapter untreatedAdapter;
    private ProcessedSysMessageAdapter processedAdapter;
    private Runnable refreshTask = new SysMessageRefreshTask(this);

    /**
     * Copies both lists out of the store, newest first.
     */
    final void refresh() {
        List untreated = new ArrayList();
        for (int i = 0; i < messages.getOtherCount(); i++) {
            untreated.add(messages.getOther(i));
        }
        untreatedAdapter.setMessages(untreated);

        List processed = new ArrayList();
        for (int i = 0; i < messages.getChatCount(); i++) {
            processed.add(messages.getChat(i));
        }
        processedAdapter.setMessages(processed);
    }

    @Override
    public void onChanged() {
        // The store may change on a network thread.
        runOnUiThread(refreshTask);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messages = AppCore.getInstance().getConversationList();
        untreatedAdapter = new ActionSysMessageAdapter(this);
        processedAdapter = new ProcessedSysMessageAdapter(this);

        ListView untreatedList = new ListView(this);
        untreatedList.setAdapter(untreatedAdapter);
        ListView processedList = new ListView(this);
        processedList.setAdapter(processedAdapter);

        setContentView(R.layout.activity_sys_message);
        TitleBarFactory.create(this, R.string.lbl_nav_sys_msg);
        LinearLayout root = (LinearLayout) findViewById(R.id.sys_message_lists);
        root.addView(untreatedList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0F));
        root.addView(processedList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1.0F));
    }

    @Override
    protected void onResume() {
        super.onResume();
        messages.setListener(this);
        refresh();
    }

    @Override
    protected void onPause() {
        messages.setListener(null);
        // What was shown counts as seen: the pending count and its notification go down.
        messages.archiveAll();
        MessageNotifier.showNotification();
        super.onPause();
    }
}
