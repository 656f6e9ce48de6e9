/*
 * Single-line card that inflates layout_feiliaocard_address and fills its text view with
 * ContactUtils.getFullName of the activity's card data. initCard looks up the view and the
 * constructor writes the text afterwards, so textView must be set by the time super returns.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.widget.TextView;

import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.activity.card.CardBase;
import com.obvalin.feiliao.utils.ContactUtils;
import com.obvalin.felio.R;

/**
 * 地址卡片
 */
public final class AddressCard extends CardBase {
    /**
     * 地址卡片构造函数
     * 
     * @param activity
     *            - 对应的界面
     */
    public AddressCard(BaseCardActivity activity) {
        super(activity);

        // Shows the address built from the activity's card data.
        textView.setText(ContactUtils.getFullName(this.activity.getCardData()));
    }

    /**
     * @see com.obvalin.feiliao.ui.activity.card.CardBase#getLayoutId()
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_feiliaocard_address;
    }

    private TextView textView;

    /*
     * (non-Javadoc)
     * 
     * @see com.obvalin.feiliao.ui.activity.card.CardBase#initCard()
     */
    @Override
    public void initCard() {
        // The constructor's setText depends on this lookup of R.id.address inside cardView.
        this.textView = (TextView) cardView.findViewById(R.id.address);
    }
}
