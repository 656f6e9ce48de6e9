/*
 * Card that lists a contact's phone numbers, one row each, in a vertical LinearLayout built in
 * code, with a mark on the selected number and a dial button. buildViews reads the id list and the
 * member list for the activity's extra id and pairs them by index. Tapping a row's mark or number
 * makes that id the activity's card id, passes the new card data to the NumberSelectListener, and
 * rebuilds every row so the mark moves. Tapping dial calls ContactUtils.dialPhone with the tagged
 * number.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.PhoneNumber;
import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.activity.card.CardBase;
import com.obvalin.feiliao.utils.ContactUtils;
import com.obvalin.felio.R;

import java.util.List;

public final class MultiNumberCardView extends CardBase implements View.OnClickListener {
    private List numbers = null;
    private NumberSelectListener numberListener;

    public MultiNumberCardView(BaseCardActivity activity, NumberSelectListener listener) {
        super(activity);
        this.numberListener = listener;
        buildViews();
    }

    /**
     * cardView must already be the LinearLayout made in initCard, since each row is added to it
     * through a cast.
     */
    private void buildViews() {
        // Both lists are fetched again on every build, so the rebuild after a selection shows
        // current data.
        this.numbers = ContactUtils.getMemberPhoneNumbers(this.activity.getExtraId());
        for (int i = 0; i < this.numbers.size(); i++) {
            View view = this.inflater.inflate(R.layout.layout_feiliaocard_multi_number, null);
            ImageView selectView = (ImageView) view.findViewById(R.id.layout_feiliaocard_multi_number_select);
            TextView phoneView = (TextView) view.findViewById(R.id.layout_feiliaocard_multi_number_phone);
            ImageView dialView = (ImageView) view.findViewById(R.id.layout_feiliaocard_multi_number_dial);
            long phoneId = ((Long) this.numbers.get(i)).longValue();
            // A positive card id takes priority: with card id 12, only the row whose id is 12 gets
            // the selected icon. With card id 0 or below, rows are compared with getIdAsLong of
            // the card data.
            if (this.activity.getCardId() > 0) {
                if (phoneId == this.activity.getCardId()) {
                    selectView.setImageResource(R.drawable.icon_num_select);
                } else {
                    selectView.setImageResource(R.drawable.icon_num_unselect);
                }
            } else if (phoneId == ContactUtils.getIdAsLong(this.activity.getCardData())) {
                selectView.setImageResource(R.drawable.icon_num_select);
            } else {
                selectView.setImageResource(R.drawable.icon_num_unselect);
            }
            // The text comes from getGroupMembers at the same index i, so that list must line up
            // entry for entry with numbers.
            phoneView.setText(((PhoneNumber) ContactUtils.getGroupMembers(this.activity.getExtraId()).get(i)).getNumber());
            // The select and phone views carry the Long id that onClick reads back; the dial view
            // carries the number string.
            selectView.setTag(Long.valueOf(phoneId));
            phoneView.setTag(Long.valueOf(phoneId));
            dialView.setTag(((PhoneNumber) ContactUtils.getGroupMembers(this.activity.getExtraId()).get(i)).getNumber());
            view.setOnClickListener(this);
            selectView.setOnClickListener(this);
            phoneView.setOnClickListener(this);
            dialView.setOnClickListener(this);
            ((LinearLayout) this.cardView).addView(view);
        }
    }

    @Override
    public final int getLayoutId() {
        // Zero means there is no layout resource; initCard builds the view instead.
        return 0;
    }

    @Override
    public final void initCard() {
        // Orientation 1 is LinearLayout.VERTICAL, so rows stack top to bottom.
        this.cardView = new LinearLayout(this.activity);
        ((LinearLayout) this.cardView).setOrientation(1);
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_feiliaocard_multi_number_select:
            case R.id.layout_feiliaocard_multi_number_phone:
                // getCardData is read after setCardId, so the listener gets the data as it stands
                // for the newly chosen id.
                long cardId = ((Long) v.getTag()).longValue();
                this.activity.setCardId(cardId);
                this.numberListener.onSelect(this.activity.getCardData());
                // rows are rebuilt to show the new selection
                ((LinearLayout) this.cardView).removeAllViews();
                buildViews();
                return;
            case R.layout.layout_feiliaocard_multi_number:
            case R.id.layout_feiliaocard_multi_number_dial:
                ContactUtils.dialPhone(this.activity, (String) v.getTag());
                return;
            default:
                return;
        }
    }
}
