/*
 * Base list adapter over a list of SectionItem objects that groups neighbouring items with the
 * same section title into sections. The sections feed a SectionIndexer and a title lookup for
 * jumping to a section. The constructor registers an AdapterDataObserver on the adapter itself, so
 * each data-set change reruns rebuildSections. Only updateSections replaces the SectionIndexHelper
 * that the SectionIndexer methods delegate to, so until it is called the indexer keeps the
 * previous titles. The adapter also forwards item clicks and scroll-idle events to optional
 * callbacks; its getView returns null.
 */
package com.obvalin.feiliao.ui.extview.sectionlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.config.ResourceTable;
import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class SectionListAdapter extends BaseAdapter implements
        AbsListView.OnScrollListener, AdapterView.OnItemClickListener, SectionIndexer,
        SectionHeaderAdapter {

    public static final int defaultResId = ResourceTable.displayItems[0][1];
    /**
     * All these bitmaps are decoded once, when the class is first loaded, from AppCore's
     * resources, so AppCore.getInstance() has to be usable before then.
     */
    public static final Bitmap feiliaoPortrait = BitmapFactory.decodeResource(AppCore
            .getInstance().getResources(), R.drawable.default_portrait_feiliao);
    public static final Bitmap fetionPortrait = BitmapFactory.decodeResource(AppCore.getInstance()
            .getResources(), R.drawable.default_portrait_fetion);
    public static final Bitmap cmPortrait = BitmapFactory.decodeResource(AppCore.getInstance()
            .getResources(), R.drawable.default_portrait_cm);
    public static final Bitmap invitPortrait = BitmapFactory.decodeResource(AppCore.getInstance()
            .getResources(), R.drawable.default_portrait_invit);
    public static final Bitmap otherPortrait = BitmapFactory.decodeResource(AppCore.getInstance()
            .getResources(), R.drawable.default_portrait_other);
    public static final Bitmap farePortrait = BitmapFactory.decodeResource(AppCore.getInstance()
            .getResources(), R.drawable.group_portrait_fare);
    public static final Bitmap defaultPortrait = BitmapFactory.decodeResource(AppCore.getInstance()
            .getResources(), defaultResId);

    /**
     * items must be non-null and hold only SectionItem objects, because updateSections runs here
     * and walks them. dataList is read only by getPositionForSectionTitle, as the ordered list of
     * every possible title.
     */
    public SectionListAdapter(Context context, List data, List items) {
        super();
        this.context = context;
        active = true;

        dataList = data;
        this.items = items;
        inflater = LayoutInflater.from(this.context);

        registerDataSetObserver(dataObserver);
        updateSections();
    }

    public static Bitmap getDefaultPortrait(ConversationItem item) {
        item.getSessionType();
        return defaultPortrait;
    }

    /**
     * Makes two passes over items. The first counts runs of equal titles to size the arrays; the
     * second fills in each run's title and length. Only neighbours are compared, so titles A, A,
     * B, A give titles [A, B, A] and counts [2, 1, 1]. A null title never matches, so each
     * null-titled item is a section of its own. viewTypeCount becomes BaseAdapter's count plus
     * one.
     */
    synchronized void rebuildSections() {
        sectionCount = 0;
        viewTypeCount = super.getViewTypeCount() + 1;

        // Count sections
        String lastSect = null;
        for (int i = 0, count = getCount(); i < count; i++) {
            SectionItem item = (SectionItem) getItem(i);
            if (!isSameSection(lastSect, item.section)) {
                sectionCount++;
                lastSect = item.section;
            }
        }

        sectionTitles = new String[sectionCount];
        sectionCounts = new int[sectionCount];

        int count = getCount();
        String sect;
        String currentSect = null;
        int currentIndex = -1;
        int itemAmount = 0;

        for (int i = 0; i < count; i++) {
            sect = ((SectionItem) items.get(i)).section;
            if (!isSameSection(sect, currentSect)) {
                currentIndex++;
                sectionTitles[currentIndex] = sect;
                sectionCounts[currentIndex] = 1;
                currentSect = sect;
                itemAmount = 1;
            } else {
                itemAmount++;
                sectionCounts[currentIndex] = itemAmount;
            }
        }

        sectionHeaders.clear();
        for (int i = 0; i < sectionTitles.length; i++) {
            sectionHeaders.add(sectionTitles[i]);
        }
    }

    private static boolean isSameSection(String cur, String latter) {
        return cur == null ? false : cur.equals(latter);
    }

    /**
     * 根据分类的首字母获取其第一次出现在listview中的位置。
     * 
     * @param title 首字母:如'A'、'B'
     * @return 位置
     */
    public final int getPositionForSectionTitle(String title) {
        // A title that has items maps to the sum of the counts of the sections before it. With no
        // sections at all the result is -1.
        int position = 0;
        if (sectionHeaders.size() == 0) {
            position = -1;
        } else {
            int pos = sectionHeaders.indexOf(title);
            if (pos != -1) {
                for (int i = 0; i < pos; i++) {
                    position += sectionCounts[i];
                }
            } else {
                // A title with no items is placed using dataList's order. A title before the first
                // present title gives 0, and one after the last gives -2. One in between jumps to
                // the next present title: with sections A(3) and C(2) and dataList A, B, C, asking
                // for B gives 3.
                int position_title = dataList.indexOf(title);
                int position_min = dataList.indexOf(sectionHeaders.get(0));
                int position_max =
                        dataList.indexOf(sectionHeaders.get(sectionHeaders.size() - 1));
                if (position_title > position_max) {
                    position = -2;
                } else if (position_title < position_min) {
                    position = -0;
                } else {
                    for (int i = position_title + 1; i <= position_max; i++) {
                        String title_up = (String) dataList.get(i);
                        if (sectionHeaders.indexOf(title_up) != -1) {
                            pos = sectionHeaders.indexOf(title_up);
                            for (int j = 0; j < pos; j++) {
                                position += sectionCounts[j];
                            }
                            return position;
                        }
                    }
                    position = -1;
                }
            }
        }
        return position;
    }

    public final void setItemClickListener(AdapterView.OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public final void setScrollIdleListener(ScrollIdleListener listener) {
        scrollIdleListener = listener;
    }

    protected AbsListView.LayoutParams itemLayoutParams =
            new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT);
    protected PortraitLoader loader = PortraitLoader.getInstance();

    /**
     * A different previous list is cleared before being dropped, which empties it for anyone else
     * holding it. Sections are not rebuilt here; call updateSections, or notify the data change so
     * the observer reruns rebuildSections.
     */
    public final void setItems(List list) {
        if (items != null && items != list) {
            items.clear();
            items = null;
        }
        items = list;
    }

    public final void updateSections() {
        rebuildSections();
        // SectionIndexHelper trims titles in place in this shared array and turns nulls into empty
        // strings. sectionHeaders was filled earlier, so it keeps the untrimmed titles.
        sectionIndexer = new SectionIndexHelper(sectionTitles, sectionCounts);
    }

    public final void deactivate() {
        active = false;
    }

    @Override
    public synchronized int getCount() {
        return items.size();
    }

    @Override
    public synchronized Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Indexes past the helper's title count give -1 here; SectionIndexHelper itself rejects
        // negative ones.
        return sectionIndexer != null && sectionIndex < sectionIndexer.getSections().length ? sectionIndexer
                .getPositionForSection(sectionIndex) : -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionIndexer == null ? -1 : sectionIndexer.getSectionForPosition(position);
    }

    @Override
    public Object[] getSections() {
        return sectionIndexer == null ? new String[] {
            ""
        } : sectionIndexer.getSections();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (view instanceof PinnedHeaderListView && !((PinnedHeaderListView) view).isHeaderEnabled()) {
            PinnedHeaderListView.updateHeaderState();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the move to the idle state is forwarded.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (scrollIdleListener != null) {
                scrollIdleListener.onScrollIdle();
            }
        }
    }

    /**
     * Created during field initialization, before the constructor body registers it on this
     * adapter.
     */
    private final DataSetObserver dataObserver = new AdapterDataObserver(this);
    /**
     * Mirrors sectionTitles in order, giving getPositionForSectionTitle an indexOf lookup.
     */
    private List sectionHeaders = new ArrayList();
    private List dataList;
    protected List items;
    private int sectionCount = 0;
    private SectionIndexer sectionIndexer;
    private String[] sectionTitles;
    /**
     * Parallel to sectionTitles: the number of neighbouring items in each section.
     */
    private int[] sectionCounts;
    private int viewTypeCount;
    private final Map sectionIndexMap = new HashMap();
    protected final LayoutInflater inflater;
    private AdapterView.OnItemClickListener itemClickListener;
    private ScrollIdleListener scrollIdleListener;
    Context context;
    boolean active;
}
