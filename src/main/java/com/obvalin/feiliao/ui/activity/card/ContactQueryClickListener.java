/*
 * Handles a click by building a friend URL for the self contact and starting a token request for
 * it behind a cancellable progress dialog. The dialog and the request are wired together.
 * Cancelling the dialog reaches CardCancelListener, which holds the request, and the result goes
 * to CardResultCallback, which holds the dialog.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Dialog;
import android.view.View;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.config.ServerConfig;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.datastruct.UrlTokenRequest;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

final class ContactQueryClickListener implements View.OnClickListener {
	final MyCardActivity activity;

	ContactQueryClickListener(MyCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		CrashReporter.getInstance().recordCrash(15013);
		SelfContact contact = activity.contactService.getSelfContact();
		// The format string receives the settings domain first, then the contact id twice.
		String url = String.format(ServerConfig.getFriendUrlFormat(),
				AppCore.getInstance().settings.domain,
				contact.getContactId(),
				contact.getContactId());
		UrlTokenRequest tokenRequest = new UrlTokenRequest();
		Dialog dialog = DialogFactory.createProgressDialog(activity, null, AppCore.getInstance().getResources().getString(R.string.record_loadingandwait), true);
		dialog.setOnCancelListener(new CardCancelListener(this, tokenRequest));
		CardResultCallback cardResultCallback = new CardResultCallback(this, dialog);
		tokenRequest.setCallback(cardResultCallback);
		tokenRequest.request(19999999L, url);
		dialog.show();
	}
}
