/*
 * Shared base for the paged smiley grids. The attrs constructor inflates a ViewPager and a bottom
 * row of page dots. setup(chatType) asks the subclass to fill the grids and dots lists, then
 * attaches a pager adapter and a page listener, both built from this panel. Subclasses set
 * pageSize, totalCount and pageCount in buildGrids, and buildNavigator reads pageCount to add one
 * dot per page.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvalin.feiliao.ui.activity.chat.support.ChatSessionManager;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

public abstract class SmileyPanelBase extends LinearLayout {

    protected static int dotNormalRes = R.drawable.chat_bottom_navi_n;

    protected static int dotSelectedRes = R.drawable.chat_bottom_navi_s;

    View rootView;

    ViewPager viewPager;

    LinearLayout navigatorLayout;

    Context context;

    LayoutInflater inflater;

    ChatSessionManager smileyManager;

    int pageCount;

    int pageSize;

    int totalCount;

    /**
     * One SmileyGrid per page in page order; dots holds the indicator for each page at the same
     * position.
     */
    List grids;

    List dots;

    int delIconRes;

    int blankIconRes;

    SmileyGrid gridView;

    SmileyGridAdapter gridAdapter;

    ImageView dotView;

    ChatType chatType;

    public SmileyPanelBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = LayoutInflater.from(context);
        smileyManager = ChatSessionManager.getInstance();
        rootView = inflater.inflate(R.layout.smiley_panel_layout, null);
        addView(rootView);
        viewPager = (ViewPager) findViewById(R.id.smiley_panel_grid_container);
        navigatorLayout = (LinearLayout) findViewById(R.id.smiley_panel_bottom_navigator);
        grids = new ArrayList();
        dots = new ArrayList();
    }

    public SmileyPanelBase(Context context) {
        super(context);
    }

    /**
     * Default for panels without delete or padding cells. The feiliao and fetion panels override
     * it.
     */
    public SmileyItemType getItemType(int pos) {
        return SmileyItemType.common;
    }

    /**
     * Applies only to the grids that exist at the time of the call, so it has effect only after
     * setup.
     */
    public final void setItemClickListener(
            AdapterView.OnItemClickListener itemClickListener) {
        for (int i = 0; i < grids.size(); i++) {
            SmileyGrid grid = (SmileyGrid) grids.get(i);
            grid.setOnItemClickListener(itemClickListener);
        }
    }

    public final void setItemLongClickListener(
            AdapterView.OnItemLongClickListener itemLongClickListener) {
        for (int i = 0; i < grids.size(); i++) {
            SmileyGrid grid = (SmileyGrid) grids.get(i);
            grid.setOnItemLongClickListener(itemLongClickListener);
        }
    }

    /**
     * buildGrids must run before buildNavigator, because the navigator adds pageCount dots and
     * buildGrids computes that value. With no items pageCount is 0, so there is no dot to
     * highlight.
     */
    public final void setup(ChatType chatType) {
        this.chatType = chatType;
        buildGrids();
        buildNavigator();
        viewPager.setAdapter(new SmileyPagerAdapter(SmileyPanelBase.this));
        viewPager.setOnPageChangeListener(new SmileyPageChangeListener(SmileyPanelBase.this));
        if (grids.size() > 0) {
            viewPager.setCurrentItem(0);
            View dot = (View) dots.get(0);
            dot.setBackgroundResource(dotSelectedRes);
        }
    }

    /**
     * When true, each page keeps its last cell for a delete icon. The GIF panel returns false.
     */
    protected boolean hasDeleteButton() {
        return true;
    }

    protected abstract void buildGrids();

    protected abstract void buildNavigator();
}
