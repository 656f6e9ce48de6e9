/*
 * A card that is a single styled button rather than an inflated layout. The constructor builds the
 * Button, gives it the caller's text and click listener, and stores it as cardView. getLayoutId
 * returns 0 and initCard does nothing because there are no layout views to look up.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.view.View;
import android.widget.Button;

import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.activity.card.CardBase;
import com.obvalin.felio.R;

public final class ButtonCardView extends CardBase {

    public ButtonCardView(BaseCardActivity activity, String text, View.OnClickListener showUrlListener) {
        super(activity);
        this.text = text;
        clickListener = showUrlListener;
        button = new Button(this.activity);
        button.setText(this.text);
        button.setOnClickListener(clickListener);
        button.setPadding(15, 10, 10, 10);
        button.setTextSize(20.0F);
        button.setBackgroundResource(R.drawable.common_button_blue_selector);
        cardView = button;
    }

    @Override
    public final int getLayoutId() {
        return 0;
    }

    @Override
    public final void initCard() {
    }

    @Override
    public final View getView() {
        return button;
    }

    Button button;
    private String text;
    private View.OnClickListener clickListener;
}
