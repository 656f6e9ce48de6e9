/*
 * Hosts the drawing screen: onCreate builds a square GraffitiView, sized to the display width,
 * over a blank JPEG and wires the buttons, sliders and title to this class and to small listeners
 * that write back into its package-visible fields. A background comes from a blank image, from the
 * camera (request 2) or from the gallery (request 1). A camera or gallery image first goes through
 * ImageProcessorActivity (request 3), and its returned path is decoded into the view. The done
 * button writes the merged bitmap into imageDir and returns its path and graffitiType.
 * exitActivity both finishes the activity and kills the process.
 */
package com.obvalin.feiliao.ui.activity.graffiti;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.image_handler.ImageProcessorActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.feiliao.utils.system.IntPair;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

/**
 * 涂鸦Activity
 */
public class GraffitiActivity extends BaseActivity implements OnClickListener {

	/** 涂鸦类型：0 普通，1 刮刮卡 */
	int graffitiType = 1;

	private ImageView backgroundButton = null;

	private ImageView paintButton = null;

	private ImageView eraserButton = null;

	private ImageView clearButton = null;

	private ImageView leftButton = null;

	private Button rightButton = null;

	private TextView titleView = null;

	private View titleContent = null;

	/**
	 * Created in onCreate only when createBlankImage returns non-empty bytes. The listeners and
	 * onDestroy reach it directly.
	 */
	GraffitiView graffitiView = null;

	LinearLayout pictureLayout = null;
	
	/** 画板尺寸 */
	int canvasSize = 0;

	/** 颜色表 */
	int[] colorPalette = new int[] { 0xFF000000, 0xFFE0FF00, 0xFFFDB400, 0xFFFEFE00, 0xFF00D600, 0xFF0038E0, 0xFFFFFFFF };

	/** 当前色表中的颜色 */
	int currentColor = 0xFF000000;

	/** 画笔大小 */
	int penSize = 10;

	/** 画笔粗细选择滑块 */
	SeekBar paintSeekBar = null;

	/** 颜色选择滑块 */
	SeekBar colorSeekBar = null;

	/** 画板显示尺寸信息 */
	private IntPair displayInfo;

	/** 用户ID */
	private long userId = 0;

	/** 图片目录 */
	private String imageDir = null;

	/**
	 * 打开选择的图片
	 */
	private void openPickedImage(Intent data) {
		// A null data falls back to AppCore.cameraImageUri, which startCameraCapture sets before it
		// starts the camera. The chosen image goes to ImageProcessorActivity under request code 3.
		Uri uri = null;
		if (data != null) {
			uri = data.getData();
		}

		Intent intent = new Intent();
		intent.setClass(GraffitiActivity.this, ImageProcessorActivity.class);
		intent.putExtra("type", "browse");
		intent.putExtra("enter_type", true);
		intent.putExtra("entirePath", uri != null ? uri.toString() : AppCore.cameraImageUri.toString());
		intent.putExtra("savePath", this.imageDir);
		startActivityForResult(intent, 3);
	}

	/**
	 * 更新标题栏涂鸦类型
	 */
	final void updateTypeLabel() {
		// Values other than 0 and 1 leave the title unchanged.
		if (graffitiType == 0) {
			titleView.setText(R.string.graffiti_normal);
		} else if (graffitiType == 1) {
			titleView.setText(R.string.graffiti_guagua);
		}
	}

