/*
 * Fetion smiley panel: splits the manager's fetion smiley ids into pages of 20 smileys plus one
 * delete cell, and maps a tapped position on the current page back to a smiley id. Names come from
 * one of two lookups, chosen by the chat type that setup stored.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.felio.R;

import java.util.Objects;

public class SmileyPanelFetion extends SmileyPanelBase {
    public SmileyPanelFetion(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmileyPanelFetion(Context context) {
        super(context);
    }

    /**
     * Position 20 is the delete cell. Any other position maps to currentPage * 20 + pos, and it is
     * invalid past totalCount. For example, with 30 smileys, page 1 position 12 gives 32, which is
     * invalid.
     */
    @Override
    public final SmileyItemType getItemType(int pos) {
        SmileyItemType itemType = SmileyItemType.common;
        if (pos == pageSize && hasDeleteButton() == true) {
            itemType = SmileyItemType.del;
        } else {
            int absIndex = viewPager.getCurrentItem() * pageSize + pos;
            if (absIndex >= totalCount) {
                itemType = SmileyItemType.invalid;
            }
        }
        return itemType;
    }

    /**
     * Reads the id by the same index mapping, without checking for delete or padding cells.
     */
    public final Integer getSmileyId(int pos) {
        int absIndex = viewPager.getCurrentItem() * pageSize + pos;
        return smileyManager.getFetionSmileyId(absIndex);
    }

    /**
     * A null chatType is treated like a feiliao chat and uses the feiliao-specific name lookup.
     * Every other chat type uses the plain fetion names.
     */
    public final String getSmileyName(int pos) {
        String smileyName;
        if (chatType == null || chatType == ChatType.ChatTypeFeiliao) {
            int absIndex = viewPager.getCurrentItem() * pageSize + pos;
            smileyName = smileyManager.getFetionSmileyNameForFeiliao(absIndex);
        } else {
            int absIndex = viewPager.getCurrentItem() * pageSize + pos;
            smileyName = smileyManager.getFetionSmileyName(absIndex);
        }
        return smileyName;
    }

    @Override
    protected final void buildGrids() {
        // 20 smileys per page after reserving the delete cell. The page count rounds up: 30
        // smileys gives 1 full page plus a 10-item page, so 2 pages.
        pageSize = 21;
        if (hasDeleteButton() == true) {
            pageSize -= 1;
        }
        totalCount = smileyManager.getFetionSmileyCount();
        pageCount = totalCount / pageSize;
        pageCount = (totalCount % pageSize) > 0 ? pageCount + 1 : pageCount;
        delIconRes = R.drawable.smiley_del;
        for (int i = 0; i < pageCount; i++) {
            gridView = (SmileyGrid) inflater.inflate(
                    R.layout.smiley_grid_layout, null);
            int arraySize = pageSize;
            arraySize = hasDeleteButton() == true ? arraySize + 1 : arraySize;
            int[] smileyId = new int[arraySize];
            // The loop covers every cell, including the last one, which the next statement then
            // overwrites with the delete icon.
            for (int j = 0; j < smileyId.length; j++) {
                int index = i * pageSize + j;
                if (index >= totalCount) {
                    // pad the last page with blank icons
                    smileyId[j] = blankIconRes;
                } else {
                    smileyId[j] = smileyManager.getFetionSmileyId(index);
                }
            }
            smileyId[smileyId.length - 1] = delIconRes;
            gridAdapter = new SmileyGridAdapter(
                    Objects.requireNonNull(gridView), smileyId);
            gridView.setAdapter(gridAdapter);
            grids.add(gridView);
        }
    }

    /**
     * Adds one unselected dot per page. setup then highlights the first dot if any page exists.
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
