/*
 * Shows a sectioned list of chat groups, group conversations and contacts so the user can pick a
 * chat partner, and returns the choice to the calling screen or opens a chat. onCreate takes the
 * shared caches from AppCore and reads the launch extras. It then calls buildSectionedList, which
 * picks one builder by fromType and fills contacts, and gives that list to a
 * ChatContactMixedAdapter. In search mode the builders filter by searchKeyword, and refreshList
 * must run afterwards to push the rebuilt list into the adapter. A pick either comes back through
 * setResult in returnSelection or, after the Fetion picker returns, through onActivityResult.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ChatListManager;
import com.obvalin.feiliao.cache.ContactStore;
import com.obvalin.feiliao.cache.ContactListModel;
import com.obvalin.feiliao.cache.MessageStore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.ui.activity.chat.support.ChatContactMixedAdapter;
import com.obvalin.feiliao.ui.activity.contact_list.BaseContactListActivity;
import com.obvalin.feiliao.ui.activity.contact_list.ContactListMode;
import com.obvalin.feiliao.ui.activity.contact_list.adapter.ContactFilter;
import com.obvalin.feiliao.ui.activity.contact_list.adapter.ContactListAdapter;
import com.obvalin.feiliao.ui.extview.sectionlistview.PinnedHeaderListView;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

public class ChatContactListActivity extends BaseContactListActivity
{

    /**
     * Read from the launch intent, 983041 if the extra is absent. It picks which builder
     * buildSectionedList runs, how returnSelection packs its result, and whether share extras are
     * passed on to the chat screen.
     */
    int fromType;
    /**
     * Compared only in onActivityResult: 16711681 returns the picked contact to the caller instead
     * of opening a chat.
     */
    int dataType;
    SelfContact selfContact;
    boolean fromShare;
    /**
     * Copied from selfContact.isMobileNumber() in onCreate. In buildSearchList it lets an entry
     * that is not a friend through, but only when that entry is online.
     */
    boolean showOnlineOnly;
    TextView topConfirmButton;
    Button confirmButton;

    /**
     * The text that ContactFilter matches against each entry while listMode is Search.
     */
    String searchKeyword;
    /**
     * -1 means no row is selected; onCreate and clearSearchState both reset it to that.
     */
    int selectedIndex;

    ContactListModel contactCache;
    MessageStore messageStore;
    ChatListManager chatListManager;
    ContactStore contactStore;

    View.OnClickListener clearSearchClickListener = new ClearSearchClickListener(this);

    SearchKeywordRunnable searchKeywordRunnable = new SearchKeywordRunnable(this);

    public TextWatcher searchTextWatcher = new SearchTextWatcher(this);

    /**
     * Starts GroupChatActivity for the entry, passing its entry id as "chat_session_id". It does
     * not finish this activity.
     */
    static void openGroupChat(ChatContactListActivity activity, ConversationItem conversationItem)
    {
        Intent intent = new Intent();
        intent.setClass(activity.getBaseContext(), GroupChatActivity.class);
        intent.putExtra("chat_session_id", conversationItem.getEntryId());
        activity.startActivity(intent);
    }

    /**
     * Stores the picked row as this activity's result. setResult only records the result, so the
     * caller still has to finish the activity for the result to be delivered.
     */
    static void returnSelection(ChatContactListActivity activity, SectionItem sectionItem)
    {
        Intent intent;
        if (sectionItem.data instanceof ConversationItem)
        {
            ConversationItem conversationItem = (ConversationItem) sectionItem.data;
            // With fromType 983042 the caller gets the user id, phone number and name. The early
            // return keeps the setResult at the end from replacing that result.
            if (activity.fromType == 983042)
            {
                Intent result = new Intent();
                result.putExtra("chat_contact_list_userid", conversationItem.getId());
                result.putExtra("chat_contact_list_phonenum", conversationItem.getPhoneNumber());
                result.putExtra("chat_contact_list_name", conversationItem.getName());
                activity.setResult(RESULT_OK, result);
                return;
            }
            intent = new Intent();
            // Other conversation entries are returned as contact type 16773123 together with their
            // id.
            intent.putExtra("chat_contact_list_contact_type", 16773123);
            intent.putExtra("chat_contact_id", conversationItem.getId());
        }
        else
        {
            Contact contact = (Contact) sectionItem.data;
            intent = new Intent();
            // Only a valid contact gets a type and id; otherwise the intent is returned with no
            // extras.
            if (contact.isValidContact())
            {
                intent.putExtra("chat_contact_list_contact_type", 16773121);
                intent.putExtra("chat_contact_id", contact.getContactId());
            }
        }
        activity.setResult(RESULT_OK, intent);
    }

    /**
     * Only the ASCII letters count, so 'k' and 'K' pass while '3', '#' and non-Latin letters do
     * not. Any entry that fails this test goes to the other section.
     */
    private static boolean isAsciiLetter(char c)
    {
        return (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z');
    }

    /**
     * setItems comes first so that updateSections and the redraw both work on the newly built
     * contacts list.
     */
    static void refreshList(ChatContactListActivity activity)
    {
        activity.sectionAdapter.setItems(activity.contacts);
        activity.sectionAdapter.updateSections();
        activity.sectionAdapter.notifyDataSetChanged();
    }

    /**
     * A new search result replaces the list, so a row selected in the old one is dropped.
     */
    static void clearSearchState(ChatContactListActivity activity)
    {
        activity.selectedIndex = -1;
    }

    /**
     * The adapter and list view may only be changed on the main thread, so the refresh is posted
     * there.
     */
    static void refreshOnUiThread(ChatContactListActivity activity)
    {
        activity.runOnUiThread(new ContactListRefreshRunnable(activity));
    }

    /**
     * Replaces contacts with a new list of SectionItems whose contents depend on fromType and
     * listMode. The adapter is not updated here.
     */
    final void buildSectionedList()
    {
        // For 983042 the rows are the conversation entries from expandPhoneNumbers. None of them
        // is checked for friend or validity.
        if (fromType == 983042)
        {
            List items = new ArrayList();
            // entries whose sort key does not start with a letter are appended after the lettered sections
            List otherItems = new ArrayList();
            List maskedContactList = contactCache.expandPhoneNumbers();
            // In search mode an entry stays only if ContactFilter matches it against
            // searchKeyword. Apart from that the two loops are the same.
            if (listMode == ContactListMode.Search)
            {
                for (int i = 0; i < maskedContactList.size(); i++)
                {
                    ConversationItem maskedContact = (ConversationItem) maskedContactList.get(i);
                    if (ContactFilter.matchesContactInfo(searchKeyword, maskedContact))
                    {
                        // Every sort key must be non-empty, because its first character picks the
                        // section.
                        char c = maskedContact.getSortKey().charAt(0);
                        if (isAsciiLetter(c))
                        {
                            char[] chArray = new char[1];
                            chArray[0] = c;
                            // The first letter is upper-cased to give the section name, so the
                            // sort key "bob" lands under "B".
                            String first = new String(chArray).toUpperCase();
                            items.add(new SectionItem(maskedContact, first));
                        }
                        else
                        {
                            String second = ContactListAdapter.getOtherSection();
                            otherItems.add(new SectionItem(maskedContact, second));
                        }
                    }
                }
            }
            else
            {
                for (int i = 0; i < maskedContactList.size(); i++)
                {
                    ConversationItem maskedContact = (ConversationItem) maskedContactList.get(i);
                    char c = maskedContact.getSortKey().charAt(0);
                    if (isAsciiLetter(c))
                    {
                        char[] chArray = new char[1];
                        chArray[0] = c;
                        String first = new String(chArray).toUpperCase();
                        items.add(new SectionItem(maskedContact, first));
                    }
                    else
                    {
                        String second = ContactListAdapter.getOtherSection();
                        otherItems.add(new SectionItem(maskedContact, second));
                    }
                }
            }
            // The letter sections keep the input order and are not sorted here. Non-letter entries
            // come after all of them. For example, sort keys "bob", "3x", "amy" give B(bob),
            // A(amy), then other(3x).
            items.addAll(otherItems);
            contacts = items;
        }
        else if (fromType == 983041)
        {
            buildSearchList();
        }
        else if (fromType == 983043)
        {
            buildOnlineContactList();
        }
        else
        {
            buildAllContactList();
        }
    }

    /**
     * Used for fromType 983041, the default. In Search mode it has two parts: group entries that
     * match the keyword, all under contactSectionLabel, and then the matching conversation entries
     * in letter and other sections. Chat groups appear only in Normal mode.
     */
    private void buildSearchList()
    {
        List items = new ArrayList();
        if (listMode == ContactListMode.Search)
        {
            List tgChatGroupProfiles = contactCache.getGroupItems();
            for (int i = 0; i < tgChatGroupProfiles.size(); i++)
            {
                ConversationItem tgChatGroupProfile = (ConversationItem) tgChatGroupProfiles.get(i);
                if (ContactFilter.matchesContactInfo(searchKeyword, tgChatGroupProfile))
                {
                    String groupName = ContactListAdapter.contactSectionLabel();
                    items.add(new SectionItem(tgChatGroupProfile, groupName));
                }
            }
            List otherItems = new ArrayList();
            List maskedContactList = contactCache.expandPhoneNumbers();
            for (int i = 0; i < maskedContactList.size(); i++)
            {
                ConversationItem maskedContact = (ConversationItem) maskedContactList.get(i);
                if (ContactFilter.matchesContactInfo(searchKeyword, maskedContact))
                {
                    // Friends are always kept. A non-friend is kept only when showOnlineOnly is
                    // true and it is online.
                    if (maskedContact.isFriend() || (showOnlineOnly && maskedContact.isOnline()))
                    {
                        char c = maskedContact.getSortKey().charAt(0);
                        if (isAsciiLetter(c))
                        {
                            char[] chArray = new char[1];
                            chArray[0] = c;
                            String first = new String(chArray).toUpperCase();
                            items.add(new SectionItem(maskedContact, first));
                        }
                        else
                        {
                            String second = ContactListAdapter.getOtherSection();
                            otherItems.add(new SectionItem(maskedContact, second));
                        }
                    }
                }
            }
            items.addAll(otherItems);
            contacts = items;
        }
        else
        {
            // Chat groups come first, but only when fetionSettings.logonVisible is set. All of
            // them share the groupSectionLabel section.
            if (fetionSettings.logonVisible)
            {
                List chatGroups = contactCache.getChatGroups();
                for (int i = 0; i < chatGroups.size(); i++)
                {
                    Object chatGroup = chatGroups.get(i);
                    String groupName = ContactListAdapter.groupSectionLabel();
                    items.add(new SectionItem(chatGroup, groupName));
                }
            }
            // Every group entry is added here without filtering, in the contactSectionLabel
            // section.
            List tgChatGroupProfiles = contactCache.getGroupItems();
            for (int i = 0; i < tgChatGroupProfiles.size(); i++)
            {
                Object tgChatGroupProfile = tgChatGroupProfiles.get(i);
                String groupName = ContactListAdapter.contactSectionLabel();
                items.add(new SectionItem(tgChatGroupProfile, groupName));
            }
            List otherItems = new ArrayList();
            List maskedContactList = contactCache.expandPhoneNumbers();
            for (int i = 0; i < maskedContactList.size(); i++)
            {
                ConversationItem maskedContact = (ConversationItem) maskedContactList.get(i);
                if (maskedContact.isFriend() || (showOnlineOnly && maskedContact.isOnline()))
                {
                    char c = maskedContact.getSortKey().charAt(0);
                    if (isAsciiLetter(c))
                    {
                        char[] chArray = new char[1];
                        chArray[0] = c;
                        String first = new String(chArray).toUpperCase();
                        items.add(new SectionItem(maskedContact, first));
                    }
                    else
                    {
                        String second = ContactListAdapter.getOtherSection();
                        otherItems.add(new SectionItem(maskedContact, second));
                    }
                }
            }
            items.addAll(otherItems);
            contacts = items;
        }

    }

    /**
     * Used for fromType 983043. Its lettered rows are Contact objects from contactStore, not
     * conversation entries, and they are filtered by isValidContact.
     */
    private void buildOnlineContactList()
    {
        List items = new ArrayList();
        if (listMode == ContactListMode.Search)
        {
            if (fetionSettings.logonVisible)
            {
                List chatGroups = contactCache.getChatGroups();
                for (int i = 0; i < chatGroups.size(); i++)
                {
                    Object chatGroup = chatGroups.get(i);
                    String groupName = ContactListAdapter.groupSectionLabel();
                    items.add(new SectionItem(chatGroup, groupName));
                }
            }
            // Group entries are checked with matchesContactInfo, while contacts below are checked
            // with matchesContact.
            List tgChatGroupProfiles = contactCache.getGroupItems();
            for (int i = 0; i < tgChatGroupProfiles.size(); i++)
            {
                ConversationItem tgChatGroupProfile = (ConversationItem) tgChatGroupProfiles.get(i);
                if (ContactFilter.matchesContactInfo(searchKeyword, tgChatGroupProfile))
                {
                    String groupName = ContactListAdapter.contactSectionLabel();
                    items.add(new SectionItem(tgChatGroupProfile, groupName));
                }
            }
            List otherItems = new ArrayList();
            List maskedContactList = contactStore.getContacts();
            for (int i = 0; i < maskedContactList.size(); i++)
            {
                Contact maskedContact = (Contact) maskedContactList.get(i);
                if (ContactFilter.matchesContact(searchKeyword, maskedContact))
                {
                    // Only contacts for which isValidContact returns true reach the list, in both
                    // modes.
                    if (maskedContact.isValidContact())
                    {
                        char c = maskedContact.getSortKey().charAt(0);
                        if (isAsciiLetter(c))
                        {
                            char[] chArray = new char[1];
                            chArray[0] = c;
                            String caseName = new String(chArray).toUpperCase();
                            items.add(new SectionItem(maskedContact, caseName));
                        }
                        else
                        {
                            String groupName = ContactListAdapter.getOtherSection();
                            otherItems.add(new SectionItem(maskedContact, groupName));
                        }
                    }
                }
            }
            items.addAll(otherItems);
            contacts = items;
        }
        else
        {
            if (fetionSettings.logonVisible)
            {
                List chatGroups = contactCache.getChatGroups();
                for (int i = 0; i < chatGroups.size(); i++)
                {
                    Object chatGroup = chatGroups.get(i);
                    String groupName = ContactListAdapter.groupSectionLabel();
                    items.add(new SectionItem(chatGroup, groupName));
                }
            }
            // In Normal mode every group entry is added, with no keyword check.
            List tgChatGroupProfiles = contactCache.getGroupItems();
            for (int i = 0; i < tgChatGroupProfiles.size(); i++)
            {
                Object tgChatGroupProfile = tgChatGroupProfiles.get(i);
                String groupName = ContactListAdapter.contactSectionLabel();
                items.add(new SectionItem(tgChatGroupProfile, groupName));
            }
            List otherItems = new ArrayList();
            List maskedContactList = contactStore.getContacts();
            for (int i = 0; i < maskedContactList.size(); i++)
            {
                Contact maskedContact = (Contact) maskedContactList.get(i);
                if (maskedContact.isValidContact())
                {
                    char c = maskedContact.getSortKey().charAt(0);
                    if (isAsciiLetter(c))
                    {
                        char[] chArray = new char[1];
                        chArray[0] = c;
                        String caseName = new String(chArray).toUpperCase();
                        items.add(new SectionItem(maskedContact, caseName));
                    }
                    else
                    {
                        String groupName = ContactListAdapter.getOtherSection();
                        otherItems.add(new SectionItem(maskedContact, groupName));
                    }
                }
            }
            items.addAll(otherItems);
            contacts = items;
        }

    }

    /**
     * The fallback for any fromType without its own builder. It holds chat groups (when
     * logonVisible) and valid contacts, with no group entries.
     */
    private void buildAllContactList()
    {
        List items = new ArrayList();
        if (listMode == ContactListMode.Search)
        {
            if (fetionSettings.logonVisible)
            {
                List chatGroups = contactCache.getChatGroups();
                for (int i = 0; i < chatGroups.size(); i++)
                {
                    Object chatGroup = chatGroups.get(i);
                    String groupName = ContactListAdapter.groupSectionLabel();
                    items.add(new SectionItem(chatGroup, groupName));
                }
            }
            List otherItems = new ArrayList();
            List maskedContactList = contactStore.getContacts();
            for (int i = 0; i < maskedContactList.size(); i++)
            {
                Contact maskedContact = (Contact) maskedContactList.get(i);
                // The keyword test comes before the validity test, and both must pass.
                if (ContactFilter.matchesContact(searchKeyword, maskedContact))
                {
                    if (maskedContact.isValidContact())
                    {
                        char c = maskedContact.getSortKey().charAt(0);
                        if (isAsciiLetter(c))
                        {
                            char[] chArray = new char[1];
                            chArray[0] = c;
                            String caseName = new String(chArray).toUpperCase();
                            items.add(new SectionItem(maskedContact, caseName));
                        }
                        else
                        {
                            String groupName = ContactListAdapter.getOtherSection();
                            otherItems.add(new SectionItem(maskedContact, groupName));
                        }
                    }
                }
            }
            items.addAll(otherItems);
            contacts = items;
        }
        else
        {
            if (fetionSettings.logonVisible)
            {
                List chatGroups = contactCache.getChatGroups();
                for (int i = 0; i < chatGroups.size(); i++)
                {
                    Object chatGroup = chatGroups.get(i);
                    String groupName = ContactListAdapter.groupSectionLabel();
                    items.add(new SectionItem(chatGroup, groupName));
                }
            }
            // The same lettered and other split as the search branch, just without the keyword
            // test.
            List otherItems = new ArrayList();
            List maskedContactList = contactStore.getContacts();
            for (int i = 0; i < maskedContactList.size(); i++)
            {
                Contact maskedContact = (Contact) maskedContactList.get(i);
                if (maskedContact.isValidContact())
                {
                    char c = maskedContact.getSortKey().charAt(0);
                    if (isAsciiLetter(c))
                    {
                        char[] chArray = new char[1];
                        chArray[0] = c;
                        String caseName = new String(chArray).toUpperCase();
                        items.add(new SectionItem(maskedContact, caseName));
                    }
                    else
                    {
                        String groupName = ContactListAdapter.getOtherSection();
                        otherItems.add(new SectionItem(maskedContact, groupName));
                    }
                }
            }
            items.addAll(otherItems);
            contacts = items;
        }

    }

    /**
     * super runs first, so the rebuild reads whatever state super leaves. Only contacts is
     * replaced; the adapter keeps its previous list until refreshList passes it the new one.
     */
    @Override
    protected final void setSearchVisible(boolean show)
    {
        super.setSearchVisible(show);
        buildSectionedList();
    }

    /**
     * The display work runs in ContactListShowRunnable, posted to the main thread.
     */
    protected final void showSearchResults()
    {
        runOnUiThread(new ContactListShowRunnable(this));
    }

    /**
     * Wired to the top-left back control in onCreate.
     */
    View.OnClickListener confirmClickListener = new ContactListConfirmListener(this);

    /**
     * Given to the adapter, which handles the row taps.
     */
    AdapterView.OnItemClickListener itemClickListener = new ContactListItemClickListener(this);

    View.OnClickListener topConfirmClickListener = new ContactListSelectListener(this);

    /**
     * Opens ChatSelectFetionListActivity. Its result comes back to onActivityResult under request
     * code 61441.
     */
    public final void openFetionContactPicker()
    {
        Intent i = new Intent();
        i.setClass(getBaseContext(), ChatSelectFetionListActivity.class);
        startActivityForResult(i, 61441);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only the picker's request code is handled here. Every code, handled or not, still goes
        // to super afterwards.
        switch (requestCode)
        {
        case 61441:
            // If the picker is cancelled nothing happens and this list stays open.
            if (resultCode == RESULT_OK)
            {
                // The picked user id is looked up in chatListManager to get the contact id that is
                // sent on.
                long fetionUserId = data.getLongExtra("fetion_contact_user_id", 0L);
                PortraitItem item = chatListManager.findItemById(fetionUserId);

                // With dataType 16711681 the contact goes back to the caller as type 16773122, and
                // no chat is opened.
                if (dataType == 16711681)
                {
                    Intent intent = new Intent();
                    intent.putExtra("chat_contact_list_contact_type", 16773122);
                    intent.putExtra("chat_contact_id", item.getContactId());
                    setResult(RESULT_OK, intent);
                }
                else
                {
                    Intent intent = new Intent(getBaseContext(), SingleChatActivity.class);
                    intent.putExtra("chat_contact_id", item.getContactId());
                    // Otherwise a single chat opens with chat_type 1.
                    intent.putExtra("chat_type", 1);

                    // For fromType 983044 the text and image to share are copied from this
                    // activity's own launch intent into the chat screen's intent.
                    if (fromType == 983044)
                    {
                        intent.putExtra("from_share", true);
                        intent.putExtra("share_content", getIntent().getStringExtra("share_content"));
                        intent.putExtra("share_image_path", (Uri) getIntent().getParcelableExtra("share_image_path"));
                    }
                    startActivity(intent);
                }
                // This screen closes in both branches, after the result is set or the chat is
                // started.
                finish();
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returning false reports activity-level touches as unhandled. List touches go to
     * listViewTouchListener, which onCreate sets.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout has to be set and initViews run before findViewById and the inherited view
        // fields are used below.
        setContentView(R.layout.activity_chat_contact_list);
        initViews();

        // All four stores come from the AppCore singleton. They must be set before
        // buildSectionedList reads them.
        contactCache = AppCore.getInstance().getContactListModel();
        messageStore = AppCore.getInstance().getDataCache();
        chatListManager = AppCore.getInstance().getProfileManager();
        contactStore = AppCore.getInstance().getSyncManager();
        fromType = getIntent().getIntExtra("chat_contact_list_from_type", 983041);
        dataType = getIntent().getIntExtra("chat_contact_list_data_type", 0);
        fromShare = getIntent().getBooleanExtra("from_share", false);

        topConfirmButton = (TextView) findViewById(R.id.card_top_rignt_controller);
        confirmButton = (Button) findViewById(R.id.chat_contact_list_confirm_button);
        // selfContact has to come from contactStore before showOnlineOnly can be derived from it.
        selfContact = contactStore.getSelfContact();
        showOnlineOnly = selfContact.isMobileNumber();

        // A starting empty list; buildSectionedList replaces it before the adapter is created.
        contacts = new ArrayList<>();

        topLeftController.setBackgroundResource(R.drawable.common_back_selector);
        topLeftController.setOnClickListener(confirmClickListener);
        topConfirmButton.setVisibility(View.VISIBLE);
        topConfirmButton.setBackgroundResource(R.drawable.common_btn_top_confirm_select);
        // The top confirm text button takes the place of the top-right controller, which is
        // hidden.
        topConfirmButton.setOnClickListener(topConfirmClickListener);
        topConfirmButton.setText(android.R.string.ok);
        topRightController.setVisibility(View.GONE);

        titleView.setText(R.string.chat_contact_list_title);

        // The clear-search button stays invisible while taking up layout space. Its click listener
        // is attached now, ahead of use.
        searchDeleteButton.setVisibility(View.INVISIBLE);
        searchDeleteButton.setOnClickListener(clearSearchClickListener);

        searchText.addTextChangedListener(searchTextWatcher);
        headerView.setVisibility(View.VISIBLE);

        letterNavigateView.setLetters(ContactListAdapter.getLetters());
        letterNavigateView.setListener(scrollListener);
        hideOverlayLetter();

        // The screen starts in Normal mode with nothing selected. listMode must be set before
        // buildSectionedList, because every builder branches on it.
        selectedIndex = -1;
        listMode = ContactListMode.Normal;
        buildSectionedList();

        LayoutInflater inflater = getLayoutInflater();
        // The adapter gets the fixed section titles and the contacts list that was just built.
        // updateSections then works out where each section starts.
        sectionAdapter = new ChatContactMixedAdapter(this, ContactListAdapter.getSectionTitles(), contacts);
        sectionAdapter.setItemClickListener(itemClickListener);
        sectionAdapter.updateSections();

        contactListView.setAdapter(sectionAdapter);

        // Passing the list view as parent while not attaching gives the header the list's layout
        // params without adding it as a child. The list then draws it as the pinned header.
        View pinnedHeaderView = inflater.inflate(R.layout.contact_list_section, contactListView, false);
        contactListView.setPinnedHeader(pinnedHeaderView);
        PinnedHeaderListView.clearHeaderState();

        // The adapter serves as both item-click and scroll listener, so it can handle taps and
        // keep the pinned header in step with scrolling.
        contactListView.setOnItemClickListener(sectionAdapter);
        contactListView.setOnScrollListener(sectionAdapter);
        contactListView.setOnTouchListener(listViewTouchListener);
    }

}
