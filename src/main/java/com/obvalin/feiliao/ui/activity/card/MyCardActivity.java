/*
 * Shows and maintains the user's own profile card. loadData reads the self contact from the
 * contact store and appends divider and text cards for name, age and constellation, phone number
 * or display name, location, an optional circle entry and recent visitors. On the first pass it
 * also adds a top card and a bottom action card to layerView, which layoutTopCard and
 * layoutBottomCard move as the scroll position changes. A new portrait or background goes from a
 * gallery or camera intent to ImageProcessorActivity (request 4), then is uploaded either through
 * a portrait loader or through the self contact. Store events from onEvent, and finished child
 * screens, reload the card.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.settings.UserSettings;
import com.obvalin.feiliao.ui.activity.card.childview.CardContentView;
import com.obvalin.feiliao.ui.activity.card.childview.CardHeaderBackground;
import com.obvalin.feiliao.ui.activity.card.childview.CustomScrollView;
import com.obvalin.feiliao.ui.activity.card.childview.DividerCard;
import com.obvalin.feiliao.ui.activity.card.childview.PortraitsCardView;
import com.obvalin.feiliao.ui.activity.card.childview.RecentCardView;
import com.obvalin.feiliao.ui.activity.card.childview.ScrollCallback;
import com.obvalin.feiliao.ui.activity.card.childview.TextCard;
import com.obvalin.feiliao.ui.activity.card.childview.TopCardView;
import com.obvalin.feiliao.ui.activity.image_handler.ImageProcessorActivity;
import com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.feiliao.utils.system.IntPair;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The card sections are kept in fields and reused on later loadData calls, so each reload updates
 * their text instead of creating new section objects.
 */
public class MyCardActivity extends BaseCardActivity
{
	private DividerCard		sectionLastAccess;
	private RecentCardView lastAccessView;
	TextCard locationItem;
	private DividerCard		sectionPersonalInfo;
	private TextCard			idItem;
	private TextCard phoneItem;
	private DividerCard sectionCurrentId;
	private DividerCard sectionFetionSns;
	private TextCard		whoAmIItem;
	private TopCardView contactCardView;
	private CardContentView						contactActionsView;
	private DividerCard sectionLocation;
	CustomScrollView			cardScrollLayout;
	CardHeaderBackground profileHeaderView = null;
	private PortraitsCardView profileStatusView = null;
	GestureDetector		gestureDetector;
	RelativeLayout.LayoutParams	scrollLayoutParams;
	private TextCard nameItem;
	UserSettings cardSettings;
	/**
	 * Background queue that fetches contact details. loadContacts fills it and onEvent supplies
	 * the ids of the sorted recent contacts.
	 */
	com.obvalin.feiliao.engine.ContactInfoEngine			contactLoader	= new com.obvalin.feiliao.engine.ContactInfoEngine(0);
	com.obvalin.feiliao.utils.imagecache.PortraitLoader portraitLoader = com.obvalin.feiliao.utils.imagecache.PortraitLoader.getInstance();
	/** The portrait chosen to be replaced, or null for a new one; set by ContactSelectListener. */
	com.obvalin.feiliao.datastruct.PortraitImageLoader cardImageSaver = null;
	/** True when the uploaded portrait is added rather than replacing the chosen one. */
	boolean hasNoPortrait;
	/** Where the current touch gesture goes; see MainContainerTouchListener. */
	TapTarget tapTarget;
	/**
	 * Set to 0 by requests 2 and 3 and to 1 by requests 5 and 6. Request 4 then uploads 0 as a
	 * compressed portrait and 1 through the self contact with a background callback.
	 */
	public int imageSource;
	boolean	 useFirstSlot = false;
	/** 首次进入时才构建上下层名片 */
	boolean firstResume = true;
	/**
	 * First value is used as the right edge of both overlay cards; second is the screen height
	 * from which 75dp is subtracted to size layerView.
	 */
	private IntPair			screenMetrics							 = null;
	com.obvalin.feiliao.cache.ContactStore contactService				 = null;
	com.obvalin.feiliao.utils.system.gesture.GestureCallback taskCallback = new GestureTapListener(this);

