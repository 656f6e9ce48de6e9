/*
 * Shows the contacts that the sync manager flags as blacklisted, with an empty view when there are
 * none. reloadBlackList copies the flagged contacts into an array for the adapter and switches
 * between the list and the empty view. It runs on create, on resume and through the registered
 * blacklist callback. On resume, and whenever scrolling settles, the positive ids of the shown
 * contacts are queued on a ContactInfoEngine, which is started if idle, reset on pause and
 * detached on destroy.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ContactStore;
import com.obvalin.feiliao.cache.FlagListener;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.engine.ContactInfoEngine;
import com.obvalin.feiliao.engine.EngineListener;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.setting.adapter.BlackListAdapter;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BlackListActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	private ListView listView;

	private ImageView backButton;

	private ImageView rightButton;

	private TextView titleView;

	ContactStore contactService;

	private RelativeLayout emptyView;

	/**
	 * Rebuilt by every reloadBlackList; the resume and scroll code index it by list position, so
	 * it has to match the adapter's data.
	 */
	private Contact[] contacts = null;


	/**
	 * Package-private so the separate listener classes can reach it.
	 */
	BlackListAdapter adapter;

	private ContactInfoEngine blacklistQuery = new ContactInfoEngine(0);
	private View.OnClickListener backListener = new BlackListCloseClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new BlackListItemClickListener(this);

	private AdapterView.OnItemLongClickListener itemLongClickListener = new BlackListItemLongClickListener(this);

	private TitleActionListener clearConfirmListener = new BlackListClearAllCallback(this);

	FlagListener contactListener = new BlackListSyncCallback(this);

	EngineListener queryListener = new BlackListContactListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_setting_black_list);

		backButton = (ImageView) findViewById(R.id.main_top_left_controller);
		rightButton = (ImageView) findViewById(R.id.main_top_right_controller);
		titleView = (TextView) findViewById(R.id.main_top_center_controller);
		listView = (ListView) findViewById(R.id.sl_listview);

		emptyView = (RelativeLayout) findViewById(R.id.sl_emptyview);

		backButton.setBackgroundResource(R.drawable.common_back_selector);
		backButton.setOnClickListener(backListener);
		rightButton.setBackgroundDrawable(null);
		rightButton.setVisibility(4);

		titleView.setText(R.string.black_list);

		// 8 is View.GONE; the visibility is settled again further down.
		emptyView.setVisibility(8);

		contactService = AppCore.getInstance().getSyncManager();
		contactService.setBlackListListener(contactListener);

		adapter = new BlackListAdapter(this);
		// The adapter must exist before this call, because reloadBlackList hands it the contacts.
		reloadBlackList();

		blacklistQuery.setListener(queryListener);

		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		// Repeats the visibility choice made in reloadBlackList, this time from the list's item
		// count once the adapter is set.
		if (listView.getCount() > 0) {
			emptyView.setVisibility(8);
			listView.setVisibility(0);
		} else {
			emptyView.setVisibility(0);
			listView.setVisibility(8);
		}
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(itemLongClickListener);
	}

	@Override
	protected void onDestroy() {
		blacklistQuery.setListener((EngineListener) null);
		contactService.setBlackListListener((FlagListener) null);

		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Item id 1 is the one onOptionsItemSelected matches to show the clear-all dialog.
		menu.add(0, 1, 1, getString(R.string.remove_all));
		return super.onCreateOptionsMenu(menu);
	}

	public final void reloadBlackList() {
		int count = contactService.getFlaggedCount();
		// A new array on every call; a count of 0 yields an empty array and shows the empty view.
		contacts = new Contact[count];
		for (int i = 0; i < count; i++) {
			contacts[i] = contactService.getFlaggedContact(i);
		}
		adapter.setContacts(contacts);

		if (count <= 0) {
			emptyView.setVisibility(0);
			listView.setVisibility(8);
		} else {
			emptyView.setVisibility(8);
			listView.setVisibility(0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == 1)
			DialogFactory.showCustomConfirmDialog(this, getString(R.string.prompt),
					getString(R.string.blacklist_clear_item),
					getString(R.string.ok), getString(R.string.cancel),
					clearConfirmListener);
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Reset only while the engine is running, so pausing an idle screen does nothing to it.
		if (blacklistQuery.isRunning()) {
			blacklistQuery.reset();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		reloadBlackList();

		// At most the first 8 contacts are queried on resume. For example, 20 contacts queue
		// positions 0 to 7, while 3 contacts queue all three.
		int min = Math.min(contacts.length, 8);
		List ids = new ArrayList();

		int length = 0;
		Contact contact;
		for (int i = length; i < min; i++) {
			contact = contacts[i];
			// Contacts with an id of 0 or below are skipped.
			if (contact.getContactId() > 0L) {
				ids.add(Long.valueOf(contact.getContactId()));
			}
		}
		// The engine is left alone when there is nothing to queue.
		if (ids.size() > 0) {
			applyBlacklistIds(ids);
		}
		super.onResume();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// 4 is KeyEvent.KEYCODE_BACK; finishing here and returning true consumes the key.
		if (keyCode == 4) {
			finish();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}

		return handled;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 0 is SCROLL_STATE_IDLE, so queries are only queued once scrolling stops.
		if ((scrollState == 0)
				&& (view.getFirstVisiblePosition() >= 0)) {
			int offset = view.getFirstVisiblePosition();
			int childCount = view.getChildCount();
			List ids = new ArrayList();
			Contact contact;
			for (int i = 0; i < childCount; i++) {
				// Each visible child maps to a contact by adding the first visible position; for
				// example, a first position of 5 with 7 children covers contacts 5 to 11.
				contact = contacts[(offset + i)];
				if (contact.getContactId() > 0L) {
					ids.add(Long.valueOf(contact.getContactId()));
				}
			}
			if (ids.size() > 0)
				applyBlacklistIds(ids);
		}
	}

	/**
	 * Every id is queued with a second argument of 2, in list order, and then the engine is
	 * started only if it is not already running.
	 */
	private void applyBlacklistIds(List<Long> ids) {
		Iterator iterator = ids.iterator();
		while (iterator.hasNext()) {
			long id = ((Long) iterator.next()).longValue();

			blacklistQuery.enqueue(id, 2);
		}
		if ((false == blacklistQuery.isRunning()))
			blacklistQuery.start();
	}
}
