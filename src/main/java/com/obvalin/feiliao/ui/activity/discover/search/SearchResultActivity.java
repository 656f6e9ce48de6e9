/*
 * Shows search results for the conditions passed in the starting intent, as a list or a
 * four-column grid chosen by the saved AROUND_LIST preference. onCreate builds both views, shows a
 * progress dialog and asks the shared social manager to reload with those conditions.
 * SearchResultCallback then receives the contacts and posts runnables to the handler that fill
 * both adapters and set the footers and empty hint. Adapters are created lazily and reached by the
 * helper classes through package-private fields, which onCreate sets before starting the reload.
 */
package com.obvalin.feiliao.ui.activity.discover.search;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.SocialManager;
import com.obvalin.feiliao.datastruct.ContactSocial;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;
import com.obvalin.feiliao.ui.activity.discover.nearby.AroundPrefs;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果界面，结果可在列表与网格两种方式间切换显示
 */
public class SearchResultActivity extends BaseActivity implements AdapterView.OnItemClickListener
{
	private static final String TAG = SearchResultActivity.class.getSimpleName();

	/** 搜索区域 */
	TextView locationText;

	/** 列表框 */
	ListView listView;
	GridView gridView;

	/** 是否分享 */
	private CheckBox shareCheckBox;
	private View sharePanel;
	/** 显示框 */
	View emptyHint;
	TextView emptyHintText;
	/** 网格容器 */
	View gridPanel;
	TextView gridFootText;
	/**
	 * Text copied into locationText when the search dialog is dismissed.
	 */
	String locationName;

	/** 底部显示器 */
	View footerView;

	/** 适配器 */
	private ContactAdapter listAdapter;
	private NearbyContactAdapter gridAdapter;

	/** 是否显示底部加载项 */
	boolean hasResults = false;

	/**
	 * Shared click listener for the grid footer text; each click starts another search pass.
	 */
	public View.OnClickListener footerClickListener = new SearchClickListener(this);

	/**
	 * Created while the activity is constructed, so runnables posted by the listeners run on that
	 * thread's looper rather than on the caller's thread.
	 */
	Handler handler = new Handler();
	/** 搜索管理器 */
	SocialManager searchManager = AppCore.getInstance().getSocialManager();
	/** 列表内容 */
	protected List contacts = new ArrayList();

	/** 搜索弹出框 */
	Dialog searchDialog = null;
	/**
	 * Built once by showSearchingDialog and reused; DismissDialogsRunnable dismisses it.
	 */
	Dialog progressDialog = null;

	/**
	 * Creates the progress dialog only on first use and shows the same instance afterwards.
	 */
	private void showSearchingDialog()
	{
		if (progressDialog == null)
		{
			progressDialog = DialogFactory.createProgressDialog(this, null, getString(R.string.searchresult_searching), true);
		}
		progressDialog.show();
	}

	/** 搜索一下 */
	final void search()
	{
		// The progress dialog stays up until a DismissDialogsRunnable runs on the handler.
		showSearchingDialog();
		searchManager.stopSync();
	}

	/**
	 * Lazy creation gives onCreate and the helper runnables one shared instance.
	 */
	public final ContactAdapter getContactAdapter()
	{
		if (listAdapter == null)
		{
			listAdapter = new ContactAdapter(this);
		}
		return listAdapter;
	}

