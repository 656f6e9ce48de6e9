/*
 * Shows the single contacts of the ChatListManager as a sectioned list with a pinned header, a
 * letter navigator, a search box and a top-right confirm control. onCreate sets up the title bar
 * and the listeners, each built with this activity. It then calls buildSectionedList to fill the
 * shared contacts list and gives that list to a ChatContactSectionAdapter. listMode and
 * searchKeyword decide which contacts buildSectionedList keeps. After any rebuild,
 * refreshContactAdapter has to run so the adapter regroups and redraws the same list instance.
 */
package com.obvalin.feiliao.ui.activity.chat;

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
import com.obvalin.feiliao.cache.ContactListModel;
import com.obvalin.feiliao.cache.MessageStore;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.ui.activity.chat.support.ChatContactSectionAdapter;
import com.obvalin.feiliao.ui.activity.contact_list.BaseContactListActivity;
import com.obvalin.feiliao.ui.activity.contact_list.ContactListMode;
import com.obvalin.feiliao.ui.activity.contact_list.adapter.ContactFilter;
import com.obvalin.feiliao.ui.activity.contact_list.adapter.ContactListAdapter;
import com.obvalin.feiliao.ui.extview.sectionlistview.PinnedHeaderListView;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

public class ChatSelectFetionListActivity extends BaseContactListActivity {

    /**
     * Field initializers run before onCreate, so this watcher is built while no view exists yet;
     * onCreate attaches it to searchText only after initViews.
     */
    public TextWatcher searchTextWatcher = new SelectFetionSearchWatcher(this);
    
    ContactListModel configManager;
    /**
     * The source of the listed contacts: buildSectionedList reads its single items by index, from
     * 0 to getSingleCount() - 1.
     */
    ChatListManager contactStore;
    MessageStore messageStore;
    TextView topRightText;
    Button confirmButton;
    
