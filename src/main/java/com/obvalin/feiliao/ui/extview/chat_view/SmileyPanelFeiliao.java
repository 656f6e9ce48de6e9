/*
 * Feiliao smiley panel: splits the manager's feiliao smiley ids into pages of 20 smileys plus one
 * delete cell, and maps a tapped position on the current page back to a smiley id or name.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.felio.R;

import java.util.Objects;

public class SmileyPanelFeiliao extends SmileyPanelBase {

    /**
     * Delete icon resource, placed in the last cell of every page.
     */
    int delIconRes2;

    int blankIconRes2;

    public SmileyPanelFeiliao(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmileyPanelFeiliao(Context context) {
        super(context);
    }

    /**
     * With pageSize 20, position 20 is the delete cell. Any other position maps to currentPage *
     * 20 + pos, and past totalCount it is padding. For example, with 45 smileys, page 2 position 5
     * gives 45, which is invalid.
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
     * Uses the same mapping as getItemType, but without the check for the delete or padding
     * position.
     */
    public final Integer getSmileyId(int pos) {
        int absIndex = viewPager.getCurrentItem() * pageSize + pos;
        return smileyManager.getFeiliaoSmileyId(absIndex);
    }

    public final String getSmileyName(int pos) {
        int absIndex = viewPager.getCurrentItem() * pageSize + pos;
        return smileyManager.getFeiliaoSmileyName(absIndex);
    }

    /**
     * 21 cells per page, minus one for delete, leaves 20 smileys. pageCount rounds up: 45 smileys
     * gives 45 / 20 = 2, remainder 5, so 3 pages, the last holding 5 smileys and 15 padding cells.
     */
    @Override
    protected final void buildGrids() {
        pageSize = 21;
        if (hasDeleteButton() == true) {
            pageSize -= 1;
        }
        totalCount = smileyManager.getFeiliaoSmileyCount();
        pageCount = totalCount / pageSize;
        pageCount = (totalCount % pageSize) > 0 ? pageCount + 1 : pageCount;
        delIconRes2 = R.drawable.smiley_del;
        for (int i = 0; i < pageCount; i++) {
            gridView = (SmileyGrid) inflater.inflate(
                    R.layout.smiley_grid_layout, null);
            int arraySize = pageSize;
            arraySize = hasDeleteButton() == true ? arraySize + 1 : arraySize;
            int[] smileyId = new int[arraySize];
            // Fills every cell except the last, which is then set to the delete icon.
            for (int j = 0; j < (smileyId.length - 1); j++) {
                int index = i * pageSize + j;
                if (index >= totalCount) {
                    // pad the last page with blank icons
                    smileyId[j] = blankIconRes2;
                } else {
                    smileyId[j] = smileyManager.getFeiliaoSmileyId(index);
                }
            }
            smileyId[smileyId.length - 1] = delIconRes2;
            gridAdapter = new SmileyGridAdapter(
                    Objects.requireNonNull(gridView), smileyId);
            gridView.setAdapter(gridAdapter);
            grids.add(gridView);
        }
    }

    @Override
    protected final void buildNavigator() {
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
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
