/*
 * Builds a screen with a header, a search box and a list. onCreate first fills six parallel lists
 * with one entry each. It then finds the header and search views, attaches listener objects to the
 * top-left and search-delete buttons, and hands the activity to an AddDiscoverAppsAdapter for the
 * list. It uses the same layout resource as DiscoverOptionsActivity.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.felio.R;

import java.util.ArrayList;

/**
 * 发现-添加发现应用
 */
public class AddDiscoverAppsActivity extends Activity
{
    // 头部控件
    private ImageView topLeftButton, topRightButton;
    private TextView titleView;
    // 输入区域
    private EditText searchText;
    private ImageView searchDeleteButton;
    // 应用列表
    private ListView appsList;

    /**
     * These six lists run in parallel: index i of each describes the same entry. onCreate adds
     * exactly one element to each, so all have size one.
     */
    ArrayList<Integer> iconIds = new ArrayList<Integer>();
    ArrayList<String> titles = new ArrayList<String>();
    ArrayList<String> subtitles = new ArrayList<String>();
    ArrayList<Boolean> flags = new ArrayList<Boolean>();
    ArrayList<String> categories = new ArrayList<String>();
    ArrayList extras = new ArrayList();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_options);

        iconIds.add(R.drawable.default_contact_portrait);
        titles.add(getString(R.string.mail139));
        subtitles.add(getString(R.string.mail139repeat));
        flags.add(true);
        categories.add(getString(R.string.software));
        // A null is added so that extras keeps the same size and indexes as the other five lists.
        extras.add(null);

        topLeftButton = (ImageView) findViewById(R.id.main_top_left_controller);

        topRightButton = (ImageView) findViewById(R.id.main_top_right_controller);

        titleView = (TextView) findViewById(R.id.main_top_center_controller);

        titleView.setText(R.string.discoverapp_findmorefriends);

        // INVISIBLE rather than GONE, so the button still takes its space in the header.
        topRightButton.setVisibility(View.INVISIBLE);

        topLeftButton.setOnClickListener(new AddAppsFinishListener(this));

        searchText = (EditText) findViewById(R.id.contact_list_search_text);

        searchDeleteButton = (ImageView) findViewById(R.id.contact_list_search_del);
        searchDeleteButton.setOnClickListener(new AddAppsNoopListener(this));

        appsList = (ListView) findViewById(R.id.discovery_apps_list);

        // The adapter is created only after the lists are filled, and it receives the activity
        // itself.
        appsList.setAdapter(new AddDiscoverAppsAdapter(this));
    }
}