	/**
	 * 生成空图像
	 */
	private byte[] createBlankImage() {
		// Depends on canvasSize, so it runs only after onCreate has read the display info.
		int[] pixels = new int[canvasSize * canvasSize];
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = 0xFFFFFFFF;
		}
		// 直接创建Bitmap对象
		Bitmap bitmap = Bitmap.createBitmap(pixels, canvasSize, canvasSize, Bitmap.Config.ARGB_4444);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Encodes to JPEG at quality 100 in memory and recycles the bitmap, because only the bytes
		// are kept; GraffitiView decodes them again.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
		bitmap.recycle();
		byte[] data = bos.toByteArray();
		try {
			bos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 根据图画状态退出
	 */
	private void confirmExit() {
		// finished turns true when a stroke is lifted and false on reset, so the dialog appears
		// only if something was drawn since creation or the last reset.
		if (graffitiView.isFinished()) {
			DialogFactory.showCustomConfirmDialog(GraffitiActivity.this, getString(R.string.prompt),
					getString(R.string.graffiti_isquit), getString(R.string.ok), getString(R.string.cancel),
					new ExitDialogListener(this));
		} else {
			// 结束Activity
			exitActivity();
		}
	}

	/**
	 * 退出Activity
	 */
	final void exitActivity() {
		// Finishes first, then kills this app's own process, which ends everything running in it.
		this.finish();
		Process.killProcess(Process.myPid());
	}

	/**
	 * 拍照并将照片写入SD卡
	 */
	public final void startCameraCapture() {
		// Starts a camera capture. Without mounted external storage
		// it only shows a toast.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.showLongResource(R.string.graffiti_nosdcard_descr);
		} else {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Creates imageDir when it is missing and names the photo after the current time in
			// milliseconds.
			final String dir = imageDir;
			String curFileName = "" + System.currentTimeMillis() + ".jpg";
			File cacheDirFile = new File(dir);
			if (!cacheDirFile.exists()) {
				cacheDirFile.mkdirs();
			}
			File file = new File(dir, curFileName);
			String filePath = dir + curFileName;
			// Kept in AppCore.cameraImageUri because the request-2 result is read from there, not
			// from the returned intent.
			AppCore.cameraImageUri = Uri.fromFile(file);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, AppCore.cameraImageUri);
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * Asks any content picker for an image. The result comes back as request 1 with the chosen Uri
	 * in the intent data.
	 */
	public final void pickFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored completely, including the super call.
		if (resultCode == RESULT_OK) {
			// Request codes: 1 is the gallery, 2 the camera and 3 the image processor. Codes 1 and
			// 2 only forward to the processor, and only 3 changes the canvas.
			if (requestCode == 2) {
				openPickedImage(null);
			} else if (requestCode == 1) {
				// 打开图片
				openPickedImage(data);
			} else if (requestCode == 3) {
				if (resultCode == RESULT_OK) {
					String entirePath = data.getStringExtra("entirePath");
					if (entirePath == null) {
						ToastUtils.showLongResource(R.string.groupchat_thumbnailisnull);
						return;
					}
					try {
						// setImageData only stores the bytes, so reset is what decodes and shows
						// them, scaled to the view's square size.
						byte[] datas = BitmapUtils.compressImage(this, Uri.parse(entirePath), 100, 1000, 1000);
						graffitiView.setImageData(datas);
						graffitiView.reset();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		final int viewId = v.getId();
		if (viewId == R.id.btn1) {
			// 背景
			String[] types = getResources().getStringArray(R.array.graffiti_types);
			DialogFactory.showChoiceDialog(GraffitiActivity.this, false, 0, getString(R.string.graffiti_pleaseselbg),
					types, 0, new BackgroundChoiceListener(this));
		} else if (viewId == R.id.btn2) {
			// 画笔模式
			paintButton.setImageResource(R.drawable.btn_draw_paint_pressed);
			eraserButton.setImageResource(R.drawable.btn_draw_rubber_normal);
			colorSeekBar.setVisibility(View.VISIBLE);
			// Mode 0 paints in the stroke color, so the color slider is shown only here.
			graffitiView.mode = 0;
		} else if (viewId == R.id.btn3) {
			// 橡皮擦模式
			paintButton.setImageResource(R.drawable.btn_draw_paint_normal);
			eraserButton.setImageResource(R.drawable.btn_draw_rubber_pressed);
			// Eraser strokes clear pixels from the stroke layer instead of painting a color, so
			// the color slider is hidden.
			colorSeekBar.setVisibility(View.INVISIBLE);
			graffitiView.mode = 1;
		} else if (viewId == R.id.btn4) {
			// 清除
			graffitiView.reset();
		} else if (viewId == R.id.layout_draw_title_left) {
			// 按了返回键
			confirmExit();
		} else if (viewId == R.id.layout_draw_title_right) {
			// 完成
			if (StorageUtils.isExternalStorageAvailable()) {
				Intent intent = new Intent();
				intent.putExtra("type", graffitiType);
				// Runs only when external storage is available; otherwise the tap does nothing.
				// The path is imageDir plus a millisecond timestamp, so imageDir has to end with a
				// separator.
				byte[] datas = BitmapUtils.compressBitmap(graffitiView.getMergedBitmap());
				String filePath = imageDir + String.valueOf(System.currentTimeMillis()) + ".jpg";
				FileUtils.writeBytes(new File(filePath), datas);
				intent.putExtra("imagePath", filePath);
				setResult(RESULT_OK, intent);
				exitActivity();
			}
		} else if (viewId == R.id.layout_draw_title_content) {
			// 涂鸦类型
			final CharSequence[] graffitiTypes = new CharSequence[] { getString(R.string.graffiti_normal),
					getString(R.string.graffiti_guagua) };
			// The dialog preselects the current graffitiType.
			DialogFactory.showChoiceDialog(GraffitiActivity.this, true, 0, getString(R.string.graffiti_pleasesel),
					graffitiTypes, this.graffitiType, new GraffitiTypeListener(this));
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_graffiti);

		pictureLayout = (LinearLayout) findViewById(R.id.myPictureLayout);

		// 界面相关
		Intent intent = getIntent();
		if (intent != null) {
			// 从Extra中获取当前UID
			userId = intent.getLongExtra("userId", 0);
			imageDir = intent.getStringExtra("image_dir");
		}

		backgroundButton = (ImageView) findViewById(R.id.btn1);
		paintButton = (ImageView) findViewById(R.id.btn2);
		eraserButton = (ImageView) findViewById(R.id.btn3);
		clearButton = (ImageView) findViewById(R.id.btn4);
		leftButton = (ImageView) findViewById(R.id.layout_draw_title_left);
		rightButton = (Button) findViewById(R.id.layout_draw_title_right);
		titleView = (TextView) findViewById(R.id.layout_draw_title_name_info);
		titleContent = findViewById(R.id.layout_draw_title_content);

		displayInfo = DensityUtil.getDisplayInfo(this);
		// GraffitiView reads the same first display value as its imageSize, so the blank image and
		// the scaled base have the same size.
		canvasSize = displayInfo.getFirst();
		
		byte[] data = createBlankImage();
		if (data != null && data.length > 0) {
			graffitiView = new GraffitiView(this, data);
			graffitiView.setStrokeColor(currentColor);
			graffitiView.setStrokeWidth(penSize);
			graffitiView.setEraserWidth(penSize);
			// The view starts in mode -1, where touches do nothing, so pen mode must be set here.
			graffitiView.mode = 0;
			// 并且设置图片显示居中
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(canvasSize, canvasSize);
			params.gravity = Gravity.CENTER;
			graffitiView.setLayoutParams(params);
			// Emptied first so the layout holds only this view, centered at canvasSize by
			// canvasSize.
			pictureLayout.removeAllViews();
			pictureLayout.addView(graffitiView);
		}
		backgroundButton.setOnClickListener(this);
		paintButton.setOnClickListener(this);
		eraserButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		titleContent.setOnClickListener(this);

		// Marks the pen as the active tool at start, matching mode 0.
		paintButton.setImageResource(R.drawable.btn_draw_paint_pressed);

		// 画笔SeekBar
		paintSeekBar = (SeekBar) findViewById(R.id.layout_draw_select_paint);
		paintSeekBar.setOnSeekBarChangeListener(new PaintSizeListener(this));
		// 颜色SeekBar
		colorSeekBar = (SeekBar) findViewById(R.id.layout_draw_select_color);
		colorSeekBar.setOnSeekBarChangeListener(new ColorSizeListener(this));
		// Progress 5 maps to index 0, which is the initial currentColor; setProgress alone does
		// not trigger the release handler.
		colorSeekBar.setProgress(5);

		// 初始化标题栏中的类型描述
		updateTypeLabel();
	}

	@Override
	protected void onDestroy() {
		// 回收资源
		graffitiView.recycleBitmaps();
		super.onDestroy();
	}

	// 按下了返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The confirm dialog or exit handles the key, so it does not go on to super.
			confirmExit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
