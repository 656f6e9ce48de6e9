/*
 * Lets the user pick one chat background for all chats, from a theme list, the camera or the photo
 * album, and optionally push it onto every chat. Each source is launched with
 * startActivityForResult under its own request code. onActivityResult routes what comes back: a
 * theme id is stored directly, while a camera or album image first passes through a preview screen
 * that writes an output file, which is then registered as a new theme and stored. The camera and
 * crop file paths are kept in static fields between launch and result.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ChatThemeManager;
import com.obvalin.feiliao.cache.MessageStore;
import com.obvalin.feiliao.datastruct.ChatSession;
import com.obvalin.feiliao.datastruct.GroupSession;
import com.obvalin.feiliao.settings.UserSettings;
import com.obvalin.feiliao.ui.activity.chat.ChatChangeBgActivity;
import com.obvalin.feiliao.ui.activity.chat.ChatChangeBgPreviewActivity;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.util.List;

/**
 * Global chat background settings activity.
 */
public class GlobalChatBgSettingActivity extends Activity {

	private View themeListView;
	private View photoAlbumView;
	private View takePhotoView;
	private TextView titleText;
	private ImageView topLeftImage;
	private ImageView topRightImage;
	private Button applyAllButton;

	/**
	 * The request codes are distinct, so onActivityResult can tell which screen returned;
	 * REQUEST_THEME is also used by openThemeList.
	 */
	private static final int REQUEST_THEME = 983040;
	private static final int REQUEST_CAMERA = 983041;
	private static final int REQUEST_PHOTOALBUM = 983042;
	private static final int REQUEST_CROP = 983043;
	/**
	 * Static, so one value is shared by every instance; it is set by openCamera or by the album
	 * branch before openPreview reads it.
	 */
	private static String capturedPhotoPath;
	/**
	 * Set by openPreview just before the preview is launched, and read back when REQUEST_CROP
	 * returns.
	 */
	private static String cropOutputPath;

    private ChatThemeManager chatBgManager;

	/**
	 * Created during field initialization, before onCreate runs, so the listener gets only the
	 * activity reference; the views are assigned later in onCreate.
	 */
	View.OnClickListener clickListener = new GlobalChatBgClickListener(this);
	MessageStore chatBgCache;
	UserSettings settingsConfig;

	/**
	 * On create.
	 * 
	 * @param savedInstanceState
	 *            the saved instance state
	 *            {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_global_chat_bg);

		topLeftImage = (ImageView) findViewById(R.id.main_top_left_controller);
		topRightImage = (ImageView) findViewById(R.id.main_top_right_controller);
		titleText = (TextView) findViewById(R.id.main_top_center_controller);
		themeListView = findViewById(R.id.global_chat_bg_select_themelist);
		takePhotoView = findViewById(R.id.global_chat_bg_take_photo);
		photoAlbumView = findViewById(R.id.global_chat_bg_select_photoalbum);
		applyAllButton = (Button) findViewById(R.id.global_chat_bg_apply_to_all);

		topLeftImage.setBackgroundResource(R.drawable.common_back_selector);
		topLeftImage.setOnClickListener(clickListener);
		topRightImage.setVisibility(View.INVISIBLE);
		titleText.setText(R.string.global_chat_bg_title);
		settingsConfig = AppCore.getInstance().getStorageManager().userSettings;
		chatBgManager = AppCore.getInstance().getChatThemeManager();
		chatBgCache = AppCore.getInstance().getDataCache();

		themeListView.setOnClickListener(clickListener);
		takePhotoView.setOnClickListener(clickListener);
		photoAlbumView.setOnClickListener(clickListener);
		applyAllButton.setOnClickListener(clickListener);

	}

	/**
	 * Stores the given theme as the global chat background.
	 * 
	 * @param themeId
	 *            the theme id
	 */
	private void applyTheme(final long themeId) {
		// Choosing a single theme clears the use-for-all flag, so applyToAllChats must run again
		// to set it.
		settingsConfig.setGlobalChatBgThemeId(themeId);
		settingsConfig.setGlobalChatBgUseForAll(false);
		getBaseContext();
		ToastUtils.showShortResource(R.string.global_chat_bg_set_success);
	}

