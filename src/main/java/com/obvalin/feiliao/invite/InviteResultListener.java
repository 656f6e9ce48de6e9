/*
 * Shows a long toast for an invite's success or failure, but only after setToastEnabled(true).
 */
package com.obvalin.feiliao.invite;

import com.b.a.request.AbstractRequest;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

public final class InviteResultListener extends AbstractRequest {
	/**
	 * Defaults to false, so both callbacks stay silent until it is enabled.
	 */
	private boolean toastEnabled;

	private void showToast(int i) {
		if (toastEnabled) {
			ToastUtils.showLongResourceNow(i);
		}
	}

	@Override
	public final void onSuccess() {
		showToast(R.string.invite_success);
	}

	@Override
	public final void onFailure() {
		showToast(R.string.invite_fail);
	}

	public final void setToastEnabled(boolean enabled) {
		this.toastEnabled = enabled;
	}
}
