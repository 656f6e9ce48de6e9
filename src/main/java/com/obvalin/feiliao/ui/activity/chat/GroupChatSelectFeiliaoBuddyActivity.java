/*
 * Lets the user pick contacts from a sectioned, letter-indexed list built from the contact store.
 * onCreate reads the intent extras: the maximum count, from_type, an optional IdFilter and the ids
 * chosen earlier. It then builds the list with buildSectionedList, creates a ContactSelectAdapter
 * over it and checks the earlier ids. The contacts field is shared by the builder and the adapter,
 * so refreshContacts rebuilds it and hands the new list to the existing adapter through setItems.
 * The back key goes to confirmDiscard, which asks for confirmation before throwing away a
 * non-empty selection.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.os.Bundle;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ConnectionManager;
import com.obvalin.feiliao.cache.ContactStore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.ui.activity.chat.support.ContactSelectAdapter;
import com.obvalin.feiliao.ui.activity.contact_list.BaseContactListActivity;
import com.obvalin.feiliao.ui.activity.contact_list.ContactListMode;
import com.obvalin.feiliao.ui.activity.contact_list.adapter.ContactFilter;
import com.obvalin.feiliao.ui.activity.contact_list.adapter.ContactListAdapter;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 联系人选择界面
 */
public class GroupChatSelectFeiliaoBuddyActivity extends BaseContactListActivity {

    /**
     * topConfirmClickListener<li> 标题栏确认按钮事件<br/> Button confirmButton<li> 确认按钮
     */
    Button confirmButton;
    ConnectionManager sessionManager;
    long maxNumber;
    TextView topRightText;
    /**
     * Picks the dialog text and callback in confirmDiscard; defaults to 983043 when the extra is
     * absent.
     */
    int fromType;
    /**
     * When non-null, only contacts for which isContactSelected returns true are listed; when null,
     * every non-hidden contact except self is eligible.
     */
    IdFilter selectFilter;
    ContactStore contactManager;
    Contact selfContact;
    /**
     * Ids from the "selected_user_list" extra, possibly null; they are checked in the adapter only
     * after it is created in onCreate.
     */
    long[] selectedUserIds;
    /**
     * Read only when listMode is Search, where ContactFilter.matchesContact tests it against each
     * contact.
     */
    String searchKeyword;
    SearchRunnable searchRunnable = new SearchRunnable(this);
    public TextWatcher searchTextWatcher = new BuddySearchTextWatcher(this);
    View.OnClickListener clearSearchClickListener = new BuddyClearSearchClickListener(this);

    View.OnClickListener backClickListener = new ActionClickListener(this);

    AdapterView.OnItemClickListener itemClickListener = new ContactItemClickListener(
            this);

    View.OnClickListener topConfirmClickListener = new DoneClickListener(this);
    Comparator contactComparator = new IntegerComparator(this);

    // 重新生成联系人列表并刷新界面
    static void refreshContacts(GroupChatSelectFeiliaoBuddyActivity activity) {
        // Clearing first empties the list the adapter still holds. buildSectionedList then assigns
        // a fresh list, and setItems must hand that list over, or the adapter keeps showing the
        // emptied one.
        activity.contacts.clear();
        activity.buildSectionedList();
        activity.sectionAdapter.setItems(activity.contacts);
        activity.sectionAdapter.updateSections();
        activity.sectionAdapter.notifyDataSetChanged();
        // The clear-search button starts invisible in onCreate and only becomes visible after a
        // rebuild here.
        activity.searchDeleteButton.setVisibility(View.VISIBLE);
        activity.refreshViewState();
    }

