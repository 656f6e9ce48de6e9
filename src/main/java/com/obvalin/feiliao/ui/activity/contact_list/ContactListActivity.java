/*
 * Runs the contact list screen, which has two modes. In normal mode it builds a sectioned list
 * from the contact model; in search mode it filters that model by keyword. Either way the result
 * goes into the shared `contacts` field, and refreshAdapter then pushes it into the section
 * adapter. The constructor creates listener objects from this package, and they call back through
 * the static entry points below. onCreate wires the views and stores, onResume reloads or keeps
 * the search results, and onCreateContextMenu indexes `contacts` by list position minus header
 * count.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obvalin.felio.R;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ContactStore;
import com.obvalin.feiliao.cache.ChatListManager;
import com.obvalin.feiliao.cache.ContactGroupCache;
import com.obvalin.feiliao.cache.ContactListModel;
import com.obvalin.feiliao.cache.ListListener;
import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.engine.ContactInfoEngine;
import com.obvalin.feiliao.datastruct.PhoneNumber;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.settings.UserSettings;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;
import com.obvalin.feiliao.ui.activity.chat.GroupChatActivity;
import com.obvalin.feiliao.ui.activity.chat.GroupChatCreateActivity;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.activity.contact_list.adapter.ContactFilter;
import com.obvalin.feiliao.ui.activity.contact_list.adapter.SectionContactAdapter;
import com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.extview.sectionlistview.ScrollIdleListener;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;
import com.obvalin.feiliao.ui.helper.ChatLauncher;
import com.obvalin.feiliao.utils.system.IntentUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adds the contact-specific data building and menus on top of BaseContactListActivity, which
 * supplies the views, `contacts`, `adapter` and `listMode` used here.
 */
public class ContactListActivity extends BaseContactListActivity {
	private final static int MENU_OPT_ID_REFRESH = 101;
	private final static int MENU_OPT_ID_EXIT = 102;
	
	/**
	 * Item ids for the long-press context menu. onContextItemSelected switches on these same
	 * values, so they must stay distinct.
	 */
	private final static int MENU_CTX_ID_DAIL = 4;
	private final static int MENU_CTX_ID_CHAT = 5;
	private final static int MENU_CTX_ID_OPEN = 12;

	/**
	 * Callable from any thread, because the SearchModeRunnable is posted to the UI thread instead
	 * of being run in place.
	 */
	protected final void postUiUpdate() {
		runOnUiThread(new SearchModeRunnable(ContactListActivity.this));
	}

	/**
	 * The listeners are built before onCreate runs so that onCreate can attach them to views. Each
	 * listener keeps this activity and calls back through the static methods below.
	 */
	public ContactListActivity() {
		contactListListener = new ContactChangeListener(this);
		listTouchListener = new TouchDismissListener(this);
		headerClickListener = new OpenAddFriendClickListener(this);
		searchButtonListener = new StartActionClickListener(this);
		menuClickListener = new ContactListHideKeyboardListener(this);
		clearButtonListener = new ContactListClearSearchListener(this);
		tagClickListener = new ContactListScrollTopListener(this);
		searchRunnable = new ContactListSearchRunnable(this);
		searchWatcher = new ContactListSearchWatcher(this);
		slideBackReceiver = new ContactListSyncReceiver(this);
		itemClickListener = new ContactItemClickListener(this);
		sectionClickListener = new VisibleContactsListener(this);
		actionClickListener = new ContactAvatarClickListener(this);
		contactActionListener = new ContactActionClickListener(this);
	}

	// Entry points for the listener classes of this package.
	static void reloadAll(ContactListActivity activity) {
		// A forced reload always rebuilds the sections and the hint, whatever the current list
		// size.
		activity.reloadContacts(true);
	}

	static void inviteBySms(ContactListActivity activity, long number) {
		activity.showInviteSms(number);
	}

	static void showFetionContacts(ContactListActivity activity, ConversationItem item) {
		activity.openFetionContactList(item);
	}

	/**
	 * Passes the portrait's contact id with card type 61442. openContactCard uses 61441 for
	 * conversation items instead.
	 */
	static void openPortraitCard(ContactListActivity activity, PortraitItem portrait) {
		Intent i = new Intent();
		i.setClass(activity.getBaseContext(), FeiliaoCardActivity.class);
		i.putExtra("chat_contact_id", portrait.getContactId());
		i.putExtra("feiliao_card_type", 61442);
		activity.startActivity(i);
	}

