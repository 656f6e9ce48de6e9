/*
 * Listener for an optional update prompt. The left button opens CheckUpdataSoftwareActivity
 * without the isForce extra or a request code; the right button does nothing.
 */
package com.obvalin.feiliao.ui.activity.main_frame;

import android.content.Intent;

import com.obvalin.feiliao.ui.activity.setting.CheckUpdataSoftwareActivity;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class UpdateCheckListener implements TitleActionListener {

	final MainContainerActivity activity;

    UpdateCheckListener(MainContainerActivity ctx) {
        activity = ctx;
    }

	@Override
	public void onLeftClick() {
        Intent intent = new Intent(activity, CheckUpdataSoftwareActivity.class);
        activity.startActivity(intent);
	}

	@Override
	public void onRightClick() {
        
	}

}
