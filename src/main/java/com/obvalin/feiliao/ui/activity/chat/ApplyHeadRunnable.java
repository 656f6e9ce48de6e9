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
			if (owner.activity.portraitPath != null) {
				Bitmap bitmap = BitmapFactory
						.decodeFile(owner.activity.portraitPath, BitmapUtils.getDecodeOptions());

				if (GroupChatCreateActivity.imageCache.getCache().contains(owner.activity.contact.getId()+"_thumb")) {

					GroupChatCreateActivity.imageCache.getCache().remove(owner.activity.contact.getId()+"_thumb");
				}
				GroupChatCreateActivity.imageCache.getCache().put(owner.activity.contact.getId()+"_thumb", bitmap);

				owner.activity.portraitView.setImageBitmap(bitmap);
			} else {
				if (owner.activity.portraitIndex - 1 >= 0
						&& (owner.activity.portraitIndex - 1) < owner.activity.defaultPortraits.getResourceIds().length) {

					owner.activity.portraitView
							.setImageResource(owner.activity.defaultPortraits.getResourceIds()[owner.activity.portraitIndex - 1]);
				} else {

					owner.activity.portraitView.setImageBitmap(owner.activity.contact.getPortrait());
				}
			}
		}
	  
   };