	static void applyFilter(ContactListActivity activity, String keyword) {
		activity.filterContacts(keyword);
	}

	static void createGroupChat(ContactListActivity activity, ConversationItem item) {
		// Opens group chat creation with check type 1, seeded with the session local id of the
		// chosen conversation.
		Intent i = new Intent(activity.getBaseContext(), GroupChatCreateActivity.class);
		i.putExtra("check_type", 1);
		i.putExtra("session_local_id", item.getSessionId());
		activity.startActivity(i);
	}

	static void showContactCard(ContactListActivity activity, ConversationItem item) {
		activity.openContactCard(item);
	}

	/**
	 * Search results are ordered partner buddies (only while the partner network is visible),
	 * then pending items, then lettered contacts. This only replaces the contacts list, so callers must call refreshAdapter
	 * to show it.
	 */
	private void filterContacts(String keyword) {
		List<SectionItem> data = new ArrayList<SectionItem>();
		// The partner rows come first only while logonVisible is set. Otherwise the results start
		// with the pending chat groups.
		if (fetionSettings.logonVisible) {
			List<SectionItem> gi = filterPhoneContacts(keyword);
			data.addAll(gi);
		}

		List<SectionItem> fi = filterFetionContacts(keyword);
		data.addAll(fi);

		List<SectionItem> li = filterLetterContacts(keyword);
		data.addAll(li);
		// The adapter keeps showing the previous list until refreshAdapter hands this one to
		// setItems.
		contacts = data;
	}

	/**
	 * If force is false and the row count equals countItems, only a redraw is done. With 40 rows
	 * and countItems 41, the whole list is rebuilt. With 40 and 40, only notifyAdapterChanged
	 * runs.
	 */
	private void reloadContacts(boolean force) {
		if (contacts != null) {
			if (force || contacts.size() != contactSource.countItems()) {
				buildSectionedList();
				updateSearchHint();
				refreshAdapter();
			} else {
				notifyAdapterChanged();
			}
		} else {
			// The first load has no list yet, so it always takes the full build path.
			contacts = new ArrayList<SectionItem>();
			buildSectionedList();
			updateSearchHint();
			refreshAdapter();
		}
	}
	
	private List<SectionItem> filterPhoneContacts(String keyword) {
		List<SectionItem> data = new ArrayList<SectionItem>();
		// Scans the single items of phoneContactStore by index and keeps those matching the
		// keyword, all under the portrait section label.
		for (int i = 0; i < phoneContactStore.getSingleCount(); i++) {
			PortraitItem pi = phoneContactStore.getSingleItem(i);
			if (ContactFilter.matchesFetionContact(keyword, pi)) {
				data.add(new SectionItem(pi, adapter.getPortraitSection()));
			}
		}
		return data;
	}

	private List<SectionItem> filterFetionContacts(String keyword) {
		List<SectionItem> data = new ArrayList<SectionItem>();
		// The same chat groups that buildSectionedList labels as pending are reused here, all
		// filed under the contact section label.
		List<ConversationItem> souce = contactSource.getChatGroups();
		for (int i = 0; i < souce.size(); i++) {
			ConversationItem mc = souce.get(i);
			if (ContactFilter.matchesContactInfo(keyword, mc)) {
				data.add(new SectionItem(mc, adapter.contactSectionLabel()));
			}
		}
		return data;
	}

	private List<SectionItem> filterLetterContacts(String keyword) {
		List<SectionItem> data = new ArrayList<SectionItem>();
		List<SectionItem> data2 = new ArrayList<SectionItem>();
		// Walks the contacts from last to first, so results inside each letter come out in reverse
		// model order. With "adam" at 0 and "bob" at 1, bob is listed first. Contacts with a null
		// name are skipped entirely.
		for (int i = contactSource.getContactCount() - 1; i >= 0; i--) {
			ConversationItem mc = contactSource.getContactAt(i);
			if (mc.getName() != null) {
				if (ContactFilter.matchesContactInfo(keyword, mc)) {
					// The section title is the first character of the sort key, uppercased, so
					// "mike" files under "M". A blank key, or one starting with any other character,
					// goes to the "other" list.
					String sk = mc.getSortKey();
					char nc = StringUtils.isBlank(sk) ? ' ' : sk.charAt(0);
					if ((nc >= 'A' && nc <= 'Z') || (nc >= 'a' && nc <= 'z')) {
						char lc = new char[] {nc}[0];
						data.add(new SectionItem(mc, String.valueOf(lc).toUpperCase()));
					} else {
						data2.add(new SectionItem(mc, adapter.getOtherSection()));
					}
				}
			}
		}
		// Non-letter matches always follow the lettered ones, mirroring the normal-mode layout.
		data.addAll(data2);
		return data;
	}

