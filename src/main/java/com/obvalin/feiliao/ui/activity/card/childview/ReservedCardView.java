package com.obvalin.feiliao.ui.activity.card.childview;

import android.view.View;
import android.view.ViewGroup;

import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.activity.card.CardBase;
import com.obvalin.feiliao.utils.system.DensityUtil;

/**
 * Empty space, 125dp high, at the end of a card's content, so the last card can be scrolled up from
 * under the view pinned near the bottom of the screen.
 */
public final class ReservedCardView extends CardBase {

    public ReservedCardView(BaseCardActivity activity) {
        super(activity);
        cardView = new View(this.activity);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initCard() {
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                DensityUtil.dipToPx(activity, 125.0F));
    }
}
