/*
 * Screen for choosing a chat background. Its grid always starts with a fixed default item,
 * followed by thumbnails from ChatThemeManager and a server download when there are fewer than
 * eight. A camera shot or a gallery pick goes to ChatChangeBgPreviewActivity for cropping. The
 * cropped file comes back through onActivityResult, where a 90dp thumbnail is saved and registered
 * as a theme. The chosen theme ID is then returned to the caller. The static path fields carry
 * file names from the launching method to the matching result branch.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ChatThemeManager;
import com.obvalin.feiliao.cache.ThemeCallback;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.FileTransfer;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.chat.support.BackgroundGridAdapter;
import com.obvalin.feiliao.ui.activity.chat.support.DownloadState;
import com.obvalin.feiliao.ui.activity.chat.support.EmoticonItem;
import com.obvalin.feiliao.ui.activity.chat.support.MessageDirection;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 聊天更换背景界面.
 */
public class ChatChangeBgActivity extends BaseActivity {

	/** 聊天更换背景拍照保存图片. */
	private static String cameraImagePath;

	/** 聊天更换背景预览保存图片. */
	private static String previewImagePath;

	/** 左关闭按钮监听器. */
	View.OnClickListener backClickListener = new CloseClickListener(this);

	/** GridView item点击监听器. */
	AdapterView.OnItemClickListener gridItemClickListener = new BackgroundItemClickListener(
			this);

	/** 主题图片单击监听器. */
	View.OnClickListener downloadClickListener = new DownloadClickListener(this);

	/** 主题文字单机事件. */
	View.OnClickListener refreshClickListener = new RefreshClickListener(this);

	/** 主题下载监听器. */
	ThemeCallback themeDownloadListener = new BgLoadCallback(this);

	/** 拍照按钮监听器. */
	View.OnClickListener cameraClickListener = new CameraClickListener(
			this);

	/** 等照按钮监听器. */
	View.OnClickListener localImageClickListener = new LocalImageClickListener(
			this);

	/** 顶部 right icon. */
	private ImageView topRightView;

	/** 顶部 title. */
	private TextView titleView;

	/** 顶部back. */
	private ImageView backButton;

	/** 拍照按钮. */
	private Button cameraButton;

	/** 本地图片按钮. */
	private Button localImageButton;

	/** 进入更换背景界面的来源类型. */
	private int fromType;

	/** 进入更改背景聊天窗 选择的主题ID. */
	private long themeId;

	/** 主题GridView. */
	GridView themeGrid;

	/** 主题列表. */
	List themeList;

	/** 主题GridView适配器. */
	BackgroundGridAdapter themeAdapter;

	/** 主题数据管理器. */
	ChatThemeManager bgManager;

	/**
	 * 创建主题的item.
	 * 
	 * @param transfer
	 *            transfer
	 * @return theme item, 如果主题不存在返回null
	 */
	public static EmoticonItem createThemeItem(FileTransfer transfer) {
		// Returns null both for a missing transfer and for a thumbnail file that is not on disk,
		// so loadThemes adds only items it can display.
		if (transfer == null) {
			return null;
		}
		EmoticonItem item = new EmoticonItem();
		item.itemId = transfer.getMessageId();
		item.sourceType = MessageDirection.remote;
		item.path = transfer.getLocalPath();
		if (!new File(transfer.getLocalPath()).exists()) {
			return null;
		}
		// A thumbnail can exist before its full image has been saved; the save path decides
		// whether the item shows as downloaded or as still to download.
		if (!new File(transfer.getSavePath()).exists()) {
			item.state = DownloadState.noneDownload;
		} else {
			item.state = DownloadState.done;
		}
		return item;
	}

	/**
	 * 查找背景是否已经存在.
	 * 
	 * @param id
	 *            主题id
	 * @return 该主题信息, 如果不存在返回null
	 */
	public final EmoticonItem findThemeById(long id) {
		// Linear scan by ID. The default item has ID -1, so a lookup of -1 finds it and never a
		// downloaded theme.
		for (Object object : themeList) {
			EmoticonItem tempItem = (EmoticonItem) object;
			if (id == tempItem.itemId) {
				return tempItem;
			}
		}
		return null;
	}

	/**
	 * 获取获得屏幕分辨字符串.
	 * 
	 * @return 分辨率字符串
	 */
	public final String getScreenSize() {
		// Gives a string such as "720×1280", which is sent with the background request.
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		return new StringBuilder(String.valueOf(width)).append("\u00d7")
				.append(height).toString();
	}

