/*
 * Runs a search for a friend by number and shows the match in a list. The search box only accepts
 * digits, and the search button's listener leads to startSearch, which shows a progress dialog and
 * sends the typed text to the shared manager from AppCore. Results come back through the listener
 * that onCreate registers on that manager, and showResult swaps the list's single entry. The
 * listener is cleared in onDestroy so the manager stops reporting to a finished screen.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ItemListener;
import com.obvalin.feiliao.cache.ChatListManager;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.contact_list.adapter.AddFriendResultAdapter;
import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen for adding a friend by number. It shares the app-wide ProfileManager, receives
 * results through searchListener, and lists them with AddFriendResultAdapter.
 */
public class AddFetionFriendActivity extends BaseActivity
{
    Resources resources;

    ChatListManager searchManager;

    ImageView backButton;
    ImageView topRightController;
    TextView titleView;
    LinearLayout rightContainer;
    EditText searchText;
    Button searchButton;
    ListView resultList;
    TextView noResultView;

    AddFriendResultAdapter resultAdapter;

    /**
     * Backing list for resultAdapter. showResult changes it in place and then notifies the
     * adapter, so it is created once in onCreate and never reassigned.
     */
    List results;
    /**
     * The signed-in user's own contact, read from the sync manager when the screen is created.
     */
    Contact currentContact;

    String keyword;

    View.OnClickListener backClickListener = new BackClickListener(this);

    /**
     * Built like the other listeners with this activity, so its handler can reach the fields here
     * through the instance it holds.
     */
    View.OnClickListener cancelClickListener = new SearchClickListener(this);

    View.OnClickListener searchClickListener = new SearchButtonClickListener(this);

    ItemListener searchListener = new SearchResultListener(this);

    View.OnClickListener resultClickListener = new InviteClickListener(this);

    // Shows the progress dialog and searches for the number typed in the search box.
    static void startSearch(AddFetionFriendActivity activity) {
        activity.showProgressDialog(activity.resources.getString(R.string.add_fetion_friend_search_dialog_msg));
        // Reads whatever is in the box at the moment of the click. An empty box is sent unchanged
        // as an empty string.
        String keyword = activity.searchText.getText().toString();
        activity.searchManager.requestByName(keyword);
    }

    // Replaces the result list with the single found friend.
    static void showResult(AddFetionFriendActivity activity, PortraitItem friend) {
        // Clearing before adding makes each new hit replace the last one, so the list holds at
        // most one friend.
        activity.results.clear();
        activity.results.add(friend);
        activity.resultAdapter.notifyDataSetChanged();
        // A shown result always hides the no-result label.
        activity.noResultView.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        resources = getResources();
        searchManager = AppCore.getInstance().getProfileManager();

        setContentView(R.layout.activity_contactlist_add_fetion_friend);

        currentContact = AppCore.getInstance().getSyncManager().getSelfContact();

        backButton = (ImageView) findViewById(R.id.main_top_left_controller);
        topRightController = (ImageView) findViewById(R.id.main_top_right_controller);
        titleView = (TextView) findViewById(R.id.main_top_center_controller);
        rightContainer = (LinearLayout) findViewById(R.id.contact_list_listview_right_container);
        searchText = (EditText) findViewById(R.id.contact_list_search_text);
        searchButton = (Button) findViewById(R.id.contact_list_search_operation);

        resultList = (ListView) findViewById(R.id.contact_list_add_fetion_friend_result);
        noResultView = (TextView) findViewById(R.id.contact_list_add_fetion_friend_none);

        backButton.setBackgroundResource(R.drawable.common_back_selector);
        backButton.setOnClickListener(backClickListener);
        topRightController.setVisibility(View.INVISIBLE);

        titleView.setText(R.string.add_fetion_friend_title);

        // Limits the soft keyboard and input to numbers, since the search is by number.
        searchText.setInputType(InputType.TYPE_CLASS_NUMBER);

        searchButton.setBackgroundResource(R.drawable.common_btn_white_selector);
        searchButton.setOnClickListener(searchClickListener);
        searchButton.setText(R.string.add_fetion_friend_operation);
        searchButton.setTextColor(Color.BLACK);
        searchButton.setVisibility(View.VISIBLE);
        // The 15 dip of left and right padding is converted to pixels for the current screen
        // density. The container's 5 dip below is converted the same way.
        searchButton.setPadding(DensityUtil.dipToPx(getBaseContext(), 15.0F), 0,
                DensityUtil.dipToPx(getBaseContext(), 15.0F), 0);
        rightContainer.setPadding(DensityUtil.dipToPx(getBaseContext(), 5.0F), 0,
                DensityUtil.dipToPx(getBaseContext(), 5.0F), 0);

        noResultView.setVisibility(View.GONE);

        // Created before the adapter so the adapter is built around this exact list.
        results = new ArrayList();
        resultAdapter = new AddFriendResultAdapter(getBaseContext(), results, resultClickListener);
        resultList.setAdapter(resultAdapter);

        // Registered last, after the views, list and adapter it may touch are ready.
        searchManager.setItemListener(searchListener);
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in onCreate, so results that arrive after the screen is
        // gone are no longer handed to searchListener.
        searchManager.setItemListener(null);
        super.onDestroy();
    }
}