	@Override
	protected final void onListRefresh(boolean more) {
		// In normal mode a pull-to-refresh forces a full rebuild. In search mode the trimmed text
		// is re-filtered, and a blank search box leaves the list untouched.
		if (listMode == ContactListMode.Normal) {
			reloadContacts(true);
		} else {
			Editable text = searchText.getText();
			if (!StringUtils.isBlank(text.toString())) {
				String keyword = text.toString().trim();
				filterContacts(keyword);
				refreshAdapter();
			}
		}
	}

	/**
	 * With exactly one number, the SMS invite opens directly. With several, a picker lists them as
	 * decimal strings, and ContactPickListener gets the original ids. With a null or empty list,
	 * only a toast is shown.
	 */
	static void openSectionContactList(ContactListActivity activity, ConversationItem item) {
		List<Long> phones = item.getNumberIds();
		if (phones != null && phones.size() == 1) {
			activity.showInviteSms(phones.get(0).longValue());
		} else if (phones != null && phones.size() > 1) {
			String[] names = new String[phones.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = String.valueOf(phones.get(i).longValue());
			}
			DialogFactory.showChoiceDialog(activity,
			  true, 0, activity.resources.getString(
			  R.string.contactlist_select_phone_num),
			  names, 0, new ContactPickListener(activity, phones)).show();
		} else {
			activity.getBaseContext();
			ToastUtils.showShortResource(R.string.contactlist_empty_phone_num);
		}
	}

	private void showInviteSms(long p) {
		// The invite text comes from resources and is sent to the number formatted as a decimal
		// string.
		String m = resources.getString(R.string.contactlist_invite_sms);
		IntentUtils.openSmsComposer(getBaseContext(),
		  String.valueOf(p), m);
	}

	private void openFetionContactList(ConversationItem item) {
		Intent i = new Intent();
		// The item travels as an intent extra, so ConversationItem must be Parcelable or
		// Serializable for this putExtra to compile.
		i.putExtra("fetion_displayItem", item);
		i.setClass(getBaseContext(), FetionContactListActivity.class);
		startActivity(i);
	}

	private void openContactCard(ConversationItem item) {
		Intent i = new Intent();
		// Only session types 1 and 3 open a card, keyed by entry id. Every other type just shows a
		// toast.
		if (item.getSessionType() == 1 || item.getSessionType() == 3) {
			i.setClass(getBaseContext(), FeiliaoCardActivity.class);
			i.putExtra("chat_contact_id", item.getEntryId());
			i.putExtra("feiliao_card_type", 61441);
			startActivity(i);
		} else {
			getBaseContext();
			ToastUtils.showShortResource(
			  R.string.contactlist_can_not_goto_visitcard);
		}
	}

	final void dialNumber(String num) {
		StringBuilder uri = new StringBuilder("tel:");
		uri.append(num);
		Uri callUri = Uri.parse(uri.toString());
		// ACTION_DIAL opens the dialer with "tel:" plus the number filled in but does not place
		// the call, so no call permission is needed.
		Intent intent = new Intent(Intent.ACTION_DIAL, callUri);
		startActivity(intent);
	}

	/**
	 * Hands the current list to the adapter, refreshes its sections, then redraws. It must run on
	 * the UI thread because it ends in notifyDataSetChanged.
	 */
	final void refreshAdapter() {
		sectionAdapter.setItems(contacts);
		sectionAdapter.updateSections();
		notifyAdapterChanged();
	}