	public static void updateNetworkHint() {
	}

	/**
	 * 启动照相机.
	 */
	protected final void launchCamera() {
		// 通过激活相机来进行拍摄图片
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// define the file-name to save photo taken by Camera activity
		// 保存图片的路径
		String savePath = ChatThemeManager.getThemeDir();

		File dir = new File(savePath);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// Names the photo with the current millisecond time, so each capture gets a new file.
		// cameraImagePath is a plain concatenation and matches the file's path only when the theme
		// directory ends with a separator.
		String name = new StringBuilder(String.valueOf(System
				.currentTimeMillis()))
				.append(".jpg").toString();
		File file = new File(savePath, name);
		cameraImagePath = savePath + name;
		Uri imageUri = Uri.fromFile(file);

		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

		// The camera app writes to the EXTRA_OUTPUT file and returns no data, so the result branch
		// for 983041 opens the preview from cameraImagePath.
		startActivityForResult(intent, 983041);
	}

	/**
	 * 启动本地图片选择.
	 */
	protected final void pickLocalImage() {
		// 打开文件
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 983042);
	}

	/**
	 * 刷新数据.
	 * 
	 * @param themes
	 *            theme
	 */
	void loadThemes(List themes) {
		// Theme IDs already in the list are skipped, so onResume can call this again without
		// adding duplicates.
		for (Object object : themes) { // 将主题添加到主题列表
			FileTransfer transfer = (FileTransfer) object;
			if (findThemeById(transfer.getMessageId()) == null) {
				EmoticonItem item = createThemeItem(transfer);
				if (item != null) {
					themeList.add(item);
				}
			}
		}
	}

	/**
	 * 返回选择的主题ID并关闭界面.
	 * 
	 * @param themeId
	 *            选择的主题ID
	 */
	void finishWithThemeId(long themeId) {
		CrashReporter.getInstance().recordCrash(14001);
		Intent data = new Intent();
		data.putExtra("chat_change_bg_theme_id",
				themeId);
		// The caller gets the ID under "chat_change_bg_theme_id", the same key this screen reads
		// on entry.
		this.setResult(RESULT_OK, data);
		finish();
	}

	/**
	 * 打开预览窗口.
	 * 
	 * @param filePath
	 *            文件路径
	 */
	private void openPreview(String filePath) {
		Intent previewIntent = new Intent(this,
				ChatChangeBgPreviewActivity.class);
		previewIntent.putExtra("image_path", filePath);
		String savePath = String.valueOf(ChatThemeManager.getThemeDir());
		// The preview activity writes its crop to this path. It is kept in a static field because
		// the preview returns RESULT_OK with no data, and the 983043 branch has to rebuild the
		// file name from it.
		previewImagePath = new StringBuilder(savePath).append(
				System.currentTimeMillis()).append(".png").toString();
		previewIntent.putExtra("output_image_path",
				previewImagePath);
		startActivityForResult(previewIntent, 983043);
	}

	/** 拍照失败. */
	private void showCameraError() {
		getBaseContext();
		ToastUtils.showShortResource(R.string.chat_change_bg_camera_fail);
	}

	/**
	 * onActivityResult.
	 * 
	 * @param requestCode
	 *            requestCode
	 * @param resultCode
	 *            resultCode
	 * @param intent
	 *            intent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// Cancelled or failed results are ignored entirely, including the super call below.
		if (resultCode == RESULT_OK) {
			if (requestCode == 983041) {
				// 调用拍照
				openPreview(cameraImagePath);
			} else if (requestCode == 983042) {
				// 调用等照
				Uri selectImageUri = intent.getData();
				// The picked image's file path is read from the query's cursor and sent through
				// the same preview flow as a camera photo. A null cursor is reported with the
				// camera failure message.
				Cursor cursor = getContentResolver().query(selectImageUri, null,
						null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					int columnInd = 1;
					cameraImagePath = cursor.getString(columnInd);
					cursor.close();
					openPreview(cameraImagePath);
				} else {
					showCameraError();
				}
			} else if (requestCode == 983043) {
				// 返回预览的路径
				String filePath = previewImagePath;
				// Decodes the cropped full-size image. If it cannot be read, nothing is saved and
				// the screen stays open.
				Bitmap bitmap = BitmapUtils.decodeFile(filePath);
				if (bitmap == null) {
					showCameraError();
				} else {
					try {
						// Builds a square thumbnail, 90dp on each side, for the grid. The full
						// crop at filePath is kept as the actual background.
						Bitmap result = Bitmap
								.createScaledBitmap(
										bitmap,
										DensityUtil.dipToPx(getBaseContext(),
												90.0F),
										DensityUtil
												.dipToPx(getBaseContext(),
														90.0F),
										false);
						// 保存路径
						String savePath = String.valueOf(ChatThemeManager.getThemeDir());
						String name = new StringBuilder(savePath).append(
								System.currentTimeMillis()).append(".jpg")
								.toString();
						File file = new File(name);
						BitmapUtils.saveBitmap(file, result);
						// 添加主题并返回其ID
						finishWithThemeId(bgManager.addTheme(name, filePath));
						result.recycle();
						System.gc();
					} catch (IOException e) {
						e.printStackTrace();
						showCameraError();
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, intent);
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
		setContentView(R.layout.activity_chat_change_bg);
		// The listener is set before any download is requested, so download callbacks reach this
		// screen. onDestroy clears it.
		bgManager = AppCore.getInstance().getChatThemeManager();
		bgManager.setListener(themeDownloadListener);

		// init添加
		fromType = getIntent().getIntExtra(
				"chat_change_bg_from_type", 1);
		themeId = getIntent().getLongExtra(
				"chat_change_bg_theme_id", -1L);
		// title添加
		topRightView = (ImageView) findViewById(R.id.main_top_right_controller);
		topRightView.setVisibility(View.INVISIBLE);
		titleView = (TextView) findViewById(R.id.main_top_center_controller);
		titleView.setText(R.string.chat_change_bg_tag);
		backButton = (ImageView) findViewById(R.id.main_top_left_controller);
		backButton
				.setBackgroundResource(R.drawable.common_back_selector);
		backButton.setOnClickListener(backClickListener);
		// 拍照
		this.cameraButton = (Button) findViewById(R.id.activity_change_background_camera);
		cameraButton.setOnClickListener(cameraClickListener);
		// 本地图片
		this.localImageButton = (Button) findViewById(R.id.activity_change_background_local_image);
		localImageButton.setOnClickListener(localImageClickListener);
		// 来源类型为3时，拍照与从图片获取是不可见的
		if (fromType == 3) {
			cameraButton.setVisibility(View.INVISIBLE);
			localImageButton.setVisibility(View.INVISIBLE);
		}

		// 创建背景GridView, 需要把默认背景加入到themeList中
		themeGrid = (GridView) findViewById(R.id.activity_change_background_grid);
		themeList = new ArrayList();
		// The default item uses a drawable resource rather than a file. Its ID of -1 keeps it
		// apart from downloaded themes.
		EmoticonItem cleanItem = new EmoticonItem();
		cleanItem.itemId = -1L;
		cleanItem.sourceType = MessageDirection.local;
		cleanItem.progress = R.drawable.chat_activity_bg;
		themeList.add(cleanItem);
		loadThemes(bgManager.getThumbItems()); // 把用户选择背景加入到GridView中

		themeAdapter = new BackgroundGridAdapter(this, themeList, themeId); // 创建适配器
		themeAdapter.setImageClickListener(downloadClickListener);// 设置图片点击回调函数
		themeAdapter.setTextClickListener(refreshClickListener);// 设置文字点击回调函数
		themeGrid.setAdapter(themeAdapter);
		themeGrid.setOnItemClickListener(gridItemClickListener);// 设置GridVie子项按下回调函数
		// With fewer than eight local thumbnails, a progress dialog is shown and more backgrounds
		// are requested for this screen size.
		if (bgManager.getThumbItems().size() < 8) {
			showProgressDialog(getString(R.string.chat_change_bg_download_dlg_msg));
			// 向服务器获取背景资源
			bgManager.addImage(getScreenSize());
		}
	}

	/**
	 * Detaches this activity from the shared theme manager so later download callbacks do not
	 * reach a destroyed screen.
	 */
	@Override
	protected void onDestroy() {
		bgManager.clearListener();
		super.onDestroy();
	}

	/**
	 * 返回到onResume触发，刷新一下数据.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The list is reloaded only after a progress dialog has been created and then dismissed.
		// The grid is then refreshed with thumbnails that finished downloading.
		if (progressDialog != null && !progressDialog.isShowing()) {
			List temp = bgManager.getThumbItems();
			loadThemes(temp); // 把用户已经下载的背景数据添加到GridView上
			themeAdapter.notifyDataSetChanged();
		}
	}
}