	/** 加载联系人列表 */
	private void loadContacts(List<Long> uris,com.obvalin.feiliao.engine.EngineListener listener)
	{
		// Every id is queued with the same argument 2. The listener is set afterwards and the
		// engine is started only when idle, so a call made while it runs only adds ids to the
		// running queue.
		for (Long uri : uris)
			contactLoader.enqueue(uri, 2);
		contactLoader.setListener(listener);
		if (!contactLoader.isRunning())
			contactLoader.start();
	}

	/**
	 * 更新顶部名片Y坐标
	 * 
	 * @param contentTop
	 *            主体容器顶部到Container0顶部的距离
	 */
	final void layoutTopCard(int contentTop)
	{
		View view = contactCardView.getView();

		int viewLeft = view.getLeft();
		int viewRight = screenMetrics.getFirst();
		int viewTop;
		int viewBottom;
		// Header content height 300 and contentTop 340 give viewTop -40, so the card slides up by
		// the amount scrolled past the header. At contentTop 300 or less it stays pinned at 0.
		if (contentTop > profileHeaderView.getContentHeight())
		{
			viewTop = profileHeaderView.getContentHeight() - contentTop;
			viewBottom = viewTop + view.getHeight();
		}
		else
		{
			viewTop = 0;
			viewBottom = viewTop + view.getHeight();
		}

		// 高度不为零时才重新排列
		if (viewTop != viewBottom)
			view.layout(viewLeft, viewTop, viewRight, viewBottom);
	}

	/**
	 * 更新底部名片Y坐标
	 * 
	 * @param contentTop
	 *            主体容器顶部到Container0顶部的距离
	 */
	final void layoutBottomCard(int contentTop)
	{
		View view = contactActionsView.getView();

		int viewLeft = view.getLeft();
		int viewRight = screenMetrics.getFirst();
		int viewTop;
		int viewBottom;
		// Compares the header height with the bottom of the visible area, where the visible height
		// is the screen height minus 75dp, the same height given to layerView. Example: header
		// 1300, available 1130, scroll 100 gives 1230 < 1300, so the card is pinned to the bottom
		// of contentScroll with the name highlighted.
		if (contentTop + screenMetrics.getSecond() - DensityUtil.dipToPx(this, 75.0F) < profileHeaderView.headerHeight)
		{
			viewBottom = contentScroll.getBottom();
			viewTop = viewBottom - view.getHeight();
			contactActionsView.setNameHighlight(true);
		}
		else
		{
			contactActionsView.setNameHighlight(false);
			// Once the header's bottom edge is inside the visible area, the card sits on that edge
			// and moves with the scroll: header 600 at scroll 50 gives bottom 550.
			viewBottom = profileHeaderView.headerHeight - contentTop;
			viewTop = viewBottom - view.getHeight();
		}

		// 高度不为零时才重新排列
		if (viewTop != viewBottom)
			view.layout(viewLeft, viewTop, viewRight, viewBottom);
	}

	/** 全局触摸事件监听器 */
	private View.OnTouchListener								myCardTouchListener		= new MyCardTouchListener(this);

	private ReadyCallback	 layerListener	 = new ScrollSyncListener(this);
	/** 滚动回调方法 */
	private ScrollCallback scrollListener = new ChildScrollListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Screen size, settings and the contact store are read before super.onCreate; loadData
		// dereferences screenMetrics and contactService.
		screenMetrics = DensityUtil.getDisplayInfo(this);
		cardSettings = AppCore.getInstance().getStorageManager().userSettings;
		contactService = AppCore.getInstance().getSyncManager();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The background is reloaded on every resume, not only the first.
		profileHeaderView.loadBackground();
		// 在资料完整之前, 每次切换到本界面完整获取联系人数据
		if (AppCore.getInstance().getEventManager().isProfileIncomplete())
			contactService.loadContacts();

