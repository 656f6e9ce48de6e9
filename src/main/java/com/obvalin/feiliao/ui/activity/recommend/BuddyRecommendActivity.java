/*
 * Shows the buddy recommendation list held by the app core's recommend manager. It asks the
 * manager to refresh on create and registers a data listener, so later changes reload the list on
 * the UI thread. A long press stores the pressed item, which the context menu's delete entry then
 * removes before the list is re-read. The options menu clears all records through a confirm dialog
 * handled by a separate callback. The static resumed flag is set in onResume and cleared in
 * onDestroy, when the data listener is also detached.
 */
package com.obvalin.feiliao.ui.activity.recommend;

import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.BuddyRecommendListener;
import com.obvalin.feiliao.datastruct.ContactItem;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.adapter.BuddyRecommendAdapter;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;
import com.obvalin.feiliao.utils.ActivityLauncher;
import com.obvalin.felio.R;

import java.util.List;

/**
 * 好友推荐界面
 *
 */
public class BuddyRecommendActivity extends BaseActivity implements View.OnClickListener,
       AdapterView.OnItemLongClickListener {
	private ListView recommendList = null;
	private ImageView backButton = null;
	private ImageView portraitButton = null;
	private TextView titleView = null;
	/**
	 * Set by onItemLongClick just before the context menu opens, and null until the first long
	 * press.
	 */
	private ContactItem selectedItem = null;
	/**
	 * Static, so it is shared by all instances and readable from outside; it is cleared only on
	 * destroy, not on pause.
	 */
	public static boolean resumed=false;
	/**
	 * Package-private so the clear callback and the refresh task can reload it.
	 */
	BuddyRecommendAdapter adapter = null;

	private BuddyRecommendListener dataListener = new RecommendDataListener(this);

	private TitleActionListener clearListener = new ClearRecordCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_buddy_recommend);

		recommendList = (ListView) findViewById(R.id.buddy_recommend_list);
		backButton = (ImageView) findViewById(R.id.main_top_left_controller);
		portraitButton = (ImageView) findViewById(R.id.main_top_right_controller);
		titleView = (TextView) findViewById(R.id.main_top_center_controller);

		AppCore.getInstance().getBuddyRecommendManager().refresh();

		titleView.setText(R.string.display_item_friend_recommend);
		backButton.setBackgroundResource(R.drawable.common_back_selector);
		backButton.setOnClickListener(this);

		portraitButton.setBackgroundResource(R.drawable.buddy_recommend_portrait);
		portraitButton.setOnClickListener(this);

		AppCore.getInstance().getBuddyRecommendManager().setListener(dataListener);

		adapter = new BuddyRecommendAdapter(this);
		// Seeds the adapter with the current records; later updates arrive through dataListener.
		List<ContactItem> items = AppCore.getInstance().getBuddyRecommendManager().getRecords();
		adapter.setItems(items);

		recommendList.setAdapter(adapter);
		recommendList.setOnItemLongClickListener(this);
		
		// A long press first reaches onItemLongClick and then opens this menu.
		registerForContextMenu(recommendList);
	}

	/**
	 * 向菜单中加入删除项
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Item id 0 is the one onContextItemSelected matches.
		menu.add(0, 0, 0, R.string.delete);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 0:
			// Depends on selectedItem having been captured by the long press that opened this
			// menu; the list is then re-read from the manager, not edited in place.
			AppCore.getInstance().getBuddyRecommendManager().removeRecord(selectedItem);

			List<ContactItem> items = AppCore.getInstance().getBuddyRecommendManager().getRecords();
			adapter.setItems(items);
			break;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onClick(View v) {

		if (v.equals(backButton)) {
			finish();
		} else if (v.equals(portraitButton)) {
			ActivityLauncher.startBuddyRecommendCard(this, true);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// This id 0 does not clash with the context menu's id 0, because option and context
		// selections arrive in different callbacks.
		menu.add(0, 0, 0, R.string.clear_recommand_record);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case 0:
			// The records are cleared only when ClearRecordCallback.onLeftClick runs; cancel
			// leaves them intact.
			DialogFactory.showCustomConfirmDialog(this, getString(R.string.prompt),
					getString(R.string.buddy_recommend_clear_item),
					getString(R.string.ok), getString(R.string.cancel),
					clearListener);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the listener stops the manager from notifying this activity after it is gone.
		AppCore.getInstance().getBuddyRecommendManager().setListener(null);
		resumed=false;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view, int position,
			long id) {
		selectedItem = adapter.getItemAt(position);
		// Returning false leaves the long press unconsumed, so the registered context menu still
		// opens.
		return false;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		resumed=true;
	}


}
