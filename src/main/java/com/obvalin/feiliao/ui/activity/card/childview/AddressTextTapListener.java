/*
 * Click handler for the whole AddressCardView row. Like the dial icon's handler, it dials the
 * number it was given at construction.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.view.View;

import com.obvalin.feiliao.utils.ContactUtils;

final class AddressTextTapListener implements View.OnClickListener {
	AddressTextTapListener(AddressCardView parent, String text) {
		this.parent = parent;
		this.text = text;
	}

    @Override
    public final void onClick(View view) {
        ContactUtils.dialPhone(parent.activity, text);
    }

	final AddressCardView parent;
	private final String text;
}
