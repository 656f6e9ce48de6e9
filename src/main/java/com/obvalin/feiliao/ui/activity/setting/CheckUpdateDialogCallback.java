package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;
import com.obvalin.feiliao.utils.system.IntentUtils;

/**
 * 检查更新对话框回调
 */
/* package */final class CheckUpdateDialogCallback implements TitleActionListener {

	// component fields
	final CheckUpdataSoftwareActivity activity;

	// constructors
	/* package */CheckUpdateDialogCallback(CheckUpdataSoftwareActivity activity) {
		this.activity = activity;
	}

	// methods
	@Override
	public final void onLeftClick() {
		IntentUtils.installApk(activity, activity.updateManager.getFilePath());
		// The retry count is read here, before it is reset to 0. Only count 2 sets result code 983041
		// for the caller.
		if (activity.updateManager.getRetryCount() == 2) {
			activity.setResult(983041);
		}
		activity.updateManager.setRetryCount(0);
		activity.finish();
	}

	@Override
	public final void onRightClick() {
		if (activity.updateManager.getRetryCount() == 2) {
			activity.setResult(983041);
		}
		// Both buttons reset the count to 0 and then finish. Only the left button installs the APK.
		activity.updateManager.setRetryCount(0);
		activity.finish();
	}
}
