/*
 * On a tap of the request icon, registers a new RequestNumberCallback and sends one request for
 * the card's contact. numberRequested blocks repeat requests until the callback clears it on
 * failure.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.view.View;

import com.obvalin.feiliao.application.AppCore;

final class RequestNumberListener implements View.OnClickListener {
	RequestNumberListener(AddressCardView parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View view) {
		AppCore.getInstance().getProfileManager().setListener(new RequestNumberCallback(this));
		if (!parent.numberRequested) {
			AppCore.getInstance().getProfileManager()
					.requestById(parent.activity.getCardData().getContactId());
			parent.numberRequested = true;
		}
	}

	final AddressCardView parent;
}