	final void notifyAdapterChanged() {
		// Guards against calls that arrive before onCreate has created sectionAdapter.
		if (sectionAdapter != null) {
			sectionAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds the normal-mode list in a fixed order: group items (only while the partner network
	 * is visible), visible items, pending items, lettered contacts, then everything with a blank or
	 * non-letter sort key.
	 */
	private void buildSectionedList() {
		List<SectionItem> list = new ArrayList<SectionItem>();
		// Group items appear only while logonVisible is set, matching the partner rows in
		// filterContacts.
		if (fetionSettings.logonVisible) {
			List<ConversationItem> adds = contactSource.getGroupItems();
			for (int i = 0; i < adds.size(); i++) {
				ConversationItem item = adds.get(i);
				list.add(new SectionItem(item, adapter.groupSectionLabel()));
			}
		}

		List<ConversationItem> visible = contactSource.getVisibleItems();
		for (int i = 0; i < visible.size(); i++) {
			ConversationItem item = visible.get(i);
			list.add(new SectionItem(item, adapter.getVisibleSection()));
		}

		List<ConversationItem> pending = contactSource.getChatGroups();
		for (int i = 0; i < pending.size(); i++) {
			ConversationItem item = pending.get(i);
			list.add(new SectionItem(item, adapter.contactSectionLabel()));
		}

		List<SectionItem> group = new ArrayList<SectionItem>();
		// Walks forward, so lettered rows keep model order, unlike the reversed search results. A
		// sort key "zhang" files under "Z". A key that is blank or starts with "3" goes to the
		// other list that is appended last.
		for (int i = 0; i < contactSource.getContactCount(); i++) {
			ConversationItem mc = contactSource.getContactAt(i);
			String name = mc.getSortKey();
			if (StringUtils.isBlank(name)) {
				group.add(new SectionItem(mc, adapter.getOtherSection()));
			} else {
				char[] cs = new char[]{name.charAt(0)};
				if ((cs[0] >= 'A' && cs[0] <= 'Z') || (cs[0] >= 'a' && cs[0] <= 'z')) {
					list.add(new SectionItem(mc, new String(cs).toUpperCase()));
				} else {
					group.add(new SectionItem(mc, adapter.getOtherSection()));
				}
			}
		}
		list.addAll(group);
		contacts = list;
	}

	private void updateSearchHint() {
		// The count leaves out the visible items but keeps groups and pending rows. With 50 rows
		// and 5 visible items, the hint is formatted with 45.
		searchResultCount = (contacts.size() - contactSource.getVisibleItems().size());
		String search = String.format(resources.getString(R.string.contactlist_search_hint), searchResultCount);
		searchText.setHint(search);
	}

	/**
	 * Reset to false in onCreate.
	 */
	boolean pendingRefresh;
	/**
	 * Saved in onPause and restored in onResume, so the list reopens at the same first visible
	 * row.
	 */
	int lastScrollPosition;
	int searchResultCount;
	/**
	 * Supplies the portrait items that filterPhoneContacts scans.
	 */
	private ChatListManager phoneContactStore;
	/**
	 * Looked up by contact entry id when dialling, to find the numbers to offer.
	 */
	private ContactGroupCache phoneNumberStore;
	ContactStore chatStore;
	UserSettings userSettings;
	protected ContactListModel contactSource;
	ContactListSearchRunnable searchRunnable;
	/** Asks the server for the profiles of the rows that come to rest on screen. */
	ContactInfoEngine infoRequester = new ContactInfoEngine(0);
	LinearLayout helpView;
	public TextWatcher searchWatcher;
	/**
	 * Set when a context menu is built and read when one of its items is chosen, so it always
	 * refers to the row that was long-pressed.
	 */
	SectionItem selectedItem;
	/**
	 * Listens for the slide-back broadcast while registered.
	 */
	BroadcastReceiver slideBackReceiver;
	View.OnClickListener menuClickListener;
	View.OnClickListener searchButtonListener;
	View.OnClickListener clearButtonListener;
	View.OnClickListener tagClickListener;
	View.OnClickListener actionClickListener;
	View.OnClickListener contactActionListener;
	View.OnClickListener headerClickListener;
	ListListener contactListListener;
	AdapterView.OnItemClickListener itemClickListener;
	ScrollIdleListener sectionClickListener;
	View.OnTouchListener listTouchListener;

	@Override
	protected final boolean hasSearchBar() {
		return true;
	}

	/**
	 * The extra receiver is registered on top of the base class ones. It must stay paired with
	 * unregisterReceivers.
	 */
	@Override
	protected final void registerReceivers() {
		super.registerReceivers();
		IntentFilter filter = new IntentFilter("com.obvalin.feiliao.action.MAIN_ACTIVITY_SLIDE_BACK");
		registerReceiver(slideBackReceiver, filter);
	}

	/**
	 * Android throws if a receiver that was never registered is unregistered, so this relies on
	 * registerReceivers having run first.
	 */
	@Override
	protected final void unregisterReceivers() {
		super.unregisterReceivers();
		unregisterReceiver(slideBackReceiver);
	}

	/**
	 * initViews must run before any view field is touched. The adapter starts on an empty
	 * `contacts` list, which onResume fills through reloadContacts(false). An empty list only
	 * matches countItems when the model is also empty, in which case just a redraw happens.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactlist);
		initViews();
		helpView = (LinearLayout) findViewById(R.id.contactlist_help_view);
		contactSource = AppCore.getInstance().getContactListModel();
		// The model reports changes through contactListListener until onDestroy clears it.
		contactSource.setListener(contactListListener);
		chatStore = AppCore.getInstance().getSyncManager();
		phoneContactStore = AppCore.getInstance().getProfileManager();
		phoneNumberStore = AppCore.getInstance().getContactManager();
		userSettings = AppCore.getInstance().getStorageManager().userSettings;
		applyMenuBackground(topLeftController);
		topLeftController.setOnClickListener(menuClickListener);
		topRightController.setOnClickListener(searchButtonListener);
		titleView.setText(R.string.contactlist_tag);
		titleView.setOnClickListener(tagClickListener);
		searchDeleteButton.setOnClickListener(clearButtonListener);
		searchDeleteButton.setVisibility(View.INVISIBLE);
		searchText.addTextChangedListener(searchWatcher);
		headerView.setVisibility(View.VISIBLE);
		letterNavigateView.setLetters(adapter.getLetters());
		letterNavigateView.setListener(scrollListener);
		hideOverlayLetter();
		initSearchBar();
		contacts = new ArrayList<SectionItem>();
		getLayoutInflater();
		sectionAdapter = new SectionContactAdapter(ContactListActivity.this, adapter.getSectionTitles(), contacts);
		sectionAdapter.setItemClickListener(itemClickListener);
		((SectionContactAdapter) sectionAdapter).setInviteListener(actionClickListener);
		sectionAdapter.setScrollIdleListener(sectionClickListener);
		sectionAdapter.updateSections();
		contactListView.setAdapter(sectionAdapter);
		// The pinned header is inflated from the section layout, so the sticky title looks like
		// the section rows.
		contactListView.setPinnedHeader(getLayoutInflater().inflate(R.layout.contact_list_section, contactListView, false));
		contactListView.clearHeaderState();
		contactListView.setOnItemClickListener(sectionAdapter);
		contactListView.setOnScrollListener(sectionAdapter);
		contactListView.setOnRefreshListener(refreshListener);
		contactListView.setOnTouchListener(listViewTouchListener);
		listMode = ContactListMode.Normal;
		if (!userSettings.contactListHelpViewShown && AppCore.sessionFlag) {
			helpView.setVisibility(LinearLayout.GONE);
		}
		// Enables long-press menus on the list, handled by onCreateContextMenu.
		registerForContextMenu(contactListView);
		lastScrollPosition = 0;
		pendingRefresh = false;
	}

	@Override
	protected void onDestroy() {
		// Detaching first stops the shared model from calling into a destroyed activity.
		contactSource.setListener(null);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		lastScrollPosition = contactListView.getFirstVisiblePosition();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// In search mode the filtered results are kept instead of being replaced by the full list.
		if (listMode != ContactListMode.Search) {
			reloadContacts(false);
		}
		contactListView.setSelection(lastScrollPosition);
		super.onResume();
	}

	/**
	 * The menu position counts header views, so the header count is subtracted to index
	 * `contacts`. Long-presses on headers get no menu. Type 2 offers only chat. Type 4 offers
	 * "open" only for session id -1000. Any other type offers dial, plus chat for Feiliao users or
	 * Fetion friends. Data that is not a ConversationItem is treated as a PortraitItem.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int position = info.position;
		if (position >= contactListView.getHeaderViewsCount()) {
			selectedItem = (SectionItem) contacts.get(position - contactListView.getHeaderViewsCount());
			if (selectedItem.data instanceof ConversationItem) {
				ConversationItem mc = (ConversationItem) selectedItem.data;
				if (mc.getSessionType() == 2) {
					menu.clear();
					menu.setHeaderTitle(mc.getName());
					menu.add(0, MENU_CTX_ID_CHAT, 0, R.string.contactlist_context_menu_chat_name);
				} else if (mc.getSessionType() == 4) {
					if (mc.getSessionId() == -1000) {
						menu.clear();
						menu.setHeaderTitle(mc.getName());
						menu.add(0, MENU_CTX_ID_OPEN, 0, R.string.contactlist_context_menu_open_name);
					}
				} else {
					menu.clear();
					menu.setHeaderTitle(mc.getName());
					if (mc.isFeiliaoUser() || mc.isFetionFriend()) {
						menu.add(0, MENU_CTX_ID_CHAT, 0, R.string.contactlist_context_menu_chat_name);
					}
					menu.add(1, MENU_CTX_ID_DAIL, 1, R.string.contactlist_context_menu_dail_name);
				}
			} else {
				PortraitItem pi = (PortraitItem) selectedItem.data;
				menu.clear();
				menu.setHeaderTitle(pi.getDisplayName());
				menu.add(0, MENU_CTX_ID_CHAT, 0, R.string.contactlist_context_menu_chat_name);
			}
		}
	}

	/**
	 * Each action records its own code with CrashReporter. Chat sends type-2 sessions to group
	 * chat by session id, other conversations to ChatLauncher, and portraits to SingleChatActivity
	 * with chat type 1. The result of super is always returned.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		Object t = null;
		switch (item.getItemId()) {
		case MENU_CTX_ID_CHAT:
			CrashReporter.getInstance().recordCrash(11004);
			t = selectedItem.data;
			if (t instanceof ConversationItem) {
				ConversationItem mc = (ConversationItem) selectedItem.data;
				Intent intent = new Intent();
				if (mc.getSessionType() == 2) {
					intent.setClass(getBaseContext(), GroupChatActivity.class);
					intent.putExtra("chat_session_id", mc.getSessionId());
					startActivity(intent);
				} else {
					ChatLauncher.startSingleChat(
					  ContactListActivity.this, mc);
				}
			} else if (t instanceof PortraitItem) {
				PortraitItem pi = (PortraitItem) selectedItem.data;
				Intent intent = new Intent();
				intent.setClass(getBaseContext(), SingleChatActivity.class);
				intent.putExtra("chat_contact_id", pi.getContactId());
				intent.putExtra("chat_type", 1);
				startActivity(intent);
			}
			break;
		case MENU_CTX_ID_DAIL:
			CrashReporter.getInstance().recordCrash(11005);
			ConversationItem nc = (ConversationItem) selectedItem.data;
			// The numbers dialled or listed, and whether to show a picker, come from the group
			// found in phoneNumberStore by contact id.
			List<PhoneNumber> mos = phoneNumberStore.findContactEntry(nc.getEntryId()) != null
			  ? phoneNumberStore.findContactEntry(nc.getEntryId()).getNumbers() : null;
			List<Long> monos = nc.getNumberIds();
			if (mos == null || mos.isEmpty()) {
				ToastUtils.showShortResource(R.string.contactlist_empty_phone_num);
			} else if (mos.size() == 1) {
				dialNumber(String.valueOf(mos.get(0).getNumber()));
			} else {
				String[] numbers = new String[mos.size()];
				for (int i = 0; i < numbers.length; i++) {
					numbers[i] = mos.get(i).getNumber();
				}
				DialogFactory.showChoiceDialog(this, true, -1,
				  resources.getString(R.string.contactlist_select_phone_num),
				  numbers, 0, new NamePickListener(this, numbers)).show();
			}
			break;
		case MENU_CTX_ID_OPEN:
			t = selectedItem.data;
			if (t instanceof ConversationItem) {
				ConversationItem mc = (ConversationItem) t;
				// The id -1000 matches the case that gets the "open" item in onCreateContextMenu,
				// and it opens the contact sub-list. Other conversations open a card.
				if (mc.getSessionId() == -1000) {
					openFetionContactList(mc);
				} else {
					openContactCard(mc);
				}
			} else {
				getBaseContext();
				ToastUtils.showShortResource(R.string.contactlist_can_not_open);
			}
			break;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * In search mode, refresh filters the raw box text, untrimmed and even when blank, unlike
	 * onListRefresh. The toast is shown in both modes.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_OPT_ID_REFRESH:
			if (listMode == ContactListMode.Normal) {
				reloadContacts(true);
			} else {
				String keyword = searchText.getText().toString();
				filterContacts(keyword);
				refreshAdapter();
			}
			ToastUtils.showShortResource(R.string.contactlist_refresh_ok);
			break;
		case MENU_OPT_ID_EXIT:
			((MainContainerActivity) getParent()).confirmExit();
			break;
		} 
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only the exit item is added here.
		menu.add(0, MENU_OPT_ID_EXIT, 2, R.string.contactlist_option_menu_quit_name);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Consumes every touch that reaches the activity without being handled by a view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}
}
