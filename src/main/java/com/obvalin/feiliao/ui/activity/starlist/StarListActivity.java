/*
 * Shows the star list, built from the RobotManager's special items and grouped into letter
 * sections, with a letter bar for jumping and a title tap that scrolls to the top. onCreate sets
 * up the views, the hint window and a StarListAdapter over the shared sections list. onStart
 * rebuilds the sections with reloadList(true) every time the activity starts.
 * ContactChangeListener calls reloadList(false), which rebuilds only when the list is empty. The
 * list position is saved in onPause and restored in onResume.
 */
package com.obvalin.feiliao.ui.activity.starlist;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ListListener;
import com.obvalin.feiliao.cache.RobotManager;
import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.ui.activity.contact_list.adapter.ContactListAdapter;
import com.obvalin.feiliao.ui.extview.sectionlistview.PinnedHeaderListView;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 星享界面
 */
public class StarListActivity extends BaseStarListActivity {

    public static final String TAG = StarListActivity.class.getSimpleName();

    private RobotManager contactData;
    /**
     * Row position saved in onPause and restored in onResume; starts at 0.
     */
    private int savedPosition = 0;

    ListListener contactChangeListener = new ContactChangeListener(this);
    View.OnClickListener headerClickListener = new EmptyClickListener(this);
    View.OnClickListener titleClickListener = new ScrollToTopListener(this);
    AdapterView.OnItemClickListener itemClickListener = new StarItemClickListener(this);
    View.OnClickListener leftClickListener = new FinishClickListener(this);

    /**
     * 刷新联系人条目
     * 
     * @param forceRefresh
     */
    void reloadList(boolean forceRefresh) {
        // Without force, a non-empty list is left as it is; a null list is always created and
        // built.
        if (sections != null) {
            if (forceRefresh || sections.size() == 0) {
                // Cleared in place rather than replaced, because onCreate gave the adapter this
                // same list object.
                sections.clear();
                buildSections();
                refreshAdapter();
            }
        } else {
            sections = new ArrayList();
            buildSections();
            refreshAdapter();
        }
    }

    /**
     * 建立节区
     */
    private void buildSections() {
        // Robots with no usable letter are held apart here and appended after all lettered
        // entries, so the other section comes last.
        List otherSectionList = new ArrayList();

        // 遍历机器人列表
        for (int i = 0; i < contactData.getSpecialCount(); i++) {

            // 获取联系人
            RobotInfo contact = contactData.getSpecialItem(i);
            // 获取拼音
            String sortKey = contact.getSortKey();

            // A blank sort key, or one that starts outside A-Z and a-z, goes to the other section;
            // e.g. "apple" goes under "A" and "3d" goes under the other section.
            if (StringUtils.isBlank(sortKey)) {

                // 占位符
                String otherSectionTitle = ContactListAdapter.getOtherSection();
                // 添加"其他"
                otherSectionList.add(new SectionItem(contact, otherSectionTitle));

            } else {
                // 第一个字母
                char first = sortKey.charAt(0);

                // "A-Z"或者"a-z"范围内
                if (first >= 'A' && first <= 'Z' || (first >= 'a' && first <= 'z')) {

                    // A-Z
                    String sortKeyTitle = new String((new char[] {
                        first
                    })).toUpperCase();
                    // Items keep the RobotManager's order; this method does not sort them.
                    sections.add(new SectionItem(contact, sortKeyTitle));

                } else {
                    // 添加"其他"
                    String otherSectionTitle = ContactListAdapter.getOtherSection();
                    otherSectionList.add(new SectionItem(contact, otherSectionTitle));
                }
            }
        }

        // 添加其他的联系人
        sections.addAll(otherSectionList);
    }

    private void refreshAdapter() {
        // The adapter's section data is updated before the redraw is requested.
        adapter.updateSections();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contactlist);

        // 初始化视图
        initViews();

        // 初始化數據
        AppCore appCore = AppCore.getInstance();
        // contactData must be set before onStart runs, because reloadList reads it.
        contactData = appCore.getRobotManager();

        // 控制相关
        leftButton.setOnClickListener(leftClickListener);
        rightButton.setVisibility(View.INVISIBLE);
        titleView.setText(R.string.starlist_title);
        titleView.setOnClickListener(titleClickListener);
        letterNavigate.setLetters(ContactListAdapter.getLetters());

        //侦听字符选取侦听
        letterNavigate.setListener(letterListener);

        // 字符显示
        showHint();

        // 建立节区
        sections = new ArrayList();

        // 创建联系人列表的适配器
        adapter = new StarListAdapter(getBaseContext(), ContactListAdapter.getSectionTitles(),
                        sections);
        // 设置点击事件监听
        adapter.setItemClickListener(itemClickListener);
        adapter.deactivate();
        listView.setAdapter(adapter);
        listView.setPinnedHeader(getLayoutInflater().inflate(R.layout.contact_list_section,
                        listView, false));

        // 移除及时状态
        PinnedHeaderListView.clearHeaderState();

        // 添加事件监听
        listView.setOnItemClickListener(adapter);
        // The adapter itself listens for the list's item clicks and scroll events;
        // itemClickListener was passed to it above.
        listView.setOnScrollListener(adapter);

        registerForContextMenu(listView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        savedPosition = listView.getSelectedItemPosition();
        super.onPause();
    }

    @Override
    protected void onResume() {
        listView.setSelection(savedPosition);
        super.onResume();
    }

    @Override
    protected void onStart() {
        // Runs before super.onStart on every start, so returning to the screen rebuilds the
        // sections from current robot data.
        reloadList(true);
        super.onStart();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns false, so touches that reach the activity itself are never consumed here.
        return false;
    }
}
