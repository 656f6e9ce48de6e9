package com.obvalin.feiliao.ui.activity.card.childview;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.activity.card.CardBase;
import com.obvalin.felio.R;

/**
 * Card laid over the top of the own card that shows the user's portrait, the default portrait when
 * there is none. Like ButtonCardView it builds its view in code.
 */
public final class TopCardView extends CardBase {
    private ImageView portraitView;

    public TopCardView(BaseCardActivity activity, Bitmap portrait) {
        super(activity);
        portraitView = new ImageView(this.activity);
        portraitView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cardView = portraitView;
        setPortrait(portrait);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initCard() {
    }

    public void setPortrait(Bitmap portrait) {
        if (portrait != null) {
            portraitView.setImageBitmap(portrait);
        } else {
            portraitView.setImageResource(R.drawable.default_contact_portrait);
        }
    }
}
