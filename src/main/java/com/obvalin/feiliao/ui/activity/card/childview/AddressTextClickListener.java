/*
 * Click handler for the dial icon on AddressCardView that calls the number it was given when the
 * card was built.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.view.View;

import com.obvalin.feiliao.utils.ContactUtils;

final class AddressTextClickListener implements View.OnClickListener {
	AddressTextClickListener(AddressCardView parent, String text) {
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