    /**
     * Set to -1 in onCreate, before the list is built.
     */
    int selectedIndex;
    /**
     * Read only by buildSectionedList in Search mode, where it is passed to
     * ContactFilter.matchesFetionContact for each item.
     */
    String searchKeyword;
    
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_contact_list);
        initViews();
        // This text control replaces the base class's topRightController as the confirm action;
        // the controller itself is hidden further down.
        topRightText = (TextView) findViewById(R.id.card_top_rignt_controller);
        configManager = AppCore.getInstance().getContactListModel();
        contactStore = AppCore.getInstance().getProfileManager();
        messageStore = AppCore.getInstance().getDataCache();
        confirmButton = (Button) findViewById(R.id.chat_contact_list_confirm_button);
        // Must exist before buildSectionedList, which clears and fills it in place, and before the
        // adapter receives this same instance; rebuilding in place keeps the adapter looking at
        // current data.
        contacts = new ArrayList<SectionItem>();
        topLeftController.setBackgroundResource(R.drawable.common_back_selector);
        topLeftController.setOnClickListener(backClickListener);
        topRightText.setVisibility(View.VISIBLE);
        topRightText.setBackgroundResource(R.drawable.common_btn_top_confirm_select);
        topRightText.setOnClickListener(confirmClickListener);
        topRightText.setText(android.R.string.ok);
        topRightController.setVisibility(View.GONE);
        titleView.setText(R.string.chat_contact_list_fetion_title);
        searchDeleteButton.setOnClickListener(rightClickListener);
        searchDeleteButton.setVisibility(View.INVISIBLE);
        searchText.addTextChangedListener(searchTextWatcher);
        headerView.setVisibility(View.VISIBLE);
        
        // The navigator and the adapter get the same letters from ContactListAdapter, so navigator
        // letters and section names come from one source.
        letterNavigateView.setLetters(ContactListAdapter.getLetters());
        letterNavigateView.setListener(scrollListener);
        hideOverlayLetter();
        selectedIndex = -1;
        // The mode must be set before buildSectionedList, which branches on it. In Normal mode the
        // search keyword is ignored and every item is listed.
        listMode = ContactListMode.Normal;
        buildSectionedList();
        
        sectionAdapter = new ChatContactSectionAdapter(this, 
                ContactListAdapter.getLetters(), 
                contacts);
        sectionAdapter.setItemClickListener(itemClickListener);
        // Sections are computed from the freshly built contacts before the adapter is attached to
        // the list view.
        sectionAdapter.updateSections();
        contactListView.setAdapter(sectionAdapter);
                
        final LayoutInflater inflater = getLayoutInflater();
        // Inflated with the list as parent but not attached (false), so the header gets layout
        // params from the list without being added as a child.
        contactListView.setPinnedHeader(inflater.inflate(R.layout.contact_list_section, contactListView, false));
        PinnedHeaderListView.clearHeaderState();
        contactListView.setOnItemClickListener(sectionAdapter);
        contactListView.setOnScrollListener(sectionAdapter);
        contactListView.setOnTouchListener(listViewTouchListener);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false means the activity itself never consumes touch events that no view
        // handled.
        return false;
    }
    
    /**
     * These listeners are created as field initializers, before onCreate, and each one receives
     * this activity.
     */
    View.OnClickListener rightClickListener = new SelectFetionClearListener(this);
    View.OnClickListener backClickListener = new SelectFetionCloseListener(this);
    AdapterView.OnItemClickListener itemClickListener = new SelectFetionItemClickListener(this);
    View.OnClickListener confirmClickListener = new SelectFetionConfirmListener(this);
    

    
    /**
     * Rebuilds the sectioned contact list; in search mode only contacts matching the search keyword are kept.
     * Contacts whose sort key does not start with a latin letter go to the trailing section.
     */
    final void buildSectionedList() {
        // Cleared in place rather than replaced, because the adapter holds this exact list.
        contacts.clear();
        if (listMode == ContactListMode.Search) {
            // numList collects the trailing "other" section so it is appended after every letter
            // item; e.g. sort keys "7up", "bob", "" in that order give bob under B, then 7up and
            // the blank key under other.
            List<SectionItem> numList = new ArrayList<SectionItem>();
             for (int i=0;i < contactStore.getSingleCount();i++){
                 PortraitItem item = contactStore.getSingleItem(i);
                // The filter runs before the sort-key check, so contacts with blank keys are also
                // dropped when they don't match.
                if (!ContactFilter.matchesFetionContact(searchKeyword, item)) {
                    continue;
                }
                // A blank key has no first character worth reading, so it goes to the other
                // section before charAt(0) is reached.
                if (StringUtils.isBlank(item.getSortKey())) {
                    numList.add(new SectionItem(item,ContactListAdapter.getOtherSection()));
                    continue;
                }
                // Only ASCII letters form sections, and lowercase is folded to uppercase: 'q'
                // gives section "Q". Digits, punctuation and non-latin characters go to other.
                char index = item.getSortKey().charAt(0);
                if ((index >= 'A' && index <= 'Z')
                        || (index >= 'a' && index <= 'z')) {
                    contacts.add(new SectionItem(item,String.valueOf(index)
                            .toUpperCase()));
                } else {
                    numList.add(new SectionItem(item,ContactListAdapter.getOtherSection()));
                }
            }
            contacts.addAll(numList);
        } else {
            // Normal mode uses the same grouping as Search but keeps every item and never reads
            // searchKeyword.
            List<SectionItem>  numList = new ArrayList<SectionItem>();
            for (int i=0;i < contactStore.getSingleCount();i++){
                PortraitItem item = contactStore.getSingleItem(i);
                if(StringUtils.isBlank(item.getSortKey())){
                    numList.add(new SectionItem(item,ContactListAdapter.getOtherSection()));
                }else{
                    char index = item.getSortKey().charAt(0);
                    if ((index >= 'A' && index <= 'Z')
                            || (index >= 'a' && index <= 'z')) {
                        contacts.add(new SectionItem(item,String.valueOf(index)
                                .toUpperCase()));
                    } else {
                        numList.add(new SectionItem(item,ContactListAdapter.getOtherSection()));
                    }
                }
            }
            contacts.addAll(numList);
            
        }
    }

    /**
     * Call this after buildSectionedList. Sections are rebuilt before notifying, so the redrawn
     * list uses the new grouping.
     */
    static void refreshContactAdapter(ChatSelectFetionListActivity activity) {
        activity.sectionAdapter.updateSections();
        activity.sectionAdapter.notifyDataSetChanged();
    }
    
}