	/**
	 * Same lazy pattern as the list adapter, for the grid.
	 */
	public final NearbyContactAdapter getGridAdapter()
	{
		if (gridAdapter == null)
		{
			gridAdapter = new NearbyContactAdapter(this);
		}
		return gridAdapter;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The layout is set first because every findViewById below needs it.
		setContentView(R.layout.activity_search_result);

		// 让列表用列表的状态，让网格用网格的状态
		if (!AroundPrefs.loadBoolean("AROUND_LIST", true))
		{
			// The right control shows the icon of the other mode, the one a click switches to:
			// while the grid is shown it gets the list icon.
			findViewById(R.id.main_top_right_controller).setBackgroundResource(R.drawable.title_around_listview);
		}
		else
		{
			findViewById(R.id.main_top_right_controller).setBackgroundResource(R.drawable.title_around_gridview);
		}

		findViewById(R.id.main_top_left_controller).setBackgroundResource(R.drawable.common_back_selector);

		((TextView) findViewById(R.id.main_top_center_controller)).setText(R.string.searchresult_display);

		// 控制视图切换
		View v = findViewById(R.id.main_top_right_controller);
		// The toggle listener keeps this view so it can swap its icon on each click.
		v.setOnClickListener(new ViewToggleClickListener(this, v));

		// 控制返回键
		findViewById(R.id.main_top_left_controller).setOnClickListener(new BackClickListener(this));

		// 初始化各个控件
		listView = (ListView) findViewById(R.id.around_list);
		gridView = (GridView) findViewById(R.id.around_grid);

		locationText = (TextView) findViewById(R.id.around_location);

		shareCheckBox = (CheckBox) findViewById(R.id.around_share);
		emptyHint = findViewById(R.id.around_hint);
		emptyHintText = (TextView) findViewById(R.id.around_hint_text);
		sharePanel = findViewById(R.id.around_share_panel);
		gridPanel = findViewById(R.id.around_grid_panel);

		gridFootText = (TextView) findViewById(R.id.grid_foot);
		footerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.layout_people_around_list_foot, null);
		// The footer is added before the adapter is set, which older list views require, and stays
		// hidden until a result update shows it.
		listView.addFooterView(footerView);
		footerView.setVisibility(View.GONE);

		listView.setOnItemClickListener(this);
		listView.setOnCreateContextMenuListener(this);
		listView.setAdapter(getContactAdapter());

		gridView.setOnItemClickListener(this);
		gridView.setOnCreateContextMenuListener(this);
		gridView.setAdapter(getGridAdapter());

		gridFootText.setVisibility(View.GONE);
		gridFootText.setOnClickListener(footerClickListener);

		// Mirrors FIND_AROUND_NOT_FIRST_APPLY, unchecked when it was never saved.
		if (AroundPrefs.loadBoolean("FIND_AROUND_NOT_FIRST_APPLY", false))
		{
			shareCheckBox.setChecked(true);
		}
		else
		{
			shareCheckBox.setChecked(false);
		}



		// 控制屏幕显示
		if (AroundPrefs.loadBoolean("AROUND_LIST", true))
		{
			// List mode is the default when AROUND_LIST was never saved.
			listView.setVisibility(View.VISIBLE);
			gridPanel.setVisibility(View.GONE);
		}
		else
		{
			listView.setVisibility(View.GONE);
			gridPanel.setVisibility(View.VISIBLE);
		}

		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// Four columns share the width minus 4 pixels; for example, a 720-pixel screen gives (720
		// - 4) / 4 = 179, and integer division drops any remainder.
		int columnWidth = (screenWidth - 4) / 4;
		gridView.setColumnWidth(columnWidth);

		showSearchingDialog();

		// 搜索的条件
		int usrSex = getIntent().getIntExtra("CONDITION_SEX", 0);
		// Missing extras default to 0 for the ints and null for the strings.
		int minAge = getIntent().getIntExtra("CONDITION_AGE", 0);
		String province = getIntent().getStringExtra("CONDITION_PROVINCE");
		String city = getIntent().getStringExtra("CONDITION_CITY");
		String astro = getIntent().getStringExtra("CONDITION_CONSTELLATION");

		int hasIdetify = getIntent().getIntExtra("CONDITION_SINA", 0);
		int hasPic = getIntent().getIntExtra("CONDITION_PORTRAIT", 0);

		// The listener is set before reload so the results of this reload reach
		// SearchResultCallback.
		searchManager.setListener(new SearchResultCallback(this));
		searchManager.reload(usrSex, minAge, province, city, astro, hasIdetify, hasPic);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
	{
		// The row's tag is the contact set by ContactAdapter.getView. A click on the footer starts
		// another search; other rows open the card screen for that contact with card type 0xf006.
		Object item = view.getTag();
		ContactSocial contact = (ContactSocial) item;
		if (view.equals(footerView))
		{
			search();
		}
		else
		{
			Intent i = new Intent();
			i.setClass(this, FeiliaoCardActivity.class);
			i.putExtra("chat_contact_id", contact.getContactId());
			i.putExtra("feiliao_card_type", 0xf006);
			startActivity(i);

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// Back finishes the screen, and the key is still passed on to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