    // 按首字母分组生成联系人列表，非字母开头的排在最后
    final void buildSectionedList() {
        // Contacts whose sort key starts with an ASCII letter go to letterList and all others to
        // numberList. Order within each list is the order getContacts returns; nothing is sorted
        // here.
        List letterList = new ArrayList();
        List numberList = new ArrayList();
        List contactList = contactManager.getContacts();

        // Search mode applies the same visibility, self and filter checks as the other branch,
        // plus a keyword match.
        if (listMode == ContactListMode.Search) {
            for (int i = 0; i < contactList.size(); i++) {
                Contact contact = (Contact) contactList.get(i);

                if (selectFilter != null) {
                    // Hidden contacts and the user's own contact are always skipped, so
                    // selfContact must be set before this runs.
                    if (!contact.isHidden() && contact.getContactId() != selfContact.getContactId() &&  selectFilter.isContactSelected(contact.getContactId())) {
                        if (ContactFilter.matchesContact(searchKeyword, contact)) {

                            // Needs a sort key of at least one character. For example, "zhang"
                            // gives section "Z", while "3abc" or a key starting with a CJK
                            // character goes to the adapter's other section.
                            char c = contact.getSortKey().charAt(0);

                            // Only ASCII letters count, so a lowercase start such as 'm' becomes
                            // the upper-case section "M".
                            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                                char charArray[] = new char[1];

                                charArray[0] = c;

                                String s = new String(charArray).toUpperCase();

                                letterList.add(new SectionItem(contact, s));
                            } else {
                                String s = adapter.getOtherSection();

                                numberList.add(new SectionItem(contact, s));
                            }
                        }
                    }
                } else {
                    if (!contact.isHidden() && contact.getContactId() != selfContact.getContactId()) {
                        if (ContactFilter.matchesContact(searchKeyword, contact)) {

                            char c = contact.getSortKey().charAt(0);

                            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                                char charArray[] = new char[1];

                                charArray[0] = c;

                                String s = new String(charArray).toUpperCase();

                                letterList.add(new SectionItem(contact, s));
                            } else {
                                String s = adapter.getOtherSection();

                                numberList.add(new SectionItem(contact, s));
                            }
                        }
                    }
                }
            }

            // Appending numberList puts the other section after every letter section.
            letterList.addAll(numberList);

