/*
 * When the user cancels the SNS progress dialog, detaches SnsResultCallback from the pending
 * UrlTokenRequest.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.content.DialogInterface;

import com.obvalin.feiliao.datastruct.ResultCallback;
import com.obvalin.feiliao.datastruct.UrlTokenRequest;

final class SnsCancelListener implements DialogInterface.OnCancelListener {
	SnsCancelListener(SnsCardView sns, UrlTokenRequest request) {
		this.parent = sns;
	    this.request = request;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		request.setCallback((ResultCallback) null);
	}

	final SnsCardView parent;
    private final UrlTokenRequest request;
}
