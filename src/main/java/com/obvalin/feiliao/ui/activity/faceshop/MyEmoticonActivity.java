/*
 * Lists installed sticker packages and switches between two modes with the right text button. In
 * normal mode, tap and long-press listeners are set and a context menu offers delete; manage mode
 * removes these and installs the TouchInterceptor move and remove listeners. Deleting from the
 * menu removes the row, shows the error layout once the list is empty, and hands the package to
 * dataManager.onQueued. Event type 19 redraws the list, and onDestroy dispatches event 25 when
 * modified is true.
 */
package com.obvalin.feiliao.ui.activity.faceshop;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.EmoticonPackageManager;
import com.obvalin.feiliao.callback.EventDispatcher;
import com.obvalin.feiliao.ui.extview.OnItemMoveListener;
import com.obvalin.feiliao.ui.extview.OnItemRemoveListener;
import com.obvalin.feiliao.ui.extview.TouchInterceptor;
import com.obvalin.felio.R;

/**
 * 表情管理
 */
public class MyEmoticonActivity extends EmoticonShopBaseActivity implements View.OnClickListener {

    TouchInterceptor myEmoticonListView = null;
    LinearLayout errorLayout;
    /**
     * Read only in onDestroy, where true causes event 25 to be dispatched.
     */
    boolean modified = false;
    /**
     * The value -1 means no row is chosen, and the context menu delete then does nothing.
     */
    int selectedPosition = -1;
    private EmoticonPackageManager dataManager = null;

    /**
     * Despite its name, this is the listener passed to setMoveListener in manage mode.
     * dropListener below is the one passed to setRemoveListener.
     */
    private OnItemMoveListener removeListener = new ItemMoveListenerImpl(this);

    private OnItemRemoveListener dropListener = new ItemRemoveListenerImpl(this);
    
    /**
     * These two listeners are set only in normal mode; entering manage mode sets both to null.
     */
    private AdapterView.OnItemLongClickListener longClickListener = new PositionLongClickListener(this);
    
    private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);

    @Override
    public final void onEvent(int type, int extra, Object object) {
        super.onEvent(type, extra, object);
        // Event type 19 only redraws the current rows; the list contents are not reloaded.
        if (type == 19) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.activity_my_emoticon;
    }

    @Override
    protected final void initViews() {
        myEmoticonListView = (TouchInterceptor)findViewById(R.id.my_emoticon_listview);
        errorLayout = (LinearLayout)findViewById(R.id.my_emoticon_error_layout);
    }

    @Override
    protected final void loadData() {
        this.dataManager = AppCore.getInstance().getEmoticonPackageManager();

        this.adapter = new MyEmoticonAdapter(this);
        // The rows come from the same AppCore manager that is stored in dataManager above.
        adapter.setItems(AppCore.getInstance().getEmoticonPackageManager().getInstalledPackages(false));

        myEmoticonListView.setDragHandleId();
        myEmoticonListView.setAdapter(adapter);
        myEmoticonListView.setOnItemClickListener(itemClickListener);
        myEmoticonListView.setOnItemLongClickListener(longClickListener);
        // Registered here for normal mode; onClick unregisters the menu on entering manage mode
        // and registers it again on leaving.
        registerForContextMenu(myEmoticonListView);

        titleView.setText(this.getString(R.string.my_local_emoticon));

        backButton.setBackgroundResource(R.drawable.common_back_selector);
        backButton.setOnClickListener(this);
        rightButton.setVisibility(View.GONE);
        rightTextView.setVisibility(View.VISIBLE);
        rightTextView.setText(this.getString(R.string.emoticon_sequence));
        
        rightTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            this.finish();
        } else if (v.equals(rightTextView)) {
        	MyEmoticonAdapter dragAdapter = (MyEmoticonAdapter)adapter;
            // Each branch swaps the context menu, the drag listeners, the click listeners and the
            // button text together, so the two modes never mix.
            if (dragAdapter.isManageMode()) { // manage mode to normal mode
            	dragAdapter.exitManageMode();
                registerForContextMenu(myEmoticonListView);
                myEmoticonListView.setMoveListener((OnItemMoveListener) null);
                myEmoticonListView.setRemoveListener((OnItemRemoveListener) null);
    			myEmoticonListView.setOnItemLongClickListener(longClickListener);
    			myEmoticonListView.setOnItemClickListener(itemClickListener);
    			rightTextView.setText(R.string.emoticon_sequence);
            } else { // normal mode to manage mode
                unregisterForContextMenu(myEmoticonListView);
                myEmoticonListView.setMoveListener(removeListener);
                myEmoticonListView.setRemoveListener(dropListener);
                myEmoticonListView.setOnItemLongClickListener(null);
    			myEmoticonListView.setOnItemClickListener(null);
    			dragAdapter.enterManageMode();
    			rightTextView.setText(R.string.finish);
            }
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                if (selectedPosition != -1) {
                    // The package is fetched before removeItem, since afterwards the same position
                    // would point to the next row.
                    EmoticonPackage contact = adapter.getPackage(selectedPosition);
                    adapter.removeItem(selectedPosition);
                    // An empty list hides the list and the sort button and shows the error layout,
                    // the same as onResume does.
                    if (adapter.getCount() > 0) {
                    	adapter.notifyDataSetChanged();
                    } else {
                    	myEmoticonListView.setVisibility(View.GONE);
                    	rightTextView.setVisibility(View.INVISIBLE);
                    	errorLayout.setVisibility(View.VISIBLE);
                    }
                    // The removed package goes to the manager only after the rows and layout have
                    // been updated.
                    dataManager.onQueued(contact);
                }
                break;
            default:
                break;
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The single menu item uses id 0, which is the case handled in onContextItemSelected.
        menu.add(0, 0, 0, R.string.delete);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (modified) {
            EventDispatcher.getInstance().dispatch(25, 1048577, null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The null check covers a resume before loadData has set the adapter, which shows the
        // list. A count of 0 or less shows the error layout instead.
        if (adapter != null && adapter.getCount() <= 0) {
        	myEmoticonListView.setVisibility(View.GONE);
        	rightTextView.setVisibility(View.INVISIBLE);
        	errorLayout.setVisibility(View.VISIBLE);
        } else {
        	myEmoticonListView.setVisibility(View.VISIBLE);
        	rightTextView.setVisibility(View.VISIBLE);
        	errorLayout.setVisibility(View.GONE);
        }
    }

}
