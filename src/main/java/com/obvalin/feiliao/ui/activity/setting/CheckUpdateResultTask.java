/*
 * Applies an update-check result to CheckUpdataSoftwareActivity when onComplete runs, reading
 * fields inherited from RegisterResult. The checking dialog is dismissed first. A failed check
 * shows a network-error toast and finishes. A successful one stores host, port and the current
 * time as navigation, picks the visible page, then calls promptInstall with loginMode.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.activity.logon.RegisterResult;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * 检查更新结果处理
 */
/* package */final class CheckUpdateResultTask extends RegisterResult {

	// component fields
	final CheckUpdataSoftwareActivity activity;

	// constructors
	private CheckUpdateResultTask(CheckUpdataSoftwareActivity activity) {
		this.activity = activity;
	}

	/* package */CheckUpdateResultTask(CheckUpdataSoftwareActivity activity, byte flags) {
		this(activity);
	}
	
	@Override
	public final void onComplete() {
		if (activity.checkingDialog != null) {
			activity.checkingDialog.dismiss();
		}

		if (!succeeded) {
			// 网络异常
			ToastUtils.showLongResource(R.string.badNet);
			activity.finish();

		} else {
			AppCore.getInstance().settings.setNavigation(host, port, System.currentTimeMillis());

			// Modes 1 and 2 take the same steps: page 1, the web view loads refreshToken, and both
			// tokens go to parseServerAddress. Other modes change no page.
			switch (loginMode) {
			case 0:
				activity.flipper.setDisplayedChild(0);
				break;

			case 1:
				activity.flipper.setDisplayedChild(1);
				activity.webView.loadUrl(refreshToken);
				activity.updateManager.parseServerAddress(accessToken, refreshToken);
				break;

			case 2:
				activity.flipper.setDisplayedChild(1);
				activity.webView.loadUrl(refreshToken);
				activity.updateManager.parseServerAddress(accessToken, refreshToken);
				break;

			default:
				break;
			}

			activity.promptInstall(loginMode);
		}
	}
}
