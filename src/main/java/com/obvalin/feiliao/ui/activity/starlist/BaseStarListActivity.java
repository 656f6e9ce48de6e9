/*
 * Base for the star list screens: it holds the sectioned list, the letter bar and a floating
 * letter hint that its listeners share. A subclass calls initViews after setting its layout, then
 * calls showHint, which adds the hint view as a separate window. onDestroy removes that window
 * again, so both onDestroy and onPause need initViews and showHint to have run.
 * LetterSelectListener shows the hint, then posts hideHintTask on hintHandler, which is created in
 * onCreate, to hide it later.
 */
package com.obvalin.feiliao.ui.activity.starlist;

import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.ui.activity.contact_list.adapter.ContactListAdapter;
import com.obvalin.feiliao.ui.activity.main_frame.BaseMainChildActivity;
import com.obvalin.feiliao.ui.extview.LetterNavigateView;
import com.obvalin.feiliao.ui.extview.OnLetterSelectedListener;
import com.obvalin.feiliao.ui.extview.sectionlistview.PinnedHeaderListView;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionListAdapter;
import com.obvalin.felio.R;

import java.util.List;

/**
 * 星享列表页面
 */
public class BaseStarListActivity extends BaseMainChildActivity {
    
    /**
     * SectionItem entries built by the subclass. The same list object is shared with the adapter
     * and indexed by item click handling.
     */
    protected List sections;
    /**
     * Created in onCreate on the main thread; used to post and cancel hideHintTask.
     */
    protected Handler hintHandler;
    /**
     * Set in showHint and needed again in onDestroy to remove the hint window.
     */
    protected WindowManager windowManager;
    protected Resources resources;
    /**
     * Section adapter set by the subclass; the letter listener checks it for null before using it.
     */
    protected SectionListAdapter adapter;
    
    protected LetterNavigateView letterNavigate;
    protected PinnedHeaderListView listView;
    protected View headerView;
    protected ContactListAdapter contactAdapter = null;
    /**
     * Large letter shown over the list. It is inflated in initViews and added as its own window in
     * showHint.
     */
    protected TextView hintView;
    
    protected EditText searchText;
    protected ImageView searchClearButton;
    protected ImageView leftButton;
    protected ImageView rightButton;
    protected TextView titleView;

    /**
     * Both objects are created when the activity is constructed, before onCreate, so they exist
     * before any view is wired to them.
     */
    protected OnLetterSelectedListener letterListener = new LetterSelectListener(this);
    protected Runnable hideHintTask = new HideHintRunnable(this);

    /**
     * 初始化视图
     */
    protected final void initViews() {
        //获取资源
        resources = getResources();
        
        // 实例化对象
        contactAdapter = new ContactListAdapter(getApplicationContext());
        
        // 初始化View
        listView = (PinnedHeaderListView) findViewById(R.id.contact_section_list_view);
        // The search header is inflated without a parent and hidden below; it is not added to the
        // list here.
        headerView = getLayoutInflater().inflate(R.layout.contact_list_listview_header, null);
        searchText = (EditText) headerView.findViewById(R.id.contact_list_search_text);
        searchClearButton = (ImageView) headerView.findViewById(R.id.contact_list_search_del);
        letterNavigate = (LetterNavigateView) findViewById(R.id.contactlist_letter_navi);
        leftButton = (ImageView) findViewById(R.id.main_top_left_controller);
        rightButton = (ImageView) findViewById(R.id.main_top_right_controller);
        titleView = (TextView) findViewById(R.id.main_top_center_controller);
        // Inflated without a parent because showHint adds it to the window manager, not to this
        // activity's layout.
        hintView = (TextView) LayoutInflater.from(this).inflate(
                        R.layout.contact_list_popup_char_hint, null);
        
        // 默认情况不显示搜索头
        headerView.setVisibility(View.GONE);
    }

    /**
     * 添加字母提示窗口
     */
    protected final void showHint() {
        // Needs initViews to have run, since hintView is used here. The overlay is neither
        // focusable nor touchable, so the list underneath keeps getting input, and it starts
        // invisible until a letter is picked.
        hintView.setVisibility(View.INVISIBLE);

        // 窗口参数
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                        PixelFormat.TRANSLUCENT);

        // 窗口操纵器
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // 添加窗口
        windowManager.addView(hintView, params);
    }

    /**
     * Only creates the hint handler; the subclass sets up views through initViews.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 主线程的消息处理器
        hintHandler = new HintMessageHandler(this);
    }

    /**
     * 界面销毁消息
     */
    @Override
    protected void onDestroy() {
        // 隐藏对话提示视图
        hintView.setVisibility(View.INVISIBLE);
        // Removes the window that showHint added, before super.onDestroy runs; it depends on
        // windowManager having been set in showHint.
        windowManager.removeView(hintView);

        super.onDestroy();
    }

    /**
     * 界面暂停消息
     */
    @Override
    protected void onPause() {
        super.onPause();

        // Hides the hint while the activity is paused; a hideHintTask that is already posted is
        // not cancelled here.
        hintView.setVisibility(View.INVISIBLE);
    }
}
