/*
 * Handles the background choice dialog. Item 0 rebuilds a blank square of canvasSize pixels and
 * loads it into the view, item 1 starts the camera, and any other index opens the gallery.
 */
package com.obvalin.feiliao.ui.activity.graffiti;

import android.graphics.Bitmap;

import com.obvalin.feiliao.ui.dialog.ChoiceCallback;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;

/**
 * 选择涂鸦背景监听器
 */
final class BackgroundChoiceListener implements ChoiceCallback {

	final GraffitiActivity activity;

	/**
	 * 构造函数
	 */
	BackgroundChoiceListener(GraffitiActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onChoiceSelected(CharSequence[] items, int which) {
		// This path compresses the bitmap through BitmapUtils.compressBitmap, while the activity's
		// createBlankImage encodes its own JPEG. reset then reruns initView, which decodes
		// imageData again and drops all strokes.
		if (which == 0) {
			int[] pixels = new int[activity.canvasSize * activity.canvasSize];
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = 0xFFFFFFFF;
			}
			// 直接创建Bitmap对象
			Bitmap bitmap = Bitmap.createBitmap(pixels, activity.canvasSize, activity.canvasSize, Bitmap.Config.ARGB_4444);
			byte[] datas = BitmapUtils.compressBitmap(bitmap);
			activity.graffitiView.loadImage(datas);
			activity.graffitiView.reset();
		} else if (which == 1) {
			// 拍照
			activity.startCameraCapture();
		} else {
			// 相册
			activity.pickFromGallery();
		}
	}

}
