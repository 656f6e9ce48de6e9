/*
 * Shows a chosen photo scaled and centre-cropped to fill the screen minus 25dp, and saves that
 * crop when the user confirms. It reads the source and output paths from the "image_path" and
 * "output_image_path" extras. It returns only RESULT_OK, so the caller has to know the output path
 * itself. croppedBitmap holds the only image kept; it is the view background while open and is
 * recycled in onDestroy.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.io.IOException;

/**
 * 聊天更换背景预览图片界面.
 */
public class ChatChangeBgPreviewActivity extends BaseActivity {

	/** 顶部返回. */
	ImageView backButton;

	/** 预览区域View. */
	View rootView;

	/** 隐藏顶部Right按钮. */
	ImageView hiddenRightView;

	/** 确定按钮. */
	TextView applyButton;

	/** 顶部居中文本. */
	TextView titleView;

	/** 返回点击事件监听器. */
	View.OnClickListener backClickListener = new PreviewCancelClickListener(
			this);

	/** 确定点击事件监听器. */
	View.OnClickListener applyClickListener = new PreviewConfirmClickListener(
			this);

	/** 原始图片地址. */
	String imagePath;

	/** 剪切后图片保存地址. */
	String outputPath;

	/** 剪切的图. */
	Bitmap croppedBitmap;

	/**
	 * 保存剪切的图并返回.
	 */
	void saveCroppedImage() {
		// Writes the current crop to outputPath. On a write error the screen stays open with a
		// toast, so the caller gets no result.
		try {
			BitmapUtils.saveBitmap(new File(outputPath), croppedBitmap);
			setResult(RESULT_OK);
			finish();
		} catch (IOException e) {
			e.printStackTrace();
			ToastUtils.showShortResource(R.string.chat_change_bg_crop_image_error);
		}
	}

