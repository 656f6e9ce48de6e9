/*
 * Receives the outcome of a voice deletion started from the card's option menu and moves handling
 * onto the card activity's UI thread, posting a success or failure runnable.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import com.obvalin.feiliao.datastruct.VoiceCallback;

final class DeleteVoiceCallback implements VoiceCallback {

	final VoiceOptionListener parent;

	DeleteVoiceCallback(VoiceOptionListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onSuccess() {
		parent.host.activity.runOnUiThread(new DeleteVoiceSuccessRunnable(this));
	}

	@Override
	public final void onFailure() {
		parent.host.activity.runOnUiThread(new DeleteVoiceFailRunnable(this));
	}
}
