/*
 * Lists the user's notes under two tabs, sent and collected, each with its own NoteListAdapter,
 * and opens a detail screen on tap. Every call to currentAdapter reloads both adapters from the
 * message manager and returns the one for the current tab, so refreshNoteList shows fresh data. A
 * long press stores the row position as the list view's tag and opens a context menu whose
 * handlers read that tag back to find the note to view or delete. A message listener is registered
 * in onResume and cleared in onPause.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.MessageListener;
import com.obvalin.feiliao.datastruct.Piece;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.discover.note.adapter.NoteListAdapter;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.felio.R;

public class NoteBoxActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private static final String logTag = NoteBoxActivity.class.getSimpleName();
    

    ListView noteListView = null;
    private TextView sendTab = null;
    private TextView collectTab = null;
    private ImageView sendNav = null;
    private ImageView collectNav = null;

    Handler handler = new Handler();
    private NoteListAdapter sendAdapter = null;
    NoteListAdapter collectAdapter = null;
    final static int C_TAB_SEND = 1; // 发送
    final static int C_TAB_COLLECT = 2; // 收藏
    /**
     * Changed only in onClick, which also swaps which indicator image is visible.
     */
    private int currentTab = C_TAB_COLLECT; // 默认标签是收藏

    private MessageListener noteListener = new NoteBoxCallback(this);

    /**
     * Opens the detail screen. The note's row index is passed under the "noteIndex" extra.
     */
    private void openNoteCheck(int type) {
        // Both callers pass note.getIndex(), the index stored on the note itself.
        Intent newIntent = new Intent();
        newIntent.setClass(NoteBoxActivity.this, NoteCheckActivity.class);
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        newIntent.putExtra("noteIndex", type);
        startActivity(newIntent); // 查看便签详细页
    }

    // 刷新adapter数据
    final void refreshNoteList() {
        // currentAdapter is called twice here, so both note lists are read from the manager twice
        // per refresh.
        noteListView.setAdapter(currentAdapter());
        currentAdapter().notifyDataSetChanged();
    }

    // 获取当前的adapter
    private NoteListAdapter currentAdapter() {
        // Both adapters are refilled even though only one is returned, so switching tabs never
        // shows stale data.
        sendAdapter.setItems(AppCore.getInstance().getMessageManager().getSentNotes()); // own notes (pieceType 1)
        collectAdapter.setItems(AppCore.getInstance().getMessageManager().getCollectedNotes()); // picked notes (pieceType 2)
        return this.currentTab == C_TAB_SEND ? sendAdapter : collectAdapter;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(sendTab)) // 当前tab设定
        {
            currentTab = C_TAB_SEND;
            sendNav.setVisibility(View.VISIBLE);
            collectNav.setVisibility(View.INVISIBLE);
            refreshNoteList();
        } else if (view.equals(collectTab)) {
            currentTab = C_TAB_COLLECT;
            sendNav.setVisibility(View.INVISIBLE);
            collectNav.setVisibility(View.VISIBLE);
            refreshNoteList();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem itemInfo) {
        // The position comes from the list view tag set in onItemLongClick; item id 0 opens the
        // detail screen and 1 deletes the note through the message manager.
        Piece note = currentAdapter().getNote((Integer) noteListView.getTag());

        if (note == null) {
            return super.onContextItemSelected(itemInfo);
        } else {
            switch (itemInfo.getItemId()) {
            case 0:
                openNoteCheck(note.getIndex());
                break;
            case 1:
                AppCore.getInstance().getMessageManager().deleteMessage(note); // 删除
                break;
            }
            return super.onContextItemSelected(itemInfo);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 全屏--隐藏标题
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_note_box);

        noteListView = (ListView) findViewById(R.id.note_box_list);
        sendTab = (TextView) findViewById(R.id.note_box_send);
        collectTab = (TextView) findViewById(R.id.note_box_collect);
        sendNav = (ImageView) findViewById(R.id.note_box_send_nav);
        collectNav = (ImageView) findViewById(R.id.note_box_collect_nav);

        // The second argument is 1 for sent and 2 for collected, matching the piece types noted in
        // currentAdapter.
        sendAdapter = new NoteListAdapter(this, 1);
        collectAdapter = new NoteListAdapter(this, 2);
        // Registering the list makes openContextMenu in onItemLongClick trigger
        // onCreateContextMenu.
        registerForContextMenu(noteListView);

        noteListView.setOnItemClickListener(this);
        noteListView.setOnItemLongClickListener(this);
        sendTab.setOnClickListener(this);
        collectTab.setOnClickListener(this);

        sendAdapter.setItems(AppCore.getInstance().getMessageManager().getSentNotes());
        collectAdapter.setItems(AppCore.getInstance().getMessageManager().getCollectedNotes());
        // Posted to the main-thread handler, so SetAdapterTask runs after onCreate returns and
        // after the items above are loaded.
        handler.post(new SetAdapterTask(this));
    }

    // ListView长按菜单创建
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Logger.logDebugWithTag(logTag, "onCreateContextMenu()");
        // If no note exists at the stored position the menu stays empty; otherwise it gets check
        // (id 0) and delete (id 1), the ids onContextItemSelected switches on.
        if (currentAdapter().getNote((Integer) noteListView.getTag()) == null) {
            Logger.logDebugWithTag(logTag, "onCreateContextMenu()-> note is null.");
        } else {
            menu.add(0, 0, 0, getString(R.string.note_title_check));
            menu.add(0, 1, 0, getString(R.string.note_title_delete));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView adapter, View view, int pos, long id) {
        // Uses the tapped position directly, unlike the context menu, which goes through the tag.
        Piece note = currentAdapter().getNote(pos);
        openNoteCheck(note.getIndex());
    }

    @Override
    public boolean onItemLongClick(AdapterView adapter, View view, int pos, long id) {
        // Returning true consumes the long press so onItemClick does not also fire.
        noteListView.setTag(pos);
        openContextMenu(noteListView);
        return true;
    }

    @Override
    protected void onPause() {
        AppCore.getInstance().getMessageManager().clearListener();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // The listener is set before refreshing, so updates arriving during or after the refresh
        // reach NoteBoxCallback; onPause clears it.
        AppCore.getInstance().getMessageManager().setListener(noteListener);
        refreshNoteList();
        super.onResume();
    }

}
