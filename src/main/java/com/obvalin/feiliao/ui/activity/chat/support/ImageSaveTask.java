/*
 * Prepares a chat background bitmap on whatever thread runs it. It stores a scaled copy and its
 * size in the layout's shared fields, then writes that copy as JPEG to the given path or, when the
 * path is empty, to the layout's static background path. When scaling yields null, the original
 * bitmap and its size are used and nothing is written.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.misc.StorageUtils;

import java.io.File;
import java.io.IOException;

final class ImageSaveTask implements Runnable {

	final CustomChatLinearLayout layout;
	private final Bitmap bitmap;
	private final String path;

	ImageSaveTask(CustomChatLinearLayout layout, Bitmap bitmap, String path) {
		this.layout = layout;
		this.bitmap = bitmap;
		this.path = path;
	}

	public final void run() {
		this.layout.scaledBitmap = BitmapUtils.scaleBitmap(this.bitmap);
		if (this.layout.scaledBitmap != null) {
			this.layout.scaledWidth = this.layout.scaledBitmap.getWidth();
			this.layout.scaledHeight = this.layout.scaledBitmap.getHeight();
			this.layout.getContext();
			if (StorageUtils.isExternalStorageAvailable()) {
				if (!TextUtils.isEmpty(this.path)) {
					try {
						// A failed write is only printed; the scaled bitmap stays set on the
						// layout either way.
						BitmapUtils.saveBitmap(new File(this.path), this.layout.scaledBitmap, Bitmap.CompressFormat.JPEG);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					try {
						BitmapUtils.saveBitmap(new File(CustomChatLinearLayout.backgroundPath), this.layout.scaledBitmap,
								Bitmap.CompressFormat.JPEG);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		} else {
			this.layout.scaledBitmap = this.bitmap;
			this.layout.scaledWidth = this.bitmap.getWidth();
			this.layout.scaledHeight = this.bitmap.getHeight();
		}
	}
}
