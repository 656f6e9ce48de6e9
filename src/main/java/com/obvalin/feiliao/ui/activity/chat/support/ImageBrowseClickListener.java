/*
 * Opens the image browser for the ImageMessage tagged on the clicked view, passing the message and
 * session ids as extras. Afterwards it may start the image's transfer. Nothing happens when
 * external storage is unavailable, and a message without a file path only shows a toast.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.datastruct.ImageMessage;
import com.obvalin.feiliao.ui.activity.chat.ImageBrowseActivity;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class ImageBrowseClickListener implements View.OnClickListener {
	final ChatSupportManager controller;

	ImageBrowseClickListener(ChatSupportManager chatSupportManager) {
		controller = chatSupportManager;
	}

	@Override
	public final void onClick(View v) {
		boolean mStartTranferWhenClick;
		if (!StorageUtils.isExternalStorageAvailable())
			return;

		ImageMessage mImageMessage = (ImageMessage) v.getTag();
		mImageMessage.getId();
		// A transfer starts only if the direction is not 1 and the state is neither 8 nor, as
		// checked below, 6. For example, direction 2 with state 5 starts a transfer, while
		// direction 1 never does.
		mStartTranferWhenClick = !(mImageMessage.getDirection() == 1 || mImageMessage.getTransferState() == 8);
		if (mImageMessage.getFilePath() == null) {
			ToastUtils.showLongResourceNow(R.string.no_sd_make_this_error);
		} else {
			Context context = controller.chatActivity;
			Intent intent = new Intent();
			intent.setClass(context, ImageBrowseActivity.class);
			intent.putExtra("messageIndex", mImageMessage.getId());
			intent.putExtra("sessionIndex", mImageMessage.getSession().getSessionId());
			context.startActivity(intent);
			if (mStartTranferWhenClick && mImageMessage.getTransferState() != 6) {
				mImageMessage.startTransfer();
			}
		}

	}
}