		// Positioning is posted to contentScroll's message queue, so it runs after the current
		// layout pass instead of inside onResume.
		if (firstResume)
		{
			firstResume = false;
			contentScroll.post(new ScrollLayoutRunnable(this));
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
	{
		// Item ids 0, 1 and 6 are the values a selection handler receives from getItemId.
		menu.add(0, 0, 0, getString(R.string.context_menu_open_session));
		menu.add(0, 1, 0, getString(R.string.chat_quit_group));
		menu.add(0, 6, 0, getString(R.string.look_over_group_info));
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item)
	{

		return super.onContextItemSelected(item);
	}

	/** 重新设置页面布局动作 */
	public final void refreshCard()
	{
		// Both overlays are placed from the current scrollY, so a refresh keeps them matched to
		// the scroll offset.
		contactActionsView.refreshCard();
		profileStatusView.refreshPortraits();
		profileHeaderView.loadBackground();
		layoutTopCard(contentScroll.getScrollY());
		layoutBottomCard(contentScroll.getScrollY());
	}

	protected View.OnTouchListener						layoutTouchListener	= new MainContainerTouchListener(this);

	private ContactCallback profileListener = new ContactSelectListener(this);
	private DoneCallback statusListener = new RefreshListener(this);
	
	/** 调用系统应用取多媒体文件 */
	public final void pickImage(int actionCode)
	{
		// The picked image comes back to onActivityResult under actionCode, handled by the case
		// for requests 2 and 6.
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, actionCode);
	}

