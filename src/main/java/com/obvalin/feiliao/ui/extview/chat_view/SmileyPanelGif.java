/*
 * GIF package panel: shows one emoticon package's FileDetail entries in pages of 8 large icons,
 * with no delete cell. setData switches to a package and rebuilds the pages through the base
 * setup. getGifItem and getGifName map a tapped position on the current page back to its entry.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.sdk.client.request.entity.FileDetail;
import com.obvalin.feiliao.ui.activity.faceshop.EmoticonPackage;
import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SmileyPanelGif extends SmileyPanelBase {

    /**
     * The package whose entries are shown. setData compares its id with the new package to decide
     * whether to rebuild.
     */
    EmoticonPackage currentShop;

    SmileyImageAdapter gifGridAdapter;

    List gifs;

    public SmileyPanelGif(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmileyPanelGif(Context context) {
        super(context);
    }

    /**
     * Returns up to pageSize entries for the given page and stops at totalCount. For example, with
     * 19 GIFs, page 2 gets entries 16 to 18.
     */
    private List getPageItems(int index) {
        int baseIndex = index * pageSize;
        List list = new ArrayList();
        for (int i = 0; i < pageSize; i++) {
            int absIndex = baseIndex + i;
            if (absIndex < totalCount) {
                list.add((FileDetail) gifs.get(absIndex));
            } else {
                break;
            }
        }
        return list;
    }

    /**
     * With no delete cell, every grid cell holds a GIF.
     */
    @Override
    protected final boolean hasDeleteButton() {
        return false;
    }

    /**
     * Rebuilds only when no package is shown yet or the package id differs. For the same package
     * the data argument is ignored and the current gifs stay. The old grids and dots are cleared
     * first because setup appends to those lists.
     */
    public final void setData(ChatType chatType, EmoticonPackage pkg,
            List data) {
        if (currentShop == null || currentShop.getPackageId() != pkg.getPackageId()) {
            viewPager.removeAllViews();
            grids.clear();
            navigatorLayout.removeAllViews();
            dots.clear();
            currentShop = pkg;
            gifs = data;
            viewPager.removeAllViews();
            navigatorLayout.removeAllViews();
            setup(chatType);
        }
    }

    /**
     * absIndex = currentPage * 8 + pos; for example, page 1 position 3 gives entry 11.
     */
    public final FileDetail getGifItem(int pos) {
        int absIndex = viewPager.getCurrentItem() * pageSize + pos;
        return (FileDetail) gifs.get(absIndex);
    }

    /**
     * The entry's big thumbnail URL serves as the item name.
     */
    public final String getGifName(int pos) {
        int absIndex = viewPager.getCurrentItem() * pageSize + pos;
        FileDetail entry = (FileDetail) gifs.get(absIndex);
        return entry.getBigThumbUrl();
    }

    /**
     * 8 GIFs per page, rounded up: 19 entries give 2 full pages plus 1 partial page, so 3 pages.
     * Each page gets its own adapter over that page's slice.
     */
    @Override
    protected final void buildGrids() {
        pageSize = 8;
        totalCount = gifs.size();
        pageCount = totalCount / pageSize;
        pageCount = (totalCount % pageSize) > 0 ? pageCount + 1 : pageCount;
        for (int i = 0; i < pageCount; i++) {
            gridView = (SmileyGrid) inflater.inflate(
                    R.layout.smiley_grid_big_icon_layout, null);
            gifGridAdapter = new SmileyImageAdapter(
                    Objects.requireNonNull(gridView), getPageItems(i));
            gridView.setAdapter(gifGridAdapter);
            grids.add(gridView);
        }
    }

    /**
     * Adds one unselected dot per page built by buildGrids. setup highlights the first dot when
     * any page exists.
     */
    @Override
    protected final void buildNavigator() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        params.leftMargin = DensityUtil.dipToPx(context, 9.0F);
        params.rightMargin = DensityUtil.dipToPx(context, 9.0F);
        for (int i = 0; i < pageCount; i++) {
            dotView = new ImageView(this.context);
            dotView.setBackgroundResource(dotNormalRes);
            navigatorLayout.addView(dotView, params);
            dots.add(dotView);
        }
    }
}
