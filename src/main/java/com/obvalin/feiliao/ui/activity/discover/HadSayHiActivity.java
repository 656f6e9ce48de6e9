/*
 * Lists the contacts returned by ContactStore.getHiddenContacts and shows a tip instead of the
 * list when there are none. Tapping a row opens FeiliaoCardActivity for that contact. A long press
 * remembers the contact, so the context menu's delete can remove it and reload the list. onResume
 * queues the ids of up to the first 15 contacts into a ContactInfoEngine through markRead and
 * starts it if idle. onPause resets the engine and clears each contact's portrait. Callbacks on
 * the store and engine are set in onCreate and cleared in onDestroy.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ContactStore;
import com.obvalin.feiliao.cache.ResultCallback;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.engine.ContactInfoEngine;
import com.obvalin.feiliao.engine.EngineListener;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;
import com.obvalin.feiliao.ui.activity.discover.nearby.AroundPrefs;
import com.obvalin.feiliao.ui.activity.discover.search.ContactAdapter;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 已打招呼的人
 */
public class HadSayHiActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener
{
    private ListView listView;
    // 联系人适配
    ContactAdapter adapter;
    // 联系人中心
    ContactStore contactManager = AppCore.getInstance().getSyncManager();
    /**
     * This list is replaced as a whole by reloadContacts, and onPause and onResume walk whichever
     * list is current.
     */
    List<Contact> contacts = new ArrayList<Contact>();
    // 加载联系人
    private ContactInfoEngine sayHiStore = new ContactInfoEngine(0);
    // 存储当前选中的联系人
    private Contact _checkedContact = null;
    // 搜索提示
    private LinearLayout searchTip = null;