	/**
	 * 
	 * Screen onCreate Method.
	 * 
	 * @param savedInstanceState
	 *            savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_change_bg_preview);
		rootView = findViewById(R.id.chat_change_bg_preview_root);
		backButton = (ImageView) findViewById(R.id.main_top_left_controller);
		hiddenRightView = (ImageView) findViewById(R.id.main_top_right_controller);
		applyButton = (TextView) findViewById(R.id.card_top_rignt_controller);
		titleView = (TextView) findViewById(R.id.main_top_center_controller);
		backButton.setBackgroundResource(
				R.drawable.common_back_selector);
		backButton.setOnClickListener(backClickListener);
		applyButton.setVisibility(View.VISIBLE);
		applyButton.setBackgroundResource(
				R.drawable.common_btn_top_confirm_select);
		applyButton.setOnClickListener(applyClickListener);
		applyButton.setText(R.string.chat_change_bg_preview_apply);
		hiddenRightView.setVisibility(View.GONE);
		titleView.setVisibility(View.INVISIBLE);

		Intent intent = getIntent();
		imagePath = intent.getStringExtra("image_path");
		outputPath = intent
				.getStringExtra("output_image_path"); // 剪切后的图片保存路径
		// A null decode skips all scaling, and the screen shows a white background with the apply
		// button disabled.
		croppedBitmap = BitmapUtils.decodeFile(imagePath); // 加载原始图片
		if (croppedBitmap != null) {
			int srcWidth = croppedBitmap.getWidth();
			int srcHeight = croppedBitmap.getHeight();
			WindowManager windowManager = getWindowManager();
			Display display = windowManager.getDefaultDisplay();
			// The target area is the full display width by the display height minus 25dp.
			int[] screenSize = { display.getWidth(),
					display.getHeight()
							- DensityUtil
									.dipToPx(this, 25.0F) };
			double widthRatio = ((double) screenSize[0] / srcWidth);
			double heightRatio = ((double) screenSize[1] / srcHeight);
			double imageScale = 0;
			// The larger of the two ratios is used, so the scaled image covers the target in both
			// directions before cropping. Example: a 540x800 source on a 1080x1845 target gives
			// ratios 2.0 and 2.30625. The scale is 2.30625, the image becomes 1245x1845, and the
			// crop starts at x=(1245-1080)/2=82 with a width of 1080.
			if (srcWidth < screenSize[0] || srcHeight < screenSize[1]) {// 原始图片宽度或高度小于屏幕
				imageScale = Math.max(widthRatio, heightRatio); // 拉伸到屏幕
				if (widthRatio > heightRatio) { // 选择缩放因子较大的一个对原始图片进行缩放
					// 高度是按比例缩放， 居中剪切
					int temp = (int) (srcHeight * imageScale);
					Bitmap bmp = Bitmap.createScaledBitmap(croppedBitmap,
							(int) (srcWidth * imageScale), temp, false);
					croppedBitmap.recycle();
					// Half of the extra height is cut from the top, so the crop keeps the vertical
					// centre at exactly the target height.
					temp = (bmp.getHeight() - screenSize[1]) / 2;
					croppedBitmap = Bitmap.createBitmap(bmp, 0, temp,
							bmp.getWidth(), screenSize[1]);
					bmp.recycle();
				} else {
					// 宽度是按比例缩放，居中剪切
					int temp = Math.max((int) (srcWidth * imageScale), screenSize[0]);
					Bitmap bmp = Bitmap.createScaledBitmap(croppedBitmap, temp,
							(int) (srcHeight * imageScale), false);
					croppedBitmap.recycle();
					temp = (bmp.getWidth() - screenSize[0]) / 2;
					croppedBitmap = Bitmap.createBitmap(bmp, temp, 0,
							screenSize[0], bmp.getHeight());
					bmp.recycle();
				}
			} else { // 原始图片宽度和高度都大于等于屏幕
				imageScale = Math.max(widthRatio, heightRatio); // 拉伸到屏幕
				if (widthRatio > heightRatio) { // 选择缩放因子较大的一个对原始图片进行缩放
					// 高度是按比例缩放， 居中剪切
					int temp = (int) (srcHeight * imageScale);
					Bitmap bmp = Bitmap.createScaledBitmap(croppedBitmap,
							(int) (srcWidth * imageScale), temp, false);
					if (bmp != croppedBitmap) croppedBitmap.recycle();
					temp = (bmp.getHeight() - screenSize[1]) / 2;
					croppedBitmap = Bitmap.createBitmap(bmp, 0, temp,
							bmp.getWidth(), screenSize[1]);
					bmp.recycle();
				} else {
					// 宽度是按比例缩放，居中剪切
					int temp = Math.max((int) (srcWidth * imageScale), screenSize[0]);
					Bitmap bmp = Bitmap.createScaledBitmap(croppedBitmap, temp,
							(int) (srcHeight * imageScale), false);
					if (bmp != croppedBitmap) croppedBitmap.recycle();
					temp = (bmp.getWidth() - screenSize[0]) / 2;
					croppedBitmap = Bitmap.createBitmap(bmp, temp, 0,
							screenSize[0], bmp.getHeight());
					if (bmp != croppedBitmap) bmp.recycle();
				}
			}
		}

		// This also covers a decode that failed. Disabling apply means a missing bitmap is never
		// offered for confirmation.
		if (croppedBitmap == null) {// 载入失败
			rootView.setBackgroundColor(getResources().getColor(R.color.white));
			applyButton.setEnabled(false);
			ToastUtils.showShortResource(R.string.chat_change_bg_crop_image_error);
		} else {
			// The drawable wraps croppedBitmap itself, which stays in use until onDestroy recycles
			// it.
			rootView.setBackgroundDrawable(new BitmapDrawable(croppedBitmap));
			applyButton.setEnabled(true);
		}
	}

	/**
	 * Screen onDestroy Method.
	 */
	@Override
	protected void onDestroy() {
		if (croppedBitmap != null) {
			croppedBitmap.recycle();
		}
		super.onDestroy();
	}
}
