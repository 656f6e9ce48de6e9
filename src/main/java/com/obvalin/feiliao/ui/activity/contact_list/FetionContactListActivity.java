/*
 * Shows the user's Fetion contacts as a list grouped by letter, with search, a robot card shortcut
 * and a chat entry in each contact's menu. onCreate wires up the views, subscribes to the contact
 * store through contactChangeListener and builds the first list into contacts. The section
 * adapter, the click listeners and the context menu all index into that shared contacts list.
 * FetionSearchWatcher debounces search edits to FetionSearchRunnable and FetionSearchThread. The
 * thread fills contacts through searchContacts, and enterSearchMode then switches the UI on the
 * main thread. Store changes return through FetionContactRefreshTask. After any rebuild of
 * contacts, refreshAdapter must run before the list shows it.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ChangeListener;
import com.obvalin.feiliao.cache.ChatListManager;
import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.settings.UserSettings;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;
import com.obvalin.feiliao.ui.activity.card.ObvalinRobotCardActivity;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.activity.contact_list.adapter.ContactFilter;
import com.obvalin.feiliao.ui.activity.contact_list.adapter.ContactListAdapter;
import com.obvalin.feiliao.ui.activity.contact_list.adapter.FetionContactAdapter;
import com.obvalin.feiliao.ui.extview.sectionlistview.PinnedHeaderListView;
import com.obvalin.feiliao.ui.extview.sectionlistview.ScrollIdleListener;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

public class FetionContactListActivity extends BaseContactListActivity
{
    UserSettings userSettings;
    /**
     * Source of the contacts. onCreate registers contactChangeListener on it and onDestroy removes
     * it, and both list builders read its single items by index.
     */
    ChatListManager contactStore;
    ChangeListener contactChangeListener = new FetionContactChangeAdapter(this);
    /**
     * Taken from the launching intent; it supplies the top-right avatar and is passed on to the
     * robot card.
     */
    ConversationItem fetionDisplayItem;
    RelativeLayout noDataPanel;
    /**
     * Set by onCreateContextMenu and read by onContextItemSelected, so the chosen menu item acts
     * on the row that was long-pressed.
     */
    PortraitItem selectedContact;
    SectionItem selectedSectionItem;
    /**
     * A single shared instance, so the watcher's removeCallbacks can cancel a pending search
     * before it posts a new one.
     */
    FetionSearchRunnable searchRunnable = new FetionSearchRunnable(this);

    /**
     * Size of the last list shown in the search hint, written by updateSearchHint.
     */
    int searchResultCount;

    Button searchButton;
    public TextWatcher searchTextWatcher = new FetionSearchWatcher(this);
    View.OnClickListener searchClearClickListener = new FetionSearchClearListener(this);
    private View.OnClickListener backClickListener = new FetionBackClickListener(this);
    private View.OnClickListener robotCardClickListener = new FetionRobotCardClickListener(this);
    private View.OnTouchListener touchListener = new FetionTouchListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new FetionItemClickListener(this);
    private View.OnClickListener tagClickListener = new FetionTagClickListener(this);
    ScrollIdleListener visibleContactsListener = new FetionVisibleContactsListener(this);

    /**
     * Opens the card screen for one contact by its id; the card type value is passed unchanged to
     * FeiliaoCardActivity.
     */
    static void openContactCard(FetionContactListActivity activity, PortraitItem contact)
    {
        Intent intent = new Intent();
        intent.setClass(activity.getBaseContext(), FeiliaoCardActivity.class);
        intent.putExtra("chat_contact_id", contact.getContactId());
        intent.putExtra("feiliao_card_type", 61442);
        activity.startActivity(intent);
    }

    /**
     * Rebuilds contacts from the store, keeping only entries that ContactFilter accepts for txt.
     * If a sort key starts with an ASCII letter, the contact goes under that letter in upper case;
     * blank keys and any other first character go to the other section. Store order is kept within
     * each group and no sorting is done. For example, sort keys "bob", "" and "9x" give B:bob,
     * then other:"", then other:"9x".
     */
    final void searchContacts(String txt)
    {
        int idx;
        List<SectionItem> matched = new ArrayList<SectionItem>();
        List<SectionItem> others = new ArrayList<>();
        for (idx = 0; idx < this.contactStore.getSingleCount(); ++idx)
        {
            PortraitItem contact = contactStore.getSingleItem(idx);
            if (!ContactFilter.matchesFetionContact(txt, contact))
            {
                continue;
            }

            String sname = contact.getSortKey();
            if (StringUtils.isBlank(sname))
            {
                others.add(new SectionItem(contact, ContactListAdapter.getOtherSection()));
                continue;
            }

            char lc = sname.charAt(0);
            // Only ASCII letters get their own section; a digit or an accented letter falls into
            // the other section.
            if (lc >= 'A' && lc <= 'Z' || lc >= 'a' && lc <= 'z')
            {
                String s = new String(new char[] { lc }).toUpperCase();
                matched.add(new SectionItem(contact, s));
                continue;
            }

            others.add(new SectionItem((Object)contact, ContactListAdapter.getOtherSection()));
        }

        // Appending the others after the matched entries puts the other section last, wherever
        // those contacts sit in the store.
        matched.addAll(others);
        // This replaces the list reference, so refreshAdapter must be called to hand the new list
        // to the section adapter.
        this.contacts = matched;
    }

    /**
     * Shows the list and hides the empty-state panel; showNoData does the reverse.
     */
    static void showContactList(FetionContactListActivity activity)
    {
        activity.contactListView.setVisibility(View.VISIBLE);
        activity.noDataPanel.setVisibility(View.GONE);
    }

    /**
     * Opens the robot card for the Fetion display item. Flag 0x4000000 is FLAG_ACTIVITY_CLEAR_TOP,
     * so an existing instance of that screen in the task is brought forward and the activities
     * above it are closed.
     */
    static void openRobotCard(FetionContactListActivity activity)
    {
        Intent intent = new Intent();
        intent.setClass(activity.getBaseContext(), ObvalinRobotCardActivity.class);
        intent.putExtra("fetion_displayItem", activity.fetionDisplayItem);
        intent.setFlags(0x4000000);
        activity.startActivity(intent);
    }

    /**
     * Puts the current size of contacts into the search field's hint through the format string
     * resource; 42 contacts fills the template with 42. It only reads the list, so call it after
     * contacts is rebuilt.
     */
    final void updateSearchHint()
    {
        searchResultCount = contacts.size();
        String template = resources.getString(R.string.contactlist_fetion_search_hint);
        String hstr = String.format(template, new Object[] {
                Integer.valueOf(searchResultCount)
        });
        searchText.setHint(hstr);
    }

    final void showNoData()
    {
        contactListView.setVisibility(View.GONE);
        noDataPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Passes contacts to the section adapter, recomputes its sections and then redraws, so the
     * sections match the new items before the list is drawn.
     */
    final void refreshAdapter()
    {
        this.sectionAdapter.setItems(this.contacts);
        this.sectionAdapter.updateSections();
        this.sectionAdapter.notifyDataSetChanged();
    }

    /**
     * Groups contacts the same way as searchContacts but over every store entry with no filter;
     * normal mode uses this.
     */
    public final void buildContactList()
    {
        int idx;
        List<SectionItem> matched = new ArrayList<SectionItem>();
        List<SectionItem> others = new ArrayList<SectionItem>();
        for (idx = 0; idx < contactStore.getSingleCount(); ++idx) {
            PortraitItem contact = contactStore.getSingleItem(idx);
            String sname = contact.getSortKey();
            if (StringUtils.isBlank(sname))
            {
                others.add(new SectionItem((Object)contact, adapter.getOtherSection()));
                continue;
            }

            char lc = sname.charAt(0);
            if (lc >= 'A' && lc <= 'Z' || lc >= 'a' && lc <= 'z')
            {
                String s = new String(new char[] { lc }).toUpperCase();
                matched.add(new SectionItem((Object)contact, s));
                continue;
            }
            others.add(new SectionItem((Object)contact, adapter.getOtherSection()));
        }
        matched.addAll(others);
        this.contacts = matched;
    }

    /**
     * Called from FetionSearchThread off the main thread, so the view changes are posted to the UI
     * thread through FetionSearchModeTask.
     */
    protected final void enterSearchMode()
    {
        runOnUiThread(new FetionSearchModeTask(this));
    }

    @Override
    public boolean onContextItemSelected(MenuItem aItem)
    {
        // Item 5 is the chat entry added in onCreateContextMenu; it opens a single chat with the
        // contact held in selectedContact.
        switch (aItem.getItemId()) {
            case 5: {
                PortraitItem contact = this.selectedContact;
                Intent intent = new Intent();
                intent.setClass(this.getBaseContext(), SingleChatActivity.class);
                intent.putExtra("chat_contact_id", contact.getContactId());
                intent.putExtra("chat_type", 1);
                this.startActivity(intent);
                break;
            }
        }
        return super.onContextItemSelected(aItem);
    }

    @Override
    protected void onCreate(Bundle aBundle) {
        super.onCreate(aBundle);
        // The layout must be set before the findViewById calls below, because they look up views
        // in it.
        this.setContentView(R.layout.activity_contactlist);
        this.initViews();
        this.noDataPanel = (RelativeLayout)this.findViewById(R.id.contact_list_no_data_panel);
        this.fetionDisplayItem = (ConversationItem)this.getIntent().getSerializableExtra("fetion_displayItem");
        this.headerView.setVisibility(View.VISIBLE);
        this.searchButton = (Button)this.findViewById(R.id.contact_list_search_operation);
        topLeftController.setBackgroundResource(R.drawable.common_back_selector);
        topLeftController.setOnClickListener(backClickListener);
        // Loads the display item's portrait and rounds it for the top-right button, which opens
        // the robot card.
        Bitmap avatarBmp = PortraitHelper.getOrLoadPortrait(this.fetionDisplayItem);
        avatarBmp = PortraitHelper.toRoundedAvatar(avatarBmp, this);
        BitmapDrawable bmpDrawable = new BitmapDrawable(avatarBmp);
        topRightController.setBackgroundDrawable(bmpDrawable);
        topRightController.setVisibility(View.VISIBLE);
        topRightController.setOnClickListener(robotCardClickListener);
        this.titleView.setText(R.string.fetion_contact_list_tag);
        searchDeleteButton.setOnClickListener(searchClearClickListener);
        this.searchDeleteButton.setVisibility(View.INVISIBLE);
        this.searchText.addTextChangedListener(searchTextWatcher);
        this.letterNavigateView.setLetters(ContactListAdapter.getLetters());
        this.letterNavigateView.setListener(this.scrollListener);
        this.hideOverlayLetter();
        this.contactStore = AppCore.getInstance().getProfileManager();
        // From here on, store changes reach the list through FetionContactRefreshTask until
        // onDestroy clears the listener.
        this.contactStore.setChangeListener(this.contactChangeListener);
        this.userSettings = AppCore.getInstance().getStorageManager().userSettings;
        this.contacts = new ArrayList<>();
        this.buildContactList();
        // At first the hint shows the full contact count.
        this.updateSearchHint();
        this.getLayoutInflater();
        this.sectionAdapter = new FetionContactAdapter(
                this,
                ContactListAdapter.getLetters(),
                this.contacts);

        this.sectionAdapter.setItemClickListener(this.itemClickListener);
        this.sectionAdapter.setScrollIdleListener(visibleContactsListener);
        // Sections are computed once here before the adapter is attached; later rebuilds go
        // through refreshAdapter.
        this.sectionAdapter.updateSections();
        this.contactListView.setAdapter(this.sectionAdapter);
        View sectionView = this.getLayoutInflater().inflate(R.layout.contact_list_section, this.contactListView, false);
        this.contactListView.setPinnedHeader(sectionView);
        PinnedHeaderListView.clearHeaderState();
        this.contactListView.setOnItemClickListener((AdapterView.OnItemClickListener)this.sectionAdapter);
        this.contactListView.setOnScrollListener(this.sectionAdapter);
        this.contactListView.setOnTouchListener(this.touchListener);
        // The list starts in normal mode; the search watcher and FetionSearchModeTask switch modes
        // later.
        this.listMode = ContactListMode.Normal;
        // Long presses on list rows then open the menu built in onCreateContextMenu.
        this.registerForContextMenu((View)this.contactListView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu aMenu, View aView, ContextMenu.ContextMenuInfo aContextMenuInfo)
    {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)aContextMenuInfo;
        int position = info.position;
        // Header rows have no contact, so no menu is built for them. Any other position minus the
        // header count gives the index into contacts.
        if (position < this.contactListView.getHeaderViewsCount())
        {
            return;
        }
        this.selectedSectionItem = (SectionItem) this.contacts.get(position -
                this.contactListView.getHeaderViewsCount());
        this.selectedContact = (PortraitItem)this.selectedSectionItem.data;
        aMenu.clear();
        aMenu.setHeaderTitle((CharSequence)this.selectedContact.getDisplayName());
        // Item id 5 is the value onContextItemSelected checks for.
        aMenu.add(0, 5, 0, R.string.contactlist_context_menu_chat_name);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu aMenu)
    {
        boolean result = super.onCreateOptionsMenu(aMenu);
        return result;
    }

    @Override
    protected void onDestroy() {
        // Unregisters from the store so that later changes no longer post refresh tasks for this
        // closed activity.
        this.contactStore.setChangeListener(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem aItem) {
        switch (aItem.getItemId()) {
            // Option 101 rebuilds the list for the current mode: the full list in normal mode, or
            // the current search text in search mode. It then redraws and shows a confirmation
            // toast.
            case 101: {
                if (this.listMode == ContactListMode.Normal) {
                    this.buildContactList();
                    this.refreshAdapter();
                } else {
                    this.searchContacts(this.searchText.getText().toString());
                    this.refreshAdapter();
                }
                ToastUtils.showShortResource(R.string.contactlist_refresh_ok);
                break;
            }
            default: {
                break;
            }
        }
        return super.onOptionsItemSelected(aItem);
    }

    @Override
    protected void onResume()
    {
        // Redraws from the adapter's current data on every resume.
        this.sectionAdapter.notifyDataSetChanged();
        // An empty list in normal mode shows the loading dialog only on the first visit, which
        // user settings record; later visits go straight to the no-data panel. An empty search
        // result shows neither.
        if (this.contacts.size() == 0 &&
                this.listMode == ContactListMode.Normal) {
            if (this.userSettings.contactListLoadingShownFlag) {
                this.showNoData();
            } else {
                this.showProgressDialog(getString(R.string.fetion_contact_list_loading_msg));
                // After 3000 ms FetionLoadingTimeoutTask closes the dialog and shows the no-data
                // panel if contacts is still empty; a store change in that time can fill the list
                // first.
                this.handler.postDelayed(new FetionLoadingTimeoutTask(this), 3000);
                this.userSettings.markContactListLoadingShown();
            }
        }
        super.onResume();
    }

    @Override
    public boolean onTouchEvent(MotionEvent aEvent)
    {
        // Returning false leaves touches on the activity itself unhandled; touches on the list go
        // to FetionTouchListener instead.
        return false;
    }
}