            this.contacts = letterList;

        } else {
            // Non-search mode: the same grouping, but no keyword test.
            for (int i = 0; i < contactList.size(); i++) {
                Contact contact = (Contact) contactList.get(i);

                if (selectFilter != null) {
                    if (!contact.isHidden()&& contact.getContactId() != selfContact.getContactId() && selectFilter.isContactSelected(contact.getContactId())) {
                        char c = contact.getSortKey().charAt(0);

                        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                            char charArray[] = new char[1];

                            charArray[0] =  c;

                            String s = new String(charArray).toUpperCase();

                            letterList.add(new SectionItem(contact, s));
                        } else {
                            String s = adapter.getOtherSection();

                            numberList.add(new SectionItem(contact, s));
                        }
                    }
                } else {
                    if (!contact.isHidden()&& contact.getContactId() != selfContact.getContactId()) {
                        char c = contact.getSortKey().charAt(0);

                        if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                            char charArray[] = new char[1];

                            charArray[0] = c;

                            String s = new String(charArray).toUpperCase();

                            letterList.add(new SectionItem(contact, s));
                        } else {
                            String s = adapter.getOtherSection();

                            numberList.add(new SectionItem(contact, s));
                        }
                    }
                }
            }

            // As in search mode, non-letter contacts end up last.
            letterList.addAll(numberList);

            this.contacts = letterList;
        }
    }

    /**
     * A rebuilt list is shown from its first row.
     */
    final void refreshViewState() {
        // Scrolls the list back to the first row.
        contactListView.setSelection(0);
    }

    // 确认Discard
    final void confirmDiscard() {
        // Each known from_type value selects its own dialog strings and callback. In every branch
        // an empty selection finishes at once, without a dialog.
        if (fromType == 983041) {
            if (((ContactSelectAdapter)sectionAdapter).getSelectedIds().size() > 0) {
                DialogFactory.showCustomConfirmDialog(this,
                        getString(R.string.chat_group_discard_create_group_title),
                        getString(R.string.chat_group_discard_create_group),
                        getString(android.R.string.ok),
                        getString(android.R.string.cancel), new ExitCallback(this));
            } else {
                finish();
            }
        } else if (fromType == 983043) {
            if (((ContactSelectAdapter)sectionAdapter).getSelectedIds().size() > 0) {
                DialogFactory.showCustomConfirmDialog(this,
                        getString(R.string.chat_group_discard_select_member_title),
                        getString(R.string.chat_group_discard_select_member),
                        getString(android.R.string.ok),
                        getString(android.R.string.cancel), new CancelCallback(this));
            } else {
                finish();
            }
        } else if (fromType == 983042) {
            if (((ContactSelectAdapter)sectionAdapter).getSelectedIds().size() > 0) {
                DialogFactory.showCustomConfirmDialog(this,
                        getString(R.string.chat_group_discard_create_muti_send_title),
                        getString(R.string.chat_group_discard_create_muti_send),
                        getString(android.R.string.ok),
                        getString(android.R.string.cancel), new FinishCallback(this));
            } else {
                finish();
            }
        } else {
            // Any other from_type value uses the select-member texts, like 983043, but with a
            // CloseCallback.
            if (((ContactSelectAdapter)sectionAdapter).getSelectedIds().size() > 0) {
                DialogFactory.showCustomConfirmDialog(this,
                        getString(R.string.chat_group_discard_select_member_title),
                        getString(R.string.chat_group_discard_select_member),
                        getString(android.R.string.ok),
                        getString(android.R.string.cancel), new CloseCallback(this));
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        sessionManager = AppCore.getInstance().getEventManager();
        // The int extra is widened to long; it is 0 when absent.
        maxNumber = getIntent().getIntExtra("max_number", 0);
        fromType = getIntent().getIntExtra("from_type",
                983043);
        // A Serializable extra; when it is absent the cast yields null, meaning no filtering.
        selectFilter = (IdFilter) getIntent().getSerializableExtra(
                "group_chat_select_filter");
        selectedUserIds = getIntent().getLongArrayExtra(
                "selected_user_list");

        // -----布局文件添加各个部件的View----------
        setContentView(R.layout.activity_chat_contact_list);

        // 初始化
        initViews();

        // This text view, not topRightController, acts as the Done button wired to
        // topConfirmClickListener.
        topRightText = (TextView) findViewById(R.id.card_top_rignt_controller);
        headerView.setVisibility(View.VISIBLE);
        // selfContact must be loaded before buildSectionedList, which compares every contact id
        // against it.
        contactManager = AppCore.getInstance().getSyncManager();
        selfContact = contactManager.getSelfContact();
        confirmButton = (Button) findViewById(R.id.chat_contact_list_confirm_button);
        // A placeholder list; buildSectionedList replaces it with the built list.
        contacts = new ArrayList<SectionItem>();

        /** 设置顶部标题 TopLeft Controller */
        topLeftController.setBackgroundResource(R.drawable.common_cancel);
        topLeftController.setOnClickListener(backClickListener);

        /** 设置顶部标题 TopRight controller */
        topRightController.setVisibility(View.INVISIBLE);
        // topRightController is hidden and loses its listener, and later becomes GONE, so only
        // topRightText occupies the corner.
        topRightController.setOnClickListener(null);

        /** 设置顶部标题 "Done" button */
        topRightText.setVisibility(View.VISIBLE);
        topRightText
                .setBackgroundResource(R.drawable.common_btn_top_confirm_select);
        topRightText.setOnClickListener(topConfirmClickListener);
        topRightText.setText(R.string.chat_group_select_buddy_ok);

        topRightController.setVisibility(View.GONE);

        /** 设置标题名称 */
        if(fromType == 983041 || fromType == 983043)
        {
        	 titleView.setText(R.string.chat_group_choice_buddy_tag_from_card);
        }else
        {
        	 titleView.setText(R.string.chat_group_choice_buddy_tag_from_card);
        }
       

        searchDeleteButton.setOnClickListener(clearSearchClickListener);
        // Hidden until the first refreshContacts call makes it visible.
        searchDeleteButton.setVisibility(View.INVISIBLE);

		searchText.addTextChangedListener(searchTextWatcher);
		
	    // The letter bar uses the same letters as ContactListAdapter, and scrollListener moves the
	    // list when a letter is picked.
	    letterNavigateView.setLetters(ContactListAdapter.getLetters());
	    letterNavigateView.setListener(scrollListener);
	    
		hideOverlayLetter();
		// Builds contacts before the ContactSelectAdapter below is created with that list.
		buildSectionedList();
		getLayoutInflater();
		// The adapter gets the list built above; later rebuilds must hand over the new list via
		// setItems().
		sectionAdapter = new ContactSelectAdapter(this, ContactListAdapter.getSectionTitles(), contacts);
		// The earlier choice is checked once the adapter exists.
		if (selectedUserIds != null && selectedUserIds.length > 0) {
			((ContactSelectAdapter)sectionAdapter).selectAll(selectedUserIds);
	    }
		sectionAdapter.setItemClickListener(itemClickListener);
		sectionAdapter.updateSections();
		contactListView.setAdapter(sectionAdapter);
		// The pinned header is inflated without attaching it to the list, so the list view manages
		// it itself.
		contactListView.setPinnedHeader(getLayoutInflater().inflate(R.layout.contact_list_section, contactListView, false));
		contactListView.clearHeaderState();
		contactListView.setOnItemClickListener(sectionAdapter);
		contactListView.setOnScrollListener(sectionAdapter);
		// The adapter serves as both the item-click and the scroll listener of the list.
		contactListView.setOnTouchListener(listViewTouchListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish never runs; confirmDiscard
        // decides whether to leave.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmDiscard();
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves activity-level touches unconsumed.
        return false;
    }


}