	/**
	 * 调用系统应用拍摄多媒体文件
	 *
	 * @param actionCode 请求码
	 */
	public final void takePhoto(int actionCode) {
		// Camera capture requires mounted external storage; otherwise only a toast is shown and no
		// activity is started.
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)){
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			//存放照片的文件夹
			String saveDir = AppPaths.imageDir;
			// The file name is the current time in milliseconds plus ".jpg", so each capture gets
			// its own file in the image directory.
			String subDir = System.currentTimeMillis() + ".jpg";
			File file = new File(saveDir);
			if (!file.exists()){
				file.mkdirs();
			}
			File saveFile = new File(saveDir, subDir);

			String s = saveDir+subDir;
			// The camera app writes to EXTRA_OUTPUT, so the result is read back from this stored
			// Uri in the case for requests 3 and 5, not from the returned intent.
			AppCore.cameraImageUri = Uri.fromFile(saveFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, AppCore.cameraImageUri);
			intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

			startActivityForResult(intent, actionCode);
		}else{
			ToastUtils.showLongResource(R.string.chat_image_no_sdcard);
		}
	}

	private View.OnClickListener photoClickListener = new ContactQueryClickListener(this);
	private View.OnClickListener phoneClickListener = new BindPhoneClickListener(this);
	private View.OnClickListener nameClickListener = new PersonInfoClickListener(this);
	private View.OnClickListener locationClickListener = new PositionClickListener(this);
	com.obvalin.feiliao.engine.EngineListener contactListCallback = new MyCardListener(this);
	@Override
	public final void loadData()
	{
		// Builds the card from scratch on each call. The header and portrait views are always new,
		// while divider and text cards are created once and then only given new text before being
		// re-added.
		refreshOnUiThread();
		SelfContact selfContact = contactService.getSelfContact();

		profileHeaderView = new CardHeaderBackground(this);
		addChildView(profileHeaderView);

		/** 状态容器 */
		profileStatusView = new PortraitsCardView(this);
		profileStatusView.setContactCallback(profileListener);
		profileStatusView.setDoneCallback(statusListener);
		addChildView(profileStatusView);



		String queryStr = selfContact.getLocalName() != null ? selfContact.getLocalName() : "";
		String age = "";
		String contellation = "";
		String[] arr = getApplicationContext().getResources().getStringArray(R.array.constellation_arr);

		// Only indexes 1 to length-1 are looked up; 0, negative or too-large values leave the
		// constellation empty.
		if (selfContact.getConstellation() > 0 && selfContact.getConstellation() < arr.length)
			contellation = arr[(int) selfContact.getConstellation()];

		// A negative age leaves the age text empty; 0 or more is shown followed by the age suffix
		// string.
		if (selfContact.getAge() < 0)
		{
			age = "";
		}
		else
		{
			age = String.valueOf(selfContact.getAge()) + getString(R.string.age_title);
		}
		if (sectionPersonalInfo == null)
			sectionPersonalInfo = new DividerCard(this, getString(R.string.divider_personal_info));
		addChildView(sectionPersonalInfo);

		// Parts are joined with two spaces even when empty, so a contact with name "Lin", no age
		// and no constellation yields "Lin    ".
		String addition = queryStr + "  " + age + "  " + contellation;
		if (nameItem == null)
		{
			nameItem = new TextCard(this, addition, R.drawable.common_edit_selector, nameClickListener);
		}
		else
		{
			nameItem.setText(addition);
		}

		addChildView(nameItem);

		// 我是某个人

		if (sectionCurrentId == null)
			sectionCurrentId = new DividerCard(this, getString(R.string.card_current_id));
		addChildView(sectionCurrentId);
		// A bound mobile number is shown. Otherwise the credentials' display name is shown with the
		// bind-phone item only when not blank, and nothing is added when it is blank.
		if (selfContact.getPhoneNumber() != 0)
		{

			if (idItem == null)
			{
				idItem = new TextCard(this, String.valueOf(selfContact.getPhoneNumber()));
			}
			else
			{
				idItem.setText(String.valueOf(selfContact.getPhoneNumber()));
			}
			addChildView(idItem);
		}
		else
		{
			com.obvalin.feiliao.datastruct.Credentials credentials = AppCore.getInstance().settings.toAccount();
			if (!StringUtils.isBlank(credentials.getDisplayName()))
			{
				if (phoneItem == null)
				{
					phoneItem = new TextCard(this, credentials.getDisplayName(), R.drawable.bind_phone_selector,
							phoneClickListener);
				}
				else
				{
					phoneItem.setText(String.valueOf(credentials.getDisplayName()));
				}
				addChildView(phoneItem);
			}
		}

		// 所在地
		if (sectionLocation == null)
			sectionLocation = new DividerCard(this, getString(R.string.divider_location));
		addChildView(sectionLocation);
		if (locationItem == null)
		{
			locationItem = new TextCard(this, null, R.drawable.common_edit_selector,
					locationClickListener);
		}
		String location = null;
		// Location is shown as "province-city" only when a city is set; the province is appended
		// as is, so a null province appears as "null".
		if (selfContact.getCity() != null)
		{
			location = new StringBuilder().append(selfContact.getProvince()).append("-")
					.append(selfContact.getCity()).toString();
		}
		else
		{
			location = getString(R.string.please_choice);
		}
		locationItem.setText(location);
		addChildView(locationItem);

		// 飞信圈
		if (AppCore.getInstance().getStorageManager().fetionSettings.receiveMsg)
		{
			if (sectionFetionSns == null)
				sectionFetionSns = new DividerCard(this, getString(R.string.divider_fetionsns));
			addChildView(sectionFetionSns);

			// 我是谁
			if (whoAmIItem == null)
			{
				whoAmIItem = new TextCard(this, getString(R.string.who_am_I),
						R.drawable.into_button_selector, photoClickListener);
			}
			addChildView(whoAmIItem);
		}

		// 最近访问者
		if (contactService.getSortedCount() > 0)
		{
			if (sectionLastAccess == null)
				sectionLastAccess = new DividerCard(this, getString(R.string.laster_accesss));
			addChildView(sectionLastAccess);
	
			// The recent visitor view is recreated on each call while its divider is reused.
			lastAccessView = new RecentCardView(this);
			addChildView(lastAccessView);
		}

		// The overlay cards are built only while firstResume is still true, so the first loadData
		// must run before onResume clears it; later calls reuse the existing overlays.
		if (firstResume)
		{
			layerView.removeAllViews();
			if (scrollLayoutParams == null)
			{
				scrollLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
						screenMetrics.getSecond()
								- DensityUtil.dipToPx(this, 75.0F));
				scrollLayoutParams.addRule(RelativeLayout.BELOW, R.id.layout_card_title);
				layerView.setLayoutParams(scrollLayoutParams);
			}
			contactCardView = new TopCardView(this, selfContact.getPortrait());
			layerView.addView(contactCardView.getView());
			contactActionsView = new CardContentView(this);
			contactActionsView.setPortraitListener(profileListener);
			contactActionsView.setCardListener(statusListener);
			layerView.addView(contactActionsView.getView());
			layerView.setLayoutListener(layerListener);
		}

		// The scroll callback is attached on every load so that scrolling repositions the overlays
		// through layoutTopCard and layoutBottomCard.
		contentScroll.setScrollCallback(scrollListener);
		refreshCard();
		contactCardView.setPortrait(selfContact.getPortrait());
		// The help view is hidden only when the help has not yet been marked shown and the session
		// flag is set.
		if (!cardSettings.myCardHelpViewShown && AppCore.sessionFlag)
		{
			helpView.setVisibility(View.GONE);
		}
	}
	@Override
	public final void onEvent(int module, int event, Object data)
	{
		switch (module)
		{
		case 5:
			// Module 5 carries a Boolean; only true rebuilds the card and queues the ids of all
			// sorted contacts, in order, for detail loading.
			if ((Boolean)data)
			{
				loadData();
				List<Long> contactIds = new ArrayList<Long>();
	            for(int i=0;i<contactService.getSortedCount();i++)
	            {
	            	contactIds.add(contactService.getSortedContact(i).getContactId());
	            }
				loadContacts(contactIds, contactListCallback);
			}
			break;
		case 6:
			// For this event the data is the Long id of a changed contact; the card is rebuilt
			// only when that id is the user's own.
			if (event == 1048579)
			{
				SelfContact sf = contactService.getSelfContact();
				long id = (Long) data;
				if (sf.getContactId() == id)
					loadData();
			}
			break;
		}
		// Every event, handled here or not, is passed to the base class afterwards.
		super.onEvent(module, event, data);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		// Requests 1 and 8 only rebuild the card when the child screen reports RESULT_OK.
		case 1:
			if (resultCode == RESULT_OK)
			{
				loadData();
			}
			break;
		// 本地相册选择
		case 2:
		case 6:
			if (resultCode == RESULT_OK)
			{
				Uri uri = data.getData();
				try
				{
					// Request 2 marks the image as a portrait and 6 as a background. The same
					// value is sent as enter_type, so the editor receives true only for a
					// portrait.
					if (requestCode == 2)
					{
						imageSource = 0;
					}
					else
					{
						imageSource = 1;
					}
					// 读取图片字节
					final byte[] imageBytes = com.obvalin.feiliao.utils.bitmap.BitmapUtils.readImageBytes(uri, this);
					byte[] thumb = com.obvalin.feiliao.utils.bitmap.BitmapUtils.readThumbnailBytes(uri, this);

					// Both the full image and its thumbnail must be readable. The break leaves the
					// switch, so super.onActivityResult still runs.
					if (imageBytes == null || thumb == null)
					{
						ToastUtils.showLongResource(R.string.chat_image_not_exist);
						break;
					}

					Intent imgIntent = new Intent();
					imgIntent.setClass(MyCardActivity.this, ImageProcessorActivity.class);
					imgIntent.putExtra("type", "browse");
					imgIntent.putExtra("enter_type", requestCode == 2);
					imgIntent.putExtra("entirePath", uri.toString());
					imgIntent.putExtra("savePath", AppPaths.imageDir);
					// The edited image returns under request 4, where imageSource decides how it
					// is uploaded.
					MyCardActivity.this.startActivityForResult(imgIntent, 4);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
		// 本地相机拍摄
		case 3:
		case 5:
			if (resultCode == RESULT_OK)
			{
				try
				{
					if (requestCode == 3)
					{
						imageSource = 0;
					}
					else
					{
						imageSource = 1;
					}
					// 读取图片字节
					final byte[] imageBytes = com.obvalin.feiliao.utils.bitmap.BitmapUtils.readImageBytes(AppCore.cameraImageUri, this);
					byte[] thumb = com.obvalin.feiliao.utils.bitmap.BitmapUtils.readThumbnailBytes(AppCore.cameraImageUri, this);

					if (imageBytes == null || thumb == null)
					{
						ToastUtils.showLongResource(R.string.chat_image_not_exist);
						break;
					}

					Intent imgIntent = new Intent();
					imgIntent.setClass(MyCardActivity.this, ImageProcessorActivity.class);
					imgIntent.putExtra("type", "browse");
					imgIntent.putExtra("enter_type", requestCode == 3);
					imgIntent.putExtra("entirePath", AppCore.cameraImageUri.toString());
					imgIntent.putExtra("savePath", AppPaths.imageDir);
					MyCardActivity.this.startActivityForResult(imgIntent, 4);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			break;

		// 剪切图片
		case 4:
            if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("entirePath");
				if (path == null){
					ToastUtils.showLongResource(R.string.layoutcard_thumbnailisnull);
					// A missing path returns at once, so unlike the other branches
					// super.onActivityResult is not called.
					return;
				}

				try{
					if (imageSource == 0) {
						// A portrait is sent as a compressed copy plus a thumbnail; the background
						// branch sends the unmodified bytes.
						byte[] mImageBytes = com.obvalin.feiliao.utils.bitmap.BitmapUtils.compressImage(this, Uri.parse(path), 75, 800, 800);
						// 这个是上传的预览图
						byte[] thumbNail = com.obvalin.feiliao.utils.bitmap.BitmapUtils.readThumbnailBytes(Uri.parse(path), this);
						if (mImageBytes != null) {
							SelfContact sf = contactService.getSelfContact();
							// A new portrait gets a loader of its own; a replaced one is uploaded
							// through the chosen portrait's loader.
							if (cardImageSaver == null) {
								// A new loader is made only when no portrait was chosen for
								// replacement; otherwise the chosen portrait's loader uploads the
								// image.
								cardImageSaver = new com.obvalin.feiliao.datastruct.PortraitImageLoader(sf);
							}
							Dialog progressDialog = DialogFactory.createProgressDialog(this,
									null, getString(R.string.assistant_card_wait), false);
							progressDialog.show();

							// The progress dialog is passed to the upload callback along with the
							// activity.
							cardImageSaver
									.setCallback(new HeadIconUploadCallback(this,
											progressDialog));
							cardImageSaver.queueTransfer(thumbNail, mImageBytes);
						} else {
							ToastUtils.showLongResource(R.string.layoutcard_thumbnailisnull);
						}

					} else {

						byte[] mImageBytes = com.obvalin.feiliao.utils.bitmap.BitmapUtils.readImageBytes(Uri.parse(path), this);
						if (mImageBytes != null) {
							Dialog progressDialog = DialogFactory.createProgressDialog(this,
									null, getString(R.string.assistant_card_wait), true);
							progressDialog.show();
							// The background bytes go to the self contact, with the dialog passed
							// to the change callback.
							contactService.getSelfContact().loadPortraitBytes(mImageBytes,new BackgroundChangeCallback(this,progressDialog));
						} else {
							ToastUtils.showLongResource(R.string.chat_image_not_exist);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		// 语音
		case 7:
			// The voice list arrives as a serializable "audioData" extra; the intent must be
			// non-null as well as the result being OK.
			if (resultCode == RESULT_OK && data != null)
			{
				Dialog progressDialog = DialogFactory.createProgressDialog(this, null,
						getString(R.string.assistant_card_wait), true);
				progressDialog.show();
				ArrayList voicePathList = (ArrayList) data
						.getSerializableExtra("audioData");
				contactService.getSelfContact().attachVoiceList(voicePathList,new BackgroundCallback(this,progressDialog));
			}
			break;
		case 8:
			if (resultCode == RESULT_OK)
			{
				loadData();
			}
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onPause()
	{
		// The bottom card exists only after the first loadData, hence the null check.
		if (contactActionsView != null)
			contactActionsView.resumeVoice();

		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Clears the callback registered on the self contact, so the store no longer refers to
		// this screen after it is destroyed.
		if (contactService != null)
			contactService.getSelfContact().clearCallback();
		if (profileHeaderView != null)
			profileHeaderView.recycleBackground();
		super.onDestroy();
	}

	/**
	 * 弹出选择图片源的对话框
	 */
	public final void showImageChoiceDialog()
	{
		// Index 0 is the camera option and index 1 the album. SourceChoiceListener receives the
		// selection, and 0 is preselected.
		CharSequence[] item_str = new CharSequence[] { getString(R.string.attachment_panel_photo),
				getString(R.string.chat_change_bg_photo_album) };
		DialogFactory
				.showChoiceDialog(this,
						false,
						0,
						getString(R.string.please_choice),
						item_str,
						0,
						new SourceChoiceListener(this));
	}

	@Override
	public final void initViews()
	{
		// The title bar is hidden; layerView is still placed BELOW its id by the layout rule added
		// in loadData.
		findViewById(R.id.layout_card_title).setVisibility(View.GONE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Item id 102 is matched in onOptionsItemSelected.
		menu.add(Menu.NONE, 102, 1, R.string.contactlist_option_menu_quit_name);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// Requires this activity to be hosted inside a MainContainerActivity parent; another
		// parent type fails at the cast.
		case 102:
			((MainContainerActivity) getParent()).confirmExit();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}
