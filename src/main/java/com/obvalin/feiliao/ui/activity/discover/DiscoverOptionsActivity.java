/*
 * Builds the list-options screen: a header, a search box and a list. onCreate fills six parallel
 * lists with one entry each, then finds the header and search views. It attaches
 * DiscoverOptionsCloseListener to the top-left button and DiscoverOptionsNoopListener to the
 * search-delete button, and gives the list a DiscoverOptionsAdapter built with the activity. The
 * layout and entry values are the same as in AddDiscoverAppsActivity.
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
 * 发现-列表设置
 */
public class DiscoverOptionsActivity extends Activity
{
    // 头部控件
    private ImageView topLeftButton, topRightButton;
    private TextView titleView;
    // 输入区域
    private EditText searchText;
    private ImageView searchDeleteButton;
    // 应用列表
    private ListView optionsList;

    /**
     * These lists run in parallel, with index i of each describing the same entry; each receives
     * exactly one element in onCreate.
     */
    ArrayList<Integer> iconIds = new ArrayList<Integer>();
    ArrayList<String> titles = new ArrayList<String>();
    ArrayList<String> subtitles = new ArrayList<String>();
    /**
     * Unlike the other five lists, this raw-typed list is private, so it is visible only inside
     * this class.
     */
    private ArrayList flags = new ArrayList();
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
        // The null keeps extras the same length as the other lists.
        extras.add(null);

        topLeftButton = (ImageView) findViewById(R.id.main_top_left_controller);

        topRightButton = (ImageView) findViewById(R.id.main_top_right_controller);

        titleView = (TextView) findViewById(R.id.main_top_center_controller);

        titleView.setText(R.string.discoverapp_findmorefriends);

        // INVISIBLE keeps the button's space in the header while hiding it.
        topRightButton.setVisibility(View.INVISIBLE);
        topLeftButton.setOnClickListener(new DiscoverOptionsCloseListener(this));

        searchText = (EditText) findViewById(R.id.contact_list_search_text);

        searchDeleteButton = (ImageView) findViewById(R.id.contact_list_search_del);
        searchDeleteButton.setOnClickListener(new DiscoverOptionsNoopListener(this));

        optionsList = (ListView) findViewById(R.id.discovery_apps_list);

        // The adapter is set only after the lists are filled.
        optionsList.setAdapter(new DiscoverOptionsAdapter(this));
    }
}
