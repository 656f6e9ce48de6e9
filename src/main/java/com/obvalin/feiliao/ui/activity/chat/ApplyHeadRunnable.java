/*
 * Shows the group's new avatar once a head upload succeeds, as posted by GroupChatCreateCallback.
 * It first closes the progress dialog, then picks one of three image sources on the activity: a
 * local thumbnail file, a preset portrait, or the group session's own bitmap.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvalin.feiliao.utils.bitmap.BitmapUtils;

final class ApplyHeadRunnable implements Runnable {
	  final GroupChatCreateCallback owner;
	  
	  ApplyHeadRunnable(GroupChatCreateCallback callback) {
			owner = callback;
		}
		@Override
		public void run() {
			GroupChatCreateActivity.dismissProgressDialog(owner.activity);
			// A thumbnail path wins over any preset. The decoded bitmap is cached under the group
			// id plus "_thumb" before it is shown.
			if (owner.activity.thumbnailPath != null) {
				Bitmap bitmap = BitmapFactory
						.decodeFile(owner.activity.thumbnailPath, BitmapUtils.getDecodeOptions());

				// Replaces any cached thumbnail of the group.
				GroupChatCreateActivity.imageLoader.getCache().putInMemory(owner.activity.groupSession.getGroupId()+"_thumb", bitmap);

				owner.activity.avatarView.setImageBitmap(bitmap);
			} else {
				// avatarIndex counts from one. With 4 portraits, index 1 shows portraitIds[0] and
				// index 4 shows portraitIds[3]. Index 0 or 5 falls back to the group session's
				// portrait bitmap.
				if (owner.activity.avatarIndex - 1 >= 0
						&& (owner.activity.avatarIndex - 1) < owner.activity.avatarAdapter.getPortraitIds().length) {

					owner.activity.avatarView
							.setImageResource(owner.activity.avatarAdapter.getPortraitIds()[owner.activity.avatarIndex - 1]);
				} else {

					owner.activity.avatarView.setImageBitmap(owner.activity.groupSession.getPortraitBitmap());
				}
			}
		}
	  
   };
