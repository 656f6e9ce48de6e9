/*
 * Shared base for contact-list screens. initViews binds the pinned-header list, search header,
 * letter navigator, top bar and letter overlay, so it needs a layout with those ids already set.
 * initSearchBar, which runs after it, shows or hides the search header. onCreate loads the stored
 * settings and builds the handler, and onStart and onStop register and unregister a receiver for
 * the robot-enable broadcast. The hooks hasSearchBar, hasCustomHeader, setSearchVisible and
 * onListRefresh default to nothing or false, and the prebuilt listeners, runnable and receiver
 * each get this activity so they can reach its fields.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.settings.FetionSettings;
import com.obvalin.feiliao.ui.activity.contact_list.adapter.ContactListAdapter;
import com.obvalin.feiliao.ui.activity.main_frame.BaseMainChildActivity;
import com.obvalin.feiliao.ui.extview.LetterNavigateView;
import com.obvalin.feiliao.ui.extview.OnLetterSelectedListener;
import com.obvalin.feiliao.ui.extview.sectionlistview.PinnedHeaderListView;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionListAdapter;
import com.obvalin.felio.R;

import java.util.List;

public class BaseContactListActivity extends BaseMainChildActivity {

    public PinnedHeaderListView contactListView;
    public LetterNavigateView letterNavigateView;
    protected TextView overlayLetterView;
    protected Handler handler;
    protected View headerView;

    protected ImageView topLeftController;
    protected ImageView topRightController;
    protected TextView titleView;

    public EditText searchText;
    public ImageView searchDeleteButton;

    public ContactListAdapter adapter;
    public SectionListAdapter sectionAdapter;

    public List contacts;

    public ContactListMode listMode;
    protected FetionSettings fetionSettings;
    protected Resources resources;

    /**
     * Built with this activity so letter picks on the navigator can act on its list and overlay.
     */
    protected OnLetterSelectedListener scrollListener = new LetterSelectListener(this);

    /**
     * Built with this activity so it can act on its views when it runs.
     */
    protected Runnable hideOverlayRunnable = new HideOverlayRunnable(this);

    @Override
    protected void onStart() {
        super.onStart();
        // Registered on start and unregistered on stop. The calls must stay paired,
        // because unregistering a receiver that is not registered throws IllegalArgumentException.
        registerReceiver(robotEnableReceiver, new IntentFilter(
                "com.obvalin.feiliao.action.FETION_ROBOT_ENABLE_CHANGED"));
    }

    /**
     * Empty hook that subclasses can override to toggle their search UI.
     */
    protected void setSearchVisible(boolean visible) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the registration in onStart, so the receiver is registered only while the
        // screen is started.
        unregisterReceiver(robotEnableReceiver);
    }

    /**
     * Built as a field initializer, so it already exists when onStart first registers it.
     */
    BroadcastReceiver robotEnableReceiver = new RefreshReceiver(
            this);

    /**
     * Hook that reports whether a subclass supplies its own header. The base returns false.
     */
    protected boolean hasCustomHeader() {
        return false;
    }

    /**
     * Must run after the subclass's setContentView, because every lookup here uses findViewById.
     * The search text and delete button are looked up inside headerView, so that header must be
     * present in the layout.
     */
    protected final void initViews() {
        resources = getResources();
        adapter = new ContactListAdapter(getApplicationContext());

        contactListView = (PinnedHeaderListView) findViewById(R.id.contact_section_list_view);
        headerView = findViewById(R.id.contact_list_listview_header);
        searchText = (EditText) headerView.findViewById(R.id.contact_list_search_text);
        searchDeleteButton = (ImageView) headerView.findViewById(R.id.contact_list_search_del);
        letterNavigateView = (LetterNavigateView) findViewById(R.id.contactlist_letter_navi);

        topLeftController = (ImageView) findViewById(R.id.main_top_left_controller);
        topRightController = (ImageView) findViewById(R.id.main_top_right_controller);
        titleView = (TextView) findViewById(R.id.main_top_center_controller);

        overlayLetterView = (TextView) findViewById(R.id.overlay_letter_reminder_bg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        fetionSettings = AppCore.getInstance().getStorageManager()
                .fetionSettings;

        // Created in onCreate and handed this activity, so it exists before onStart registers the
        // receiver or any later callback.
        handler = new ContactHandler(this);

    }

    /**
     * Whether the list has a search bar at its head; the base has none.
     */
    protected boolean hasSearchBar() {
        return false;
    }

    /**
     * Shows the search bar at the head of the list, or hides it where the screen has none. Needs
     * initViews.
     */
    protected final void initSearchBar() {
        headerView.setVisibility(hasSearchBar() ? View.VISIBLE : View.GONE);
    }

    /**
     * Called when the list asks for fresh data; the base has nothing to reload.
     */
    protected void onListRefresh(boolean more) {
    }

    /**
     * Hands the list's pull-to-refresh to onListRefresh; subclasses register it on their list.
     */
    protected PinnedHeaderListView.OnRefreshListener refreshListener =
            new PinnedHeaderListView.OnRefreshListener() {
        @Override
        public void onListRefresh(boolean more) {
            BaseContactListActivity.this.onListRefresh(more);
        }
    };

    protected final void hideOverlayLetter() {
        // Needs initViews to have bound overlayLetterView. INVISIBLE keeps the overlay's layout
        // space while hiding it.
        overlayLetterView.setVisibility(View.INVISIBLE);
    }

    protected View.OnTouchListener listViewTouchListener = new HideKeyboardTouchListener(this);

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the letter overlay when the screen leaves the foreground, so a letter shown just
        // before is not left on screen on return.
        overlayLetterView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        overlayLetterView.setVisibility(View.INVISIBLE);
        super.onDestroy();
    }

    protected final void hideSoftKeyboard() {
        // peekDecorView returns null if the window's decor has not been created yet. In that case
        // there is no window token and nothing to hide.
        View v = getWindow().peekDecorView();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // A flags value of 0 hides the keyboard however it was shown.
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
