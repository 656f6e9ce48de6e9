/*
 * Hosts the chat smiley picker: a tab row (two built-in smiley sets, one tab per emoticon package
 * from the package manager, and a shop tab) above four stacked panels, of which the show methods
 * make one visible at a time. setup(...) passes the item listener to the child panels, loads the
 * packages and builds the tab row; refresh() and refreshTabs() rebuild it later. Tab clicks go to
 * separate listener objects built with this panel, which call back into selectTab, openTab, the
 * show methods and openSmileyShop. panelType records which panel is showing, and getItemType,
 * getItemData and getItemName dispatch on it, so callers can read a tapped grid position without
 * knowing which panel it came from.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.EmoticonPackageManager;
import com.obvalin.feiliao.cache.EntryCache;
import com.obvalin.feiliao.ui.activity.faceshop.EmoticonPackage;
import com.obvalin.feiliao.ui.activity.faceshop.EmoticonShopActivity;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

public class SmileyGroupPanel extends LinearLayout {

    SmileyPanelFeiliao feiliaoPanel;

    SmileyPanelFetion fetionPanel;

    SmileyPanelGif gifPanel;

    /**
     * Which panel is showing. Each show method sets it, and so does the download branch of
     * openTab; the getItem methods and refreshTabs read it.
     */
    SmileyType panelType;

    LinearLayout tabWidget;

    SmileyPanelGifDownLoad downloadPanel;

    View feiliaoTab;

    View fetionTab;

    View shopTab;

    EmoticonPackageManager smileyCatalog;

    EntryCache smileyCache;

    /**
     * Emoticon packages in tab order: package i sits at tab index i + 2, after the two built-in
     * tabs.
     */
    List shopList;

    Context context;

    LayoutInflater inflater;

    View contentView;

    ChatType chatType;

    /**
     * Kept so openTab can hand it to the GIF panel again, because that panel's grids are recreated
     * whenever it switches package.
     */
    AdapterView.OnItemClickListener itemClickListener;

    /**
     * These listeners are constructed with this panel so their callbacks can reach its tab and
     * panel methods.
     */
    OnClickListener tabClickListener = new SmileyTabClickListener(
            SmileyGroupPanel.this);

    OnClickListener shopClickListener = new SmileyShopClickListener(
            SmileyGroupPanel.this);

    SmileyPackageSelectListener downloadListener = new SmileyGroupPackageListener(
            SmileyGroupPanel.this);

    /**
     * Only this constructor inflates the layout and creates the tabs. The one-argument constructor
     * leaves every view field null.
     */
    public SmileyGroupPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.smileyCatalog = AppCore.getInstance().getEmoticonPackageManager();
        this.smileyCache = AppCore.getInstance().getEntryCache();
        inflater = LayoutInflater.from(this.context);
        contentView = inflater
                .inflate(R.layout.smiley_panel_group_layout, null);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        addView(contentView, layoutParams);

        feiliaoPanel = (SmileyPanelFeiliao) contentView
                .findViewById(R.id.smiley_panel_group_feiliao_smiley_panel);
        fetionPanel = (SmileyPanelFetion) contentView
                .findViewById(R.id.smiley_panel_group_fetion_smiley_panel);
        gifPanel = (SmileyPanelGif) contentView
                .findViewById(R.id.smiley_panel_group_gif_smiley_panel);
        tabWidget = (LinearLayout) contentView
                .findViewById(R.id.smiley_panel_group_tabwidget);
        downloadPanel = (SmileyPanelGifDownLoad) contentView
                .findViewById(R.id.smiley_panel_download_panel);
        downloadPanel.setListener(downloadListener);
        // ----feiliao tab-------------------------------------------------------
        BitmapFactory.Options options = new BitmapFactory.Options();
        // ARGB_4444 stores two bytes per pixel instead of the four of ARGB_8888, halving the
        // memory of each tab icon at some loss of colour depth.
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        // The built-in tabs are tagged -1, -2 and -3 (shop), while package tabs carry their
        // package id. These views are created once here and added again on every rebuild.
        feiliaoTab = createTabView(
                -1,
                createStateDrawable(new BitmapDrawable(BitmapFactory
                        .decodeResource(getResources(),
                                R.drawable.smiley_tabwidget_feiliao_n, options)),
                        new BitmapDrawable(BitmapFactory.decodeResource(
                                getResources(),
                                R.drawable.smiley_tabwidget_feiliao_s, options))),
                false, false);
        // -----fetion tab -------------------------------------------------------
        options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_4444;
        fetionTab = createTabView(
                -2,
                createStateDrawable(new BitmapDrawable(BitmapFactory
                        .decodeResource(getResources(),
                                R.drawable.smiley_tabwidget_feixin_n, options)),
                        new BitmapDrawable(BitmapFactory.decodeResource(
                                getResources(),
                                R.drawable.smiley_tabwidget_feixin_s, options))),
                false, false);

        // -----shop tab---------------------------------------------------------
        shopTab = createTabView(-3, getResources().getDrawable(
                R.drawable.smiley_group_panel_goto_shop_s),
                false, AppCore.forceLogoutFlag);

    }

    /**
     * Inflates nothing and leaves every field null, so only the attrs constructor gives a usable
     * panel.
     */
    public SmileyGroupPanel(Context context) {
        super(context);
    }

    /**
     * StateListDrawable uses the first state set that matches. The pressed and selected entries
     * must therefore come before the enabled-only one; otherwise that entry would match every
     * enabled tab and always show the unselected image.
     */
    private static StateListDrawable createStateDrawable(
            BitmapDrawable unselected, BitmapDrawable selected) {
        StateListDrawable drawable = new StateListDrawable();
        int[] pressed = new int[] { android.R.attr.state_pressed,
                android.R.attr.state_enabled };
        int[] focused = new int[] { android.R.attr.state_selected,
                android.R.attr.state_enabled };
        int[] enabled = new int[] { android.R.attr.state_enabled };
        drawable.addState(pressed, selected);
        drawable.addState(focused, selected);
        drawable.addState(enabled, unselected);
        return drawable;
    }

    /**
     * Inflates one tab item and tags it with id so findTabById can find it. It shows the right-top
     * marker (update reminder) and the left-top marker (shop badge) only when the matching flag is
     * true.
     */
    private View createTabView(long id, Drawable drawable,
            boolean showRTCornerFlag, boolean showLTCornerFlag) {
        View view;
        view = inflater.inflate(R.layout.smiley_panel_group_tabwidget_item,
                null);
        view.setTag(Long.valueOf(id));
        ImageView imageView = (ImageView) view
                .findViewById(R.id.smiley_tabwidget_item_view);
        imageView.setBackgroundDrawable(drawable);
        if (showRTCornerFlag == true) {
            View reminder = view
                    .findViewById(R.id.smiley_tabwidget_item_rt_coner_view);
            reminder.setVisibility(View.VISIBLE);
        }
        if (showLTCornerFlag == true) {
            View reminder = view
                    .findViewById(R.id.smiley_tabwidget_item_lt_corner_view);
            reminder.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Hides the right-top marker that rebuildTabs shows on packages that report no download
     * available and have no cached entries.
     */
    static void hideUpdateReminder(View tabView) {
        tabView.findViewById(R.id.smiley_tabwidget_item_rt_coner_view)
                .setVisibility(View.GONE);
    }

    /**
     * With CLEAR_TOP, if the shop activity is already in the task, the activities above it are
     * finished so it comes to the front instead of being stacked again.
     */
    static void openSmileyShop(SmileyGroupPanel panel) {
        Intent intent = new Intent(panel.context, EmoticonShopActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        panel.context.startActivity(intent);
    }

    /**
     * A null result from the catalog becomes an empty list, so rebuildTabs still adds the two
     * built-in tabs and the shop tab.
     */
    private void loadShops() {
        shopList = smileyCatalog.getAllPackages();
        if (shopList == null) {
            shopList = new ArrayList();
        }
        rebuildTabs();
    }

    /**
     * Rebuilds the whole row: feiliao at index 0, fetion at 1, one tab per package from index 2,
     * and the shop tab last. For example, with 3 packages the shop tab lands at index 5. Selection
     * is not restored here, so callers select a tab afterwards.
     */
    private void rebuildTabs() {
        // This must come first. The built-in tab views are reused, and adding a view that still
        // has a parent throws IllegalStateException.
        tabWidget.removeAllViews();
        feiliaoTab.setOnClickListener(tabClickListener);
        tabWidget.addView(feiliaoTab);
        fetionTab.setOnClickListener(tabClickListener);
        tabWidget.addView(fetionTab);
        for (int i = 0; i < shopList.size(); i++) {
            EmoticonPackage pkg = (EmoticonPackage) shopList.get(i);
            String normalPanelPath = pkg.getNormalPanelPath();
            String downloadPanelPath = pkg.getDownloadPanelPath();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_4444;
            // The normal panel image is decoded into selectedBitMap and the download panel image
            // into unSelectedBitmap. Each is null if its file is missing or cannot be decoded.
            Bitmap selectedBitMap = BitmapFactory.decodeFile(
                    normalPanelPath, options);
            Bitmap unSelectedBitmap = BitmapFactory.decodeFile(
                    downloadPanelPath, options);
            // If neither file decodes, the bundled default pair is used. If only one decodes, that
            // image serves both states. If both decode, the swap below makes the normal panel
            // image the unselected one and the download panel image the selected one.
            if (selectedBitMap == null && unSelectedBitmap == null) {
                unSelectedBitmap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.smiley_tabwidget_default_n, options);
                selectedBitMap = BitmapFactory.decodeResource(getResources(),
                        R.drawable.smiley_tabwidget_default_s, options);
            } else {
                if (selectedBitMap != null && unSelectedBitmap == null) {
                    // default smiley file missing,use the same as normal.
                    unSelectedBitmap = selectedBitMap;
                } else if (selectedBitMap == null && unSelectedBitmap != null) {
                    selectedBitMap = unSelectedBitmap;
                } else {
                    // both images exist: swap them
                    Bitmap swap = unSelectedBitmap;
                    unSelectedBitmap = selectedBitMap;
                    selectedBitMap = swap;
                }
            }
            StateListDrawable stateDrawable = createStateDrawable(
                    new BitmapDrawable(unSelectedBitmap), new BitmapDrawable(
                            selectedBitMap));
            List paths = smileyCache.getEntries(pkg.getPackageId());
            boolean showUpdateReminder = false;
            boolean showLTCornerFlag = false;
            // The marker appears only when the package reports no download available and the cache
            // holds no entries for its id, whether the list is null or empty.
            if (pkg.isDownloadAvailable() == false
                    && (paths == null || (paths != null && paths.size() <= 0))) {
                // 可更新但未下载
                showUpdateReminder = true;
            }

            // Package tabs are tagged with their package id, which findTabById matches. Their
            // left-top marker is always off.
            View tabView = createTabView(pkg.getPackageId(), stateDrawable,
                    showUpdateReminder, showLTCornerFlag);
            tabView.setOnClickListener(tabClickListener);
            tabWidget.addView(tabView);
        }
        shopTab.setOnClickListener(tabClickListener);
        tabWidget.addView(shopTab);
    }

    /**
     * Reloads the packages, rebuilds the tabs and resets to the feiliao panel with tab 0 selected,
     * dropping any earlier selection.
     */
    public final void refresh() {
        loadShops();
        showFeiliaoPanel();
        selectTab(0);
    }

    /**
     * tabIndex is a position in the tab row, so it must point at a package tab (2 to
     * shopList.size() + 1). For example, tab 2 maps to shopList.get(0).
     */
    public final void openTab(int tabIndex) {
        EmoticonPackage pkg = (EmoticonPackage) shopList.get(tabIndex - 2);
        List paths = smileyCache.getEntries(pkg.getPackageId());
        // 当用户删除了本机的gif包文件时,应该显示下载界面
        if ((pkg.isDownloadAvailable() == true) || (pkg.getStatus() == 6 && (paths != null && paths.size() > 0))) {
            // setData rebuilds grids only when the package changes, so the item listener is
            // applied again after a possible rebuild.
            gifPanel.setData(chatType, pkg,
                    smileyCache.getEntries(pkg.getPackageId()));
            gifPanel.setItemClickListener(itemClickListener);
            showGifPanel();
        } else {
            // Download or update.
            downloadPanel.bind(pkg);
            downloadPanel.setVisibility(View.VISIBLE);
            this.gifPanel.setVisibility(View.INVISIBLE);
            this.fetionPanel.setVisibility(View.INVISIBLE);
            this.feiliaoPanel.setVisibility(View.INVISIBLE);
            // panelType stays Gif while the download panel is up, so the getItem methods route to
            // gifPanel.
            panelType = SmileyType.Gif;
        }
    }

    /**
     * Copies AppCore.forceLogoutFlag onto the shop tab's left-top marker, the same flag the
     * constructor used when it created that tab.
     */
    public final void updateShopBadge() {
        if (AppCore.forceLogoutFlag == true) {
            shopTab.findViewById(R.id.smiley_tabwidget_item_lt_corner_view)
                    .setVisibility(View.VISIBLE);
        } else {
            shopTab.findViewById(R.id.smiley_tabwidget_item_lt_corner_view)
                    .setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Rebuilds the tabs but keeps the selection. It finds the selected tab (the last one if
     * several are selected), rebuilds, selects that index again, and reopens the package there if
     * the GIF or download panel was showing, so new paths or status are picked up. rebuildTabs
     * reuses shopList without reloading it, so indexes keep their meaning. If no tab is selected,
     * nothing happens.
     */
    public final void refreshTabs() {
        // update paths or update availabel status.
        int index = -1;
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            View tabView = tabWidget.getChildAt(i);
            if (tabView.isSelected()) {
                index = i;
            }
        }
        if (index != -1) {
            rebuildTabs();
            selectTab(index);
            if (panelType == SmileyType.Gif) {
                openTab(index);
            }
        }
    }

    /**
     * Marks one tab selected, so its state drawable shows the selected image, and clears all the
     * others. An index outside the row clears every tab.
     */
    public final void selectTab(int tabIndex) {
        int length = tabWidget.getChildCount();
        for (int i = 0; i < length; i++) {
            if (i == tabIndex) {
                tabWidget.getChildAt(i).setSelected(true);
            } else {
                tabWidget.getChildAt(i).setSelected(false);
            }
        }
    }

    /**
     * Each show method makes one of the four stacked panels visible, hides the other three as
     * INVISIBLE and records the choice in panelType.
     */
    public final void showFeiliaoPanel() {
        this.feiliaoPanel.setVisibility(View.VISIBLE);
        this.fetionPanel.setVisibility(View.INVISIBLE);
        this.gifPanel.setVisibility(View.INVISIBLE);
        this.downloadPanel.setVisibility(View.INVISIBLE);
        panelType = SmileyType.Feiliao;
    }

    public final void showFetionPanel() {
        this.fetionPanel.setVisibility(View.VISIBLE);
        this.feiliaoPanel.setVisibility(View.INVISIBLE);
        this.gifPanel.setVisibility(View.INVISIBLE);
        this.downloadPanel.setVisibility(View.INVISIBLE);
        panelType = SmileyType.Fetion;
    }

    public final void showGifPanel() {
        this.gifPanel.setVisibility(View.VISIBLE);
        this.fetionPanel.setVisibility(View.INVISIBLE);
        this.feiliaoPanel.setVisibility(View.INVISIBLE);
        this.downloadPanel.setVisibility(View.INVISIBLE);
        panelType = SmileyType.Gif;
    }

    public final void startDownloads() {
        downloadPanel.refresh();
    }

    public final void stopDownloads() {
        downloadPanel.release();
    }

    /**
     * Order matters. The child panels build their grids in setup(chatType), and
     * setItemClickListener reaches only grids that already exist, so the feiliao and fetion
     * listeners are set after setup. gifPanel has no grids yet, which is why openTab sets its
     * listener again.
     */
    public final void setup(ChatType chatType,
            AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        panelType = SmileyType.Feiliao;
        this.chatType = chatType;
        showFeiliaoPanel();
        feiliaoPanel.setup(chatType);
        fetionPanel.setup(chatType);
        feiliaoPanel.setItemClickListener(this.itemClickListener);
        fetionPanel.setItemClickListener(this.itemClickListener);
        gifPanel.setItemClickListener(this.itemClickListener);
        loadShops(); // 加载所有表情包
        showFeiliaoPanel();
        selectTab(0);
    }

    /**
     * Reaches only grids that exist now. The GIF panel builds new grids on each package change,
     * and those do not get this listener.
     */
    public final void setItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        this.feiliaoPanel.setItemLongClickListener(listener);
        this.fetionPanel.setItemLongClickListener(listener);
        this.gifPanel.setItemLongClickListener(listener);
    }

    /**
     * getItemType, getItemData and getItemName all route by panelType. Any value other than
     * Feiliao or Fetion, including the download panel state, goes to gifPanel.
     */
    public final SmileyItemType getItemType(int pos) {
        SmileyItemType result;
        if (panelType == SmileyType.Feiliao) {
            result = feiliaoPanel.getItemType(pos);
        } else if (panelType == SmileyType.Fetion) {
            result = fetionPanel.getItemType(pos);
        } else {
            result = gifPanel.getItemType(pos);
        }
        return result;
    }

    /**
     * Returns an Integer smiley id for the built-in panels and a FileDetail for GIF packages, so
     * the caller needs getPanelType or getItemType to know what it received.
     */
    public final Object getItemData(int pos) {
        Object data;
        if (panelType == SmileyType.Feiliao) {
            data = feiliaoPanel.getSmileyId(pos);
        } else if (panelType == SmileyType.Fetion) {
            data = fetionPanel.getSmileyId(pos);
        } else {
            data = gifPanel.getGifItem(pos);
        }
        return data;
    }

    public final String getItemName(int pos) {
        String name;
        if (panelType == SmileyType.Feiliao) {
            name = feiliaoPanel.getSmileyName(pos);
        } else if (panelType == SmileyType.Fetion) {
            name = fetionPanel.getSmileyName(pos);
        } else {
            name = gifPanel.getGifName(pos);
        }
        return name;
    }

    public final SmileyType getPanelType() {
        return panelType;
    }

    /**
     * Searches by tag from index 2, which skips the two built-in tabs. The shop tab at the end is
     * also compared, with tag -3. Returns null when no tab matches.
     */
    public final View findTabById(long id) {
        View result = null;
        for (int i = 2; i < tabWidget.getChildCount(); i++) {
            View smileyTab = tabWidget.getChildAt(i);
            long smileyId = (Long) smileyTab.getTag();
            if (smileyId == id) {
                return smileyTab;
            }
        }
        return result;
    }
}
