/*
 * Section header card that inflates layout_feiliaocard_divider and writes a title into its title
 * view. The title comes from a string resource, from a given string, or, with no title argument,
 * from the card data type. Types 0, 1 and 2 all get the current-account text, and other types get
 * none. Each constructor sets the text after super returns, so titleView must already be found by
 * initCard.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.widget.TextView;

import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.activity.card.CardBase;
import com.obvalin.felio.R;

public final class DividerCard extends CardBase {
    /**
     * 构造函数
     * 
     * @param titleRes - 标题资源ID
     */
    public DividerCard(BaseCardActivity activity, int titleRes) {
        super(activity);
        this.titleView.setText(titleRes);
    }

    /**
     * 构建分隔卡片
     * 
     * @param title - 标题
     */
    public DividerCard(BaseCardActivity activity, String title) {
        super(activity);
        this.title = title;
        this.titleView.setText(this.title);
    }

    /**
     * 构建分隔卡片
     * 
     * @param activity
     */
    public DividerCard(BaseCardActivity activity) {
        super(activity);

        // Here title is still null from its field initializer, which runs after super, so the type
        // switch always runs.
        if (this.title == null) {
            switch (this.activity.getCardData().getType()) {
                case 0:
                    this.titleView.setText(R.string.current_account);
                    break;
                case 1:
                    this.titleView.setText(R.string.current_account);
                    break;
                case 2:
                    this.titleView.setText(R.string.current_account);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 卡片标题
     */
    private String title = null;

    /**
     * 标题视图
     */
    private TextView titleView;

    /*
     * (non-Javadoc)
     * 
     * @see com.obvalin.feiliao.ui.activity.card.CardBase#getLayoutId()
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_feiliaocard_divider;
    }

    @Override
    public void initCard() {
        this.titleView = (TextView) cardView.findViewById(R.id.title);
    }
}
