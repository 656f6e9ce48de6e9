/*
 * Shows a list of title-bar skin styles. onCreate loads the report settings and wires the shared
 * top bar: the back button closes, the right button is hidden and the title is set. It then takes
 * the current style index and the theme colour table, fills the list through SkinAdapter and
 * routes taps to SkinItemClickListener. The adapter and the item listener receive this activity
 * and can reach its package fields.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.config.ResourceTable;
import com.obvalin.feiliao.settings.ReportSettings;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.felio.R;

public class SkinManagerActivity extends BaseActivity {
	SkinAdapter adapter;

	private ImageView backButton, rightButton;
	private TextView titleView;

	/**
	 * Rows of themeTopStyles from ResourceTable. The array is assigned, not copied, so this is the
	 * shared table itself.
	 */
	int[][] skinColorTable;

	int skinStyle;
	private ListView styleListView;
	
	ReportSettings	settings;
	
	LayoutInflater inflater;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting_skin_manager);

		settings = AppCore.getInstance().getStorageManager().reportSettings;

		backButton = (ImageView) findViewById(R.id.main_top_left_controller);
		rightButton = (ImageView) findViewById(R.id.main_top_right_controller);
		titleView = (TextView) findViewById(R.id.main_top_center_controller);

		// This is a one-time copy taken at creation. Later changes to settings.themeTitleStyleIndex do not
		// update this field.
		skinStyle = settings.themeTitleStyleIndex;

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		skinColorTable = ResourceTable.themeTopStyles;

		/* set back button click listener */
		backButton.setBackgroundResource(R.drawable.common_back_selector);
		backButton.setOnClickListener(backClickListener);

		rightButton.setVisibility(View.INVISIBLE);
		titleView.setText(R.string.skin_manager_title);

		styleListView = (ListView) findViewById(R.id.top_style_setting_list);

		adapter = new SkinAdapter(SkinManagerActivity.this);
		styleListView.setAdapter(adapter);
		styleListView.setOnItemClickListener(itemClickListener);


	}

	/**
	 * Both listeners are built in field initialisers, which run during construction before
	 * onCreate, so they already exist when onCreate attaches them.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new SkinItemClickListener(this);
	private View.OnClickListener backClickListener = new SkinManagerCloseClickListener(this);


}