    // 重新读取已打招呼的联系人并刷新列表
    final void reloadContacts()
    {
        // A new list is fetched and handed to the adapter before notifying it, so the adapter and
        // this field hold the same list.
        contacts = contactManager.getHiddenContacts();
        adapter.setContacts(contacts);
        adapter.notifyDataSetChanged();
        // An empty list hides the ListView and shows the tip; a non-empty one does the opposite.
        this.listView.setVisibility(contacts.size() <= 0 ? View.GONE : View.VISIBLE);
        this.searchTip.setVisibility(contacts.size() <= 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Every element must be a Long, because each is cast and queued with the second argument 2.
     */
    public final void markRead(List messages)
    {
        for (Iterator iterator = messages.iterator(); iterator.hasNext();)
        {
            Long message = (Long) iterator.next();

            sayHiStore.enqueue(message.longValue(), 2);
        }

        // The engine is started only when idle, so repeated calls do not start it twice.
        if (!sayHiStore.isRunning())
        {
            sayHiStore.start();
        }
    }

    /**
     * 过程中滚动事件监听
     */
    AbsListView.OnScrollListener scrollListener = new HadSayHiScrollListener(this);

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {

        // Check the id
        switch (item.getItemId())
        {
            // Id 0 is the Delete entry added in onCreateContextMenu. The contact comes from
            // _checkedContact, which onItemLongClick sets before the context menu opens.
            case 0:
                // Remove it
                AppCore.getInstance().getSyncManager().removeContact(_checkedContact);

                reloadContacts();

                // Code 27002 is recorded only after the removal and the reload.
                CrashReporter.getInstance().recordCrash(27002);

                break;
            default:
                break;
        }

        return super.onContextItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The content view is set before super.onCreate, which this method calls last.
        setContentView(R.layout.activity_search_result);

        contacts = contactManager.getHiddenContacts();

        // 右侧按钮的资源
        if (!AroundPrefs.loadBoolean("AROUND_LIST", false))
        {
            findViewById(R.id.main_top_right_controller)
                    .setBackgroundResource(R.drawable.title_around_listview);
        }

        findViewById(R.id.main_top_left_controller)
                .setBackgroundResource(R.drawable.common_back_selector);
        ((TextView) findViewById(R.id.main_top_center_controller))
                .setText(getString(R.string.had_say_hi_title));
        findViewById(R.id.main_top_left_controller)
                .setOnClickListener(new HadSayHiCloseListener(this));
        findViewById(R.id.main_top_right_controller).setVisibility(View.INVISIBLE);
        // The search-result layout is reused here, so its grid footer is hidden.
        findViewById(R.id.grid_foot).setVisibility(View.GONE);

        this.listView = (ListView) this.findViewById(R.id.around_list);
        this.listView.setOnScrollListener(scrollListener);
        this.listView.setVisibility(View.VISIBLE);
        this.searchTip = (LinearLayout) this.findViewById(R.id.around_list_tip);

        // Shows the tip instead of the list when there are no contacts. The choice is made again
        // in reloadContacts.
        if (contacts.size() <= 0)
        {
            this.listView.setVisibility(View.GONE);
            this.searchTip.setVisibility(View.VISIBLE);
        }
        else
        {
            this.searchTip.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
        }

        this.listView.setOnItemClickListener(this);
        this.listView.setOnItemLongClickListener(this);

        // The context menu comes from this activity's onCreateContextMenu, which offers a single
        // Delete entry.
        this.listView.setOnCreateContextMenuListener(this);

        // The adapter is created only if missing and is then given the freshly loaded contacts.
        if (adapter == null)
        {
            adapter = new ContactAdapter(this);
        }
        adapter.setContacts(contacts);
        this.listView.setAdapter(adapter);
        // Both callbacks are set to null again in onDestroy.
        contactManager.setResultCallback(sayHiListener);
        sayHiStore.setListener(this.loadListener);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // The context menu and the options menu both use id 0, but their selections arrive in
        // different handlers, onContextItemSelected and onOptionsItemSelected.
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.delete);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        menu.add(Menu.NONE, 0, Menu.NONE, R.string.remove_all);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        this.sayHiStore.setListener(null);
        contactManager.setResultCallback(null);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The contact is read from the clicked row view's tag, not looked up by position.
        Contact contact = (Contact) view.getTag();

        Intent intent = new Intent();
        intent.setClass(this, FeiliaoCardActivity.class);

        intent.putExtra("chat_contact_id", contact.getContactId());
        intent.putExtra("feiliao_card_type", 61441);

        this.startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        _checkedContact = (Contact) view.getTag();
        // Returning false leaves the long click unconsumed, so the context menu still opens after
        // _checkedContact is stored.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // After finishing, the key event is still passed on to super.
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Receives the result of the clear-all confirmation dialog opened from the options menu.
     */
    private TitleActionListener clearDialogListener = new HadSayHiConfirmListener(this);

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Check the id
        switch (item.getItemId())
        {
            case 0:
            {
                DialogFactory.showCustomConfirmDialog(this,
                        this.getString(R.string.prompt),
                        this.getString(R.string.sayhi_clear_item),
                        this.getString(R.string.ok), this.getString(R.string.cancel),
                        this.clearDialogListener);
                break;
            }
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        // The engine is reset only if it is running, which drops its work while the screen is
        // paused.
        if (this.sayHiStore.isRunning())
        {
            this.sayHiStore.reset();
        }
        for (Iterator iterator = contacts.iterator(); iterator.hasNext();)
        {
            Contact contact = (Contact) iterator.next();
            // Every contact's portrait bitmap is cleared on pause, and onResume notifies the
            // adapter again.
            contact.setPortrait((Bitmap) null);
        }

        super.onPause();
    }

    @Override
    protected void onResume()
    {
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
            // At most the first 15 contacts are queued. With 40 contacts, indexes 0 to 14 are
            // taken; with 8, all 8 are taken.
            int count = Math.min(this.contacts.size(), 15);
            List contactIds = new ArrayList();
            for (int a = 0; a < count; a++)
            {
                Contact contact = (Contact) this.contacts.get(a);
                // Ids of 0 or below are skipped. If no id remains, markRead is not called and the
                // engine is not started.
                if (contact.getContactId() > 0)
                {
                    contactIds.add(Long.valueOf(contact.getContactId()));
                }
            }

            if (contactIds.size() > 0)
            {
                this.markRead(contactIds);
            }
        }
        super.onResume();
    }

    /**
     * These field initializers run at construction, before onCreate, so both listeners already
     * exist when onCreate registers them.
     */
    ResultCallback sayHiListener = new HadSayHiClearListener(this);
    EngineListener loadListener = new HadSayHiContactListener(this);
}