	/**
	 * Opens the theme list.
	 * 
	 * @param activity
	 *            the activity
	 */
	static void openThemeList(GlobalChatBgSettingActivity activity) {
		Intent intent = new Intent(activity, ChatChangeBgActivity.class);
		// From-type 3 and the current global theme id go along; the chosen id comes back under
		// REQUEST_THEME.
		intent.putExtra("chat_change_bg_from_type", 3);
		intent.putExtra("chat_change_bg_theme_id", activity.settingsConfig.globalChatBgThemeId);
		activity.startActivityForResult(intent, REQUEST_THEME);
	}

	/**
	 * Opens preview activity.
	 * 
	 * @param imagePath
	 *            the image path
	 */
	private void openPreview(final String imagePath) {
		Intent intent = new Intent(this, ChatChangeBgPreviewActivity.class);
		intent.putExtra("image_path", imagePath);
        // The output name is the current time in milliseconds plus .png inside the theme
        // directory, so each preview writes a new file.
        cropOutputPath = ChatThemeManager.getThemeDir() + System.currentTimeMillis() + ".png";
		intent.putExtra("output_image_path", cropOutputPath);
		this.startActivityForResult(intent, REQUEST_CROP);
	}

	/**
	 * Clears the own background of every single and group chat, so that the
	 * global one is used everywhere.
	 * 
	 * @param activity
	 *            the activity
	 */
	static void applyToAllChats(GlobalChatBgSettingActivity activity) {
		// Every single chat and then every group chat from the data cache gets updateTimestamp(0L)
		// before the use-for-all flag is set.
		for (ChatSession singleChat : (List<ChatSession>) activity.chatBgCache.getSingleChats()) {
			singleChat.updateTimestamp(0L);
		}
		for (GroupSession groupChat : (List<GroupSession>) activity.chatBgCache.getThreads()) {
			groupChat.updateTimestamp(0L);
		}
		activity.settingsConfig.setGlobalChatBgUseForAll(true);
		ToastUtils.showShortResource(R.string.global_chat_bg_apply_success);
	}

	/**
	 * Show camera fail.
	 */
	private void showCameraFail() {
		getBaseContext();
		ToastUtils.showShortResource(R.string.chat_change_bg_camera_fail);
	}

	/**
	 * open the camera for select photo.
	 */
	protected final void openCamera()
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		String dirPath = ChatThemeManager.getThemeDir();
		File tempFile = new File(dirPath);
		// The theme directory is created if absent, so the camera app has a place to write the
		// photo.
		if(!tempFile.exists())
		{
			tempFile.mkdirs();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		tempFile = new File(dirPath, fileName);
        // The path is remembered before launch because the camera result is not read for a path;
        // EXTRA_OUTPUT makes the camera write the full image to this file.
        capturedPhotoPath = dirPath + fileName;
		Uri uri = Uri.fromFile(tempFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	/**
	 * open the album.
	 */
	protected final void openGallery()
	{
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, REQUEST_PHOTOALBUM);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Results other than RESULT_OK are ignored entirely, including the call to super.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_THEME:
				// 0xFF0001 is the default when the extra is missing; getting it back means no id
				// was returned, and the failure toast is shown.
				long themeId = data.getLongExtra("chat_change_bg_theme_id", 0xFF0001);
				if (themeId != 0xFF0001) {
					applyTheme(themeId);
				} else {
					showCameraFail();
				}
				break;
			case REQUEST_CAMERA:
				openPreview(capturedPhotoPath);
				break;
			case REQUEST_PHOTOALBUM:
                Uri uri = data.getData();
				// A null projection returns all columns; the path is read from column index 1 of
				// the first row.
				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();
					capturedPhotoPath = cursor.getString(1);
					cursor.close();
					openPreview(capturedPhotoPath);
				}
				else {
					showCameraFail();
				}
				break;
			case REQUEST_CROP:
                String path = cropOutputPath;
                // A file that cannot be decoded as a bitmap means the preview left no usable
                // image.
                if (BitmapUtils.decodeFile(path) == null) {
                    showCameraFail();
                    break;
                }
                String dirPath = ChatThemeManager.getThemeDir();
                // addTheme receives a fresh timestamped .jpg path in the theme directory plus the
                // preview output, and the id it returns becomes the global theme.
                String fileName = dirPath + System.currentTimeMillis() + ".jpg";
                applyTheme(chatBgManager.addTheme(fileName, path));
				break;
			default:
				break;
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
