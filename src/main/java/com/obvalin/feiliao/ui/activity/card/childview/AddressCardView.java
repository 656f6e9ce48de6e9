/*
 * Builds the card row that shows a contact's number and lets the user dial it, or, on a type 1
 * card with no number, ask for one. The constructor reads the card data from the activity and
 * wires one of two sets of listeners. It uses addressText, getNumIcon and dialIcon, so initCard
 * must already have bound them when the constructor body runs. numberRequested is shared with
 * RequestNumberListener and RequestNumberCallback, which use it to block repeated requests.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.activity.card.CardBase;
import com.obvalin.feiliao.utils.ContactUtils;
import com.obvalin.felio.R;

public final class AddressCardView extends CardBase {
    public AddressCardView(BaseCardActivity act) {
        super(act);
        // Starts false so that the first tap on the request icon sends a request.
        numberRequested = false;
        String addressString = ContactUtils.getIdAsString(activity.getCardData());
        // An empty or zero id means there is no number to show. Only type 1 cards then offer to
        // request one; other types leave the row as the layout drew it.
        if (!ContactUtils.isEmptyOrZero(addressString)) {
            addressText.setText(addressString);
            addressText.setTextColor(Color.BLACK);
            getNumIcon.setVisibility(View.GONE);
            dialIcon.setVisibility(View.VISIBLE);
            dialIcon.setOnClickListener(new AddressTextClickListener(this, addressString));
            // The dial icon and the whole card both dial the same number.
            cardView.setOnClickListener(new AddressTextTapListener(this, addressString));
        } else {
            if (activity.getCardData().getType() == 1) {
                addressText.setText(R.string.layoutcard_applypublicphonenumber);
                getNumIcon.setVisibility(View.VISIBLE);
                dialIcon.setVisibility(View.GONE);
                getNumIcon.setOnClickListener(new RequestNumberListener(this));
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_feiliaocard_address;
    }

    @Override
    public final void initCard() {
        addressText = (TextView) cardView.findViewById(R.id.address);
        getNumIcon = (ImageView) cardView.findViewById(R.id.getnum);
        dialIcon = (ImageView) cardView.findViewById(R.id.dial);
    }

    private TextView addressText;
    private ImageView getNumIcon;
    private ImageView dialIcon;
    /**
     * RequestNumberListener sets this once a request goes out, and RequestNumberCallback clears it
     * on failure so that another tap can retry.
     */
    boolean numberRequested;
}
