/*
 * Shows the friend-recommend card, with a checkbox that mirrors the stored friendRecommendEnabled
 * setting and a start panel that leads on to the recommend list. Toggling the box goes to
 * CardCheckedChangeListener, which submits the change through the event manager.
 * RecommendStateListener is registered here as that manager's status listener so the commit result
 * reaches this screen. The listener is cleared again on destroy.
 */
package com.obvalin.feiliao.ui.activity.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ConnectionManager;
import com.obvalin.feiliao.cache.MsgOptionsStateListener;
import com.obvalin.feiliao.settings.AppSettings;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.utils.ActivityLauncher;
import com.obvalin.felio.R;

public class BuddyRecommendCardActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Package-private, like syncService and syncCheckBox, so the helper listener and result
	 * classes can reach them.
	 */
	AppSettings syncConfig;

	ConnectionManager syncService;

	private boolean fromSession = false;

	private View startPanel = null;

	private ImageView backButton = null;

	private ImageView rightButton = null;

	private TextView titleView = null;

	CheckBox syncCheckBox = null;

	private CompoundButton.OnCheckedChangeListener checkedListener = new CardCheckedChangeListener(
			this);

	MsgOptionsStateListener syncListener = new RecommendStateListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_buddy_recommend_card);
		syncConfig = AppCore.getInstance().getStorageManager().appSettings;

		syncService = AppCore.getInstance().getEventManager();
		syncService.setStatusListener(syncListener);

		startPanel = findViewById(R.id.buddy_recommend_card_start_panel);

		backButton = (ImageView) findViewById(R.id.main_top_left_controller);
		rightButton = (ImageView) findViewById(R.id.main_top_right_controller);
		titleView = (TextView) findViewById(R.id.main_top_center_controller);
		syncCheckBox = (CheckBox) findViewById(R.id.buddy_recommend_card_synchronous);

		titleView.setText(getString(R.string.assistantcard_title));

		backButton.setBackgroundResource(R.drawable.common_back_selector);
		backButton.setOnClickListener(this);

		// 4 is View.INVISIBLE, which hides the button but keeps its space in the title bar.
		rightButton.setVisibility(4);
		rightButton.setBackgroundDrawable(null);
		Intent intent = getIntent();
		if (intent != null) {
			// Stays false when there is no intent or the extra is absent.
			fromSession = intent.getBooleanExtra("fromSession", false);
		}
		startPanel.setOnClickListener(this);
		// The listener is attached before setChecked, so the initial check also reaches it; it
		// does nothing because the state equals the stored setting.
		syncCheckBox.setOnCheckedChangeListener(checkedListener);
		syncCheckBox.setChecked(syncConfig.friendRecommendEnabled);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			finish();
		} else if (v.equals(startPanel)) {
			// When opened with fromSession, finishing alone is enough; otherwise the list screen
			// is started first and then this card closes.
			if (fromSession) {
				finish();
			} else {
				ActivityLauncher.startBuddyRecommend(this);
				finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// The status listener is cleared before super.onDestroy.
		syncService.setStatusListener((MsgOptionsStateListener) null);
		super.onDestroy();
	}
}
