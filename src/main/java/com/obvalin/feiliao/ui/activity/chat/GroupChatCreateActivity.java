/*
 * Drives one screen for both creating a group chat (check type 0) and viewing an existing group's
 * card (check type 1), chosen in onCreate from intent extras. In create mode the user picks a
 * portrait, name and contacts, and the create button builds a GroupSession, attaches a
 * GroupChatCreateCallback and pushes it. In card mode the session is looked up by its local id,
 * and member, portrait and name edits are sent through that session. Picking an image chains
 * gallery or camera, then ImageProcessorActivity, then a thumbnail write through onActivityResult.
 * A shared progress dialog covers each pending server call.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.b.a.transfer.Group;
import com.obvalin.felio.R;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ContactStore;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.GroupSession;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.image_handler.ImageProcessorActivity;
import com.obvalin.feiliao.ui.adapter.GroupMemberAdapter;
import com.obvalin.feiliao.ui.adapter.GroupPortraitAdapter;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.dialog.StringCallback;
import com.obvalin.feiliao.ui.dialog.TitleActionListener;
import com.obvalin.feiliao.utils.PopupHelper;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GroupChatCreateActivity extends BaseActivity implements View.OnClickListener,
        android.widget.AdapterView.OnItemLongClickListener
{
	/**
	 * Request codes 1 to 4 are also passed as literals to startActivityForResult: 1 for the
	 * gallery pick, 2 for the camera, 3 for the image processor and 4 for the contact picker.
	 */
	public static final int PORTRATI_RES_DEFAULT = 1;
	public static final int THUMBNAIL_RESULT_CELSCTI_BUDDY = 1;
	public static final int THUMBNAIL_RESULT_TAKE_PHOTO = 2;
	public static final int THUMBNAIL_RESULT_UI_CUTTER = 3;
	public static final int SELECT_BUDDY_RESULT = 4;
	static final String TAG = GroupChatCreateActivity.class.getSimpleName();
	protected static PortraitLoader imageLoader;
	
	private static int[] groupPortraitIds = new int[] {
	        R.drawable.group_portrait_football, R.drawable.group_portrait_basketball,
	        R.drawable.group_portrait_music, R.drawable.group_portrait_leisure,
	        R.drawable.group_portrait_health, R.drawable.group_portrait_pet,
	        R.drawable.group_portrait_fare, R.drawable.group_portrait_party,
	        R.drawable.group_portrait_market, R.drawable.group_portrait_festival };
	
	/**
	 * The support LruCache counts each entry as 1 unless sizeOf is overridden, so this value
	 * limits the number of entries, not bytes.
	 */
	private static int cacheSize = 1024 * 1024 * 1;
	public static android.support.v4.util.LruCache bitmapCache = new android.support.v4.util.LruCache(cacheSize);
	/**
	 * Starts at 10, but onCreate always overwrites it, from the session in card mode or from the
	 * event manager in create mode.
	 */
	static int maxMembers;
	
	// Built-in portraits are cached under keys 1..n, the default head right after them.
	static
	{
		int index = 0;
		int count = groupPortraitIds.length;
		for (index = 0; index < count; ++index)
		{
			Bitmap temp = BitmapFactory.decodeResource(AppCore.getInstance().getResources(),
			        groupPortraitIds[index]);
			if (temp != null)
			{
				bitmapCache.put(Integer.valueOf(index + 1), temp);
			}
		}
		// After the loop, index equals the portrait count (10), so the default head is stored at
		// key 11. A portrait whose decode returned null leaves its key empty.
		bitmapCache.put(Integer.valueOf(index + 1),
		        BitmapFactory.decodeResource(AppCore.getInstance().getResources(),
		                R.drawable.group_head_default));
		maxMembers = 10;
	}
	
	final void showConfirmDialog(int type, String msg)
	{
		DialogFactory.showCustomConfirmDialog(this, getString(R.string.prompt), msg, getString(R.string.ok),
		        getString(R.string.cancel), new GroupChatConfirmListener(this, type));
	}
	
	/**
	 * Called from helper classes that share this package; they cannot reach the field through a
	 * private accessor.
	 */
	static void clearThumbnailPath(GroupChatCreateActivity activity)
	{
		activity.thumbnailPath = null;
	}
	
	/**
	 * The wait dialog was cancelled while the group was being created: its result is no longer
	 * shown.
	 */
	static void cancelCreate(GroupChatCreateActivity activity)
	{
		// Only a session created on this screen is detached; in card mode the session belongs to
		// the data cache and is kept.
		if (activity.checkType == 0 && activity.groupSession != null)
		{
			// Clearing the listener first keeps a late server reply from reaching this activity.
			activity.groupSession.clearListener();
			activity.groupSession = null;
		}
	}
	
	static void confirmQuitGroup(GroupChatCreateActivity activity, String msg)
	{
		activity.showConfirmDialog(1, msg);
	}
	
	static void takePhoto(GroupChatCreateActivity activity)
	{
		// "mounted" is the value of Environment.MEDIA_MOUNTED. Without external storage there is
		// nowhere to write the photo.
		if (!Environment.getExternalStorageState().equals("mounted"))
		{
			ToastUtils.showLongResource(R.string.groupchat_nosdcard_descr);
		}
		else
		{
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			String saveDir = AppPaths.imageDir;
			// A millisecond timestamp names the file, so repeated captures do not overwrite each
			// other.
			String fileName = new StringBuilder(String.valueOf(System.currentTimeMillis())).append(".jpg")
			        .toString();
			File dir = new File(saveDir);
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			File photoFile = new File(saveDir, fileName);
			new StringBuilder(String.valueOf(saveDir)).append(fileName).toString();
			// The output Uri is kept in AppCore.cameraImageUri because the camera result is read back
			// from there, not from the returned intent.
			AppCore.cameraImageUri = Uri.fromFile(photoFile);
			// The camera writes the full image to this Uri. Case 2 of onActivityResult reads it
			// back through AppCore.cameraImageUri.
			intent.putExtra("output", AppCore.cameraImageUri);
			intent.putExtra("android.intent.extra.videoQuality", 1);
			activity.startActivityForResult(intent, 2);
		}
	}
	
	private boolean isMemberLimitReached()
	{
		// The adapter count includes the user's own entry at position 0, so self counts toward the
		// limit.
		if (memberAdapter.getCount() >= maxMembers)
			return true;
		else
			return false;
	}
	
	static void pickImage(GroupChatCreateActivity activity)
	{
		Intent intent = new Intent("android.intent.action.GET_CONTENT");
		intent.setType("image/*");
		// The result comes back as request code 1 and is handled by the first case of
		// onActivityResult.
		activity.startActivityForResult(intent, 1);
	}
	
	static void dismissProgressDialog(GroupChatCreateActivity activity)
	{
		if (activity.groupProgressDialog != null)
		{
			// Dismissal is posted to the handler so it runs on the thread that created it, even
			// when called from a session callback.
			activity.uiHandler.post(new GroupChatDismissRunnable(activity));
		}
	}

	private long sessionLocalId = 0;
	/**
	 * 0 means create mode and 1 means group card mode, read from the "check_type" extra.
	 */
	int checkType = 0;
	/**
	 * Nonzero suppresses opening the group chat when the send message button is pressed.
	 */
	private int fromType = 0;
	/**
	 * String resource shown in the progress dialog: creating in create mode, uploading in card
	 * mode.
	 */
	private int progressMessageId = 0;
	LayoutInflater inflater = null;
    View headerView = null;
    /** Content of the built-in portrait popup. */
    View avatarPanel = null;
    View footerView = null;
    GridView gridView = null;
    GroupPortraitAdapter avatarAdapter = null;

    private ListView memberList = null;

    private StringCallback topicEditListener = null;
	private TitleActionListener memberFullListener = null;
    GroupMemberAdapter memberAdapter = null;

    /**
     * Portrait keys 1..10 match the bitmapCache keys filled in the static block.
     */
    private int[] avatarIndexes = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10};
    /**
     * 0 marks a user-supplied thumbnail at thumbnailPath; 1..10 select a built-in portrait.
     */
    int avatarIndex = PORTRATI_RES_DEFAULT;
    /**
     * Adapter position of the member the context menu acts on, set by onItemLongClick.
     */
    int contextMenuPosition = 0;
    private Bitmap thumbnail = null;
    /**
     * Created while the activity is constructed, so posted runnables run on the main thread.
     */
    Handler uiHandler = new Handler();
    String thumbnailPath = null;
    String pendingTheme = null;

    /**
     * Fetched once when the activity is constructed and used for the self contact and id lookups.
     */
    private ContactStore contactManager = AppCore.getInstance().getSyncManager();
    /**
     * IDs from the latest contact picker result; rebuilt on each result and sent to the session in
     * card mode.
     */
    ArrayList selectedContactIds = new ArrayList();
    private ArrayList removeContactIds = new ArrayList();
    private View.OnClickListener avatarClickListener = new GroupChatHeaderClickListener(this);

    AdapterView.OnItemClickListener itemClickListener = new GroupChatItemClickListener(this);
    
    private ImageView backButton;
    private ImageView rightControl;
    private TextView topRightText;
    private TextView titleText;
    GroupSession groupSession = null;
    Dialog groupProgressDialog = null;
	TextView topicText;
	TextView memberCountText;
	ImageView avatarView;
	private Button addMemberButton;
	private Button exitButton;
	private Button sendMessageButton;
	
	private boolean hasBuddyToInvite()
	{
		// Returns true at the first contact not already in the member list. With no contacts, or
		// all of them members, it returns false.
		final List cs = AppCore.getInstance().getSyncManager().getContacts();
		final int csCount = cs.size();
		for (int i = 0; i < csCount; ++i)
		{
			Contact c = (Contact)cs.get(i);
			// The member IDs are fetched again for each contact. The inner loop does not break
			// early, so each comparison runs.
			long[] memberIds = memberAdapter.getMemberIds();
			boolean isMember = false;
			for(long id : memberIds)
			{
				if(id == c.getContactId())
				{
					isMember = true;
				}
			}
			if(!isMember)
				return true;
		}
		return false;
	}
	final void showWaitingDialog()
	{
		// The dialog is built once and reused; later calls only show it again.
		if (groupProgressDialog == null)
		{
			groupProgressDialog = DialogFactory.createProgressDialog(this, null, getString(progressMessageId), true);
			groupProgressDialog.setOnCancelListener(new GroupChatCancelListener(this));
		}
		// Showing is posted to the handler like dismissal, so the two keep their order on the main
		// thread.
		uiHandler.post(new GroupChatShowRunnable(this));
	}
	final void refreshMemberList()
	{
		ArrayList memberList = new ArrayList();
		int count = 0;
		// The self contact always goes first; the card header and the remove check rely on that.
		memberList.add(0, contactManager.getSelfContact());
		if (groupSession.getMemberCount() > 0)
		{
			for (count = 0; count < groupSession.getMemberCount(); ++count)
			{
				// IDs the contact store cannot resolve are skipped, so the list may hold fewer
				// entries than the session reports.
				Contact member = contactManager.findContactById(groupSession.getMemberId(count));
				if (member != null)
				{
					memberList.add(member);
				}
			}
		}
		memberAdapter.setMembers(memberList);
		memberAdapter.notifyDataSetChanged();
	}
	
	final void openGroupChat()
	{
		Intent intent = new Intent();
		intent.setClass(getBaseContext(), GroupChatActivity.class);
		intent.putExtra("chat_session_id", groupSession.getGroupId());
		startActivity(intent);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case THUMBNAIL_RESULT_CELSCTI_BUDDY:
		{
			if (resultCode == RESULT_OK)
			{
				Uri imageUri = data.getData();
				try
				{
					// Both the thumbnail and the full image must decode before the crop screen
					// opens. Either one null gives the "thumbnail is null" toast.
					byte[] thumbnail = BitmapUtils.readThumbnailBytes(imageUri, this);
					byte[] bmpTemp = BitmapUtils.readImageBytes(imageUri, this);
					if (((thumbnail != null)) && (bmpTemp != null))
					{
						Intent intent = new Intent();
						intent.setClass(this, ImageProcessorActivity.class);
						intent.putExtra("type", "browse");
						intent.putExtra("enter_type", true);
						intent.putExtra("entirePath", imageUri.toString());
						intent.putExtra("savePath", AppPaths.imageDir);
						// The cropped result returns as request code 3.
						startActivityForResult(intent, 3);
					}
					else
					{
						ToastUtils.showLongResource(R.string.groupchat_thumbnailisnull);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
		}
		case THUMBNAIL_RESULT_TAKE_PHOTO:
			if (resultCode == RESULT_OK)
			{
				try
				{
					// The picture's location comes from the Uri stored by takePhoto, since the
					// camera writes to that file.
					byte[] thumbnailBytes = BitmapUtils.readThumbnailBytes(AppCore.cameraImageUri, this);
					byte[] imageBytes = BitmapUtils.readImageBytes(AppCore.cameraImageUri, this);
					if ((thumbnailBytes == null) || (imageBytes == null))
					{
						ToastUtils.showLongResource(R.string.groupchat_thumbnailisnull);
					}
					else
					{
						Intent intentUiCutter = new Intent();
						intentUiCutter.setClass(this, ImageProcessorActivity.class);
						intentUiCutter.putExtra("type", "create");
						intentUiCutter.putExtra("enter_type", true);
						intentUiCutter.putExtra("entirePath", AppCore.cameraImageUri.toString());
						intentUiCutter.putExtra("fileName", AppCore.cameraImageUri);
						intentUiCutter.putExtra("savePath", AppPaths.imageDir);
						
						startActivityForResult(intentUiCutter, 3);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
		case THUMBNAIL_RESULT_UI_CUTTER:
		{
			if (resultCode == RESULT_OK)
			{
				// The image processor reports the cropped file through the "entirePath" extra.
				String entirePath = data.getStringExtra("entirePath");
				if (entirePath == null)
				{
					ToastUtils.showLongResource(R.string.groupchat_thumbnailisnull);
					return;
				}
				try
				{
					byte[] thumbnail = BitmapUtils.readThumbnailBytes(Uri.parse(entirePath), this);
					
					// An existing group names the thumbnail by its group id; a new group uses the
					// current time. Example: group 42 gives "<sessionDir>42_thumb.jpg".
					String tempPortrait = (groupSession != null) ? (new StringBuilder().append(groupSession.getGroupId()).toString())
					        : (new StringBuilder().append(System.currentTimeMillis()).toString());
					
					String thumbNamePath = new StringBuilder(String.valueOf(GroupSession.sessionDir)).append(tempPortrait)
					        .append("_thumb.jpg").toString();
					
					// Any earlier thumbnail at the same path is deleted before the new bytes are
					// written.
					FileUtils.deleteFile(thumbNamePath);
					FileUtils.writeBytes(new File(thumbNamePath), thumbnail);
					
					thumbnailPath = thumbNamePath;
					
					final int fIndex = 7;
					if (entirePath.indexOf("file://") >= 0)
					{
						entirePath = entirePath.substring(fIndex);
					}
					// Only the small thumbnail is kept; the cropped full image is deleted.
					FileUtils.deleteFile(entirePath);
					if (checkType == 1)
					{
						showWaitingDialog();
						// In card mode the thumbnail is sent to the server at once; the callback
						// later dismisses the dialog.
						groupSession.loadLocalImage(thumbnailPath);
					}
					else
					{
						// In create mode nothing is sent yet. avatarIndex 0 tells the create
						// button to use thumbnailPath.
						avatarIndex = 0;
						final android.graphics.BitmapFactory.Options opts = BitmapUtils.getDecodeOptions();
						Bitmap bitmap = BitmapFactory.decodeFile(thumbnailPath, opts);
						avatarView.setImageBitmap(bitmap);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					ToastUtils.showLongResource(R.string.groupchat_thumbnailisnull);
				}
			}
			break;
		}
		case SELECT_BUDDY_RESULT:
			if (resultCode == RESULT_OK)
			{
				long[] selectedIds = data.getLongArrayExtra("chat_contact_id_arr");
				long[] contactIds = selectedIds;
				int dependence = 0;
				int selectedDependence = 0;
				// Each picker result replaces the earlier selection instead of adding to it.
				selectedContactIds.clear();
				selectedDependence = contactIds.length;
				for (dependence = 0; dependence < selectedDependence; ++dependence)
				{
					long contactId = contactIds[dependence];
					if (checkType == 0)
					{
						// In create mode members are added locally only; the server sees them when
						// the group is created.
						memberAdapter.addMember(AppCore.getInstance().getSyncManager()
						        .findContactById(contactId));
					}
					selectedContactIds.add(Long.valueOf(contactId));
				}
				if (checkType == 0)
				{
					memberAdapter.notifyDataSetChanged();
					int listCount = memberAdapter.getCount();
					memberCountText.setText(getString(R.string.chat_group_member_number, Integer
					        .valueOf(listCount), String.valueOf(maxMembers)));
				}
				// In card mode the selection goes to the server as one batch under the progress
				// dialog. An empty selection sends nothing.
				if ((selectedContactIds.size() > 0) && (checkType == 1))
				{
					showWaitingDialog();
					groupSession.pushMembers(selectedContactIds);
				}
				CrashReporter.getInstance().recordCrash(9002);
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void onClick(View v)
	{
		if (v.equals(topicText))
		{
			CrashReporter.getInstance().recordCrash(3001);
			if (topicEditListener == null)
			{
				topicEditListener = new GroupChatThemeInputListener(this);
			}
			// The dialog takes the current name as its preset text; 32 is passed as the input
			// limit.
			DialogFactory.showInputDialog(this, 5009, getString(R.string.group_name), "",
			        getString(R.string.groupchat_enterupto16words), topicText.getText()
			                .toString(), topicEditListener, 32);
		}
		else if (v.equals(topRightText))
		{
			if (checkType == 0)
			{
				String groupName = topicText.getText().toString().trim();
				if (groupName.length() == 0)
				{
					// An empty name falls back to the user's display name plus a fixed suffix.
					groupName = new StringBuilder(String.valueOf(contactManager.getSelfContact().getDisplayName()))
					        .append(getString(R.string.groupchat_createtheme)).toString();
				}
				int i = 0;
				ArrayList memberIds = new ArrayList();
				for (i = 0; i < memberAdapter.getCount(); ++i)
				{
					Contact c = memberAdapter.getMember(i);
					// Self is left out of the invite list because the session is created under the
					// self contact's id.
					if ((c != null) && (c.getContactId() != contactManager.getSelfContact().getContactId()))
					{
						memberIds.add(Long.valueOf(c.getContactId()));
					}
				}
				String thumbNail = null;
				// avatarIndex 0 attaches the custom thumbnail. For indexes 1..10 the portrait
				// index alone identifies the picture and thumbNail stays null.
				if (avatarIndex == 0)
				{
					thumbNail = thumbnailPath;
				}
				else if ((avatarIndex <= 10) && (avatarIndex > 0))
				{
					thumbnail = null;
				}
				AppCore.getInstance().getDataCache();
				long groupPortrait = avatarIndex;
				GroupChatCreateCallback listener = new GroupChatCreateCallback(this);
				GroupSession session = new GroupSession();
				session.setSession(new Group(AppCore.getInstance().getSyncManager().getSelfContact().getContactId(),
				        session));
				session.setGroupName(groupName);
				session.setPortraitIndex(groupPortrait);
				session.setLocalImagePath(thumbNail);
				session.addMember(0);
				// The member limit is stored through setServerSeq; onCreate reads it back with
				// getServerSeq as maxMembers when the card is opened.
				session.setServerSeq(AppCore.getInstance().getEventManager().getMaxGroupMembers());
				session.addInvitedIds(memberIds);
				// The listener is set before pushGroupInfo so the reply cannot arrive without a
				// receiver.
				session.setListener(listener);
				session.pushGroupInfo();
				// Keeping the session lets cancelCreate detach it if the wait dialog is cancelled.
				groupSession = session;
				showWaitingDialog();
			}
			else if (checkType == 1)
			{
				DialogFactory
				        .showChoiceDialog(this, false, 0, null,
				                new String[] { getString(R.string.exit_group_chat) }, 0,
				                new GroupChatQuitListener(this));
			}
		}
		else if (v.equals(backButton))
		{
			// In create mode leaving asks first, because the unsaved group would be lost.
			if (checkType == 0)
			{
				showConfirmDialog(0, getString(R.string.groupchat_surequitgroupchat));
			}
			else
			{
				finish();
			}
		}
		else if (v.equals(addMemberButton))
		{
			// The add button checks the limit itself, because onResume refreshes the button's
			// enabled state only on resume.
			if (isMemberLimitReached())
			{
				if (memberFullListener == null)
				{
					memberFullListener = new GroupChatEmptyListener(this);
				}
				
				ToastUtils.showShortText(getString(R.string.group_empty, String.valueOf(maxMembers)));
			}
			else
				if(!hasBuddyToInvite())
				{
					ToastUtils.showShortResource(R.string.group_no_buddy_to_join);
				}
				else
				{
					// The filter is built from the current member IDs and passed to the picker
					// with the limit.
					ExcludeIdFilter filter = new ExcludeIdFilter(
							memberAdapter.getMemberIds());
					CrashReporter.getInstance().recordCrash(3002);
					Intent intent = new Intent();
					intent.setClass(this, GroupChatSelectFeiliaoBuddyActivity.class);
					intent.putExtra("from_type", 983043);
					intent.putExtra("max_number", maxMembers);
					intent.putExtra("group_chat_select_filter", filter);
					startActivityForResult(intent, 4);
				}
		}
		else if (v.equals(exitButton))
		{
			CrashReporter.getInstance().recordCrash(9001);
			showConfirmDialog(1, getString(R.string.groupchat_quitgroup_delgroupandchats));
		}
		else if (v.equals(sendMessageButton))
		{
			// With fromType 0 the group chat opens before this screen finishes; with other values
			// the screen just finishes.
			if (fromType == 0)
			{
				openGroupChat();
			}
			finish();
		}
	}
	
	public boolean onContextItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch (id)
		{
		case 0:
		{
			CrashReporter.getInstance().recordCrash(3003);
			// contextMenuPosition has already been adjusted for the header view.
			Contact c = memberAdapter.getMember(contextMenuPosition);
			// The self contact cannot be removed from the group.
			if (c.getContactId() == AppCore.getInstance().getSyncManager().getSelfContact().getContactId())
			{
				ToastUtils.showShortResource(R.string.not_delete_self);
			}
			else
			{
				removeContactIds.clear();
				removeContactIds.add(Long.valueOf(c.getContactId()));
				// A one-element list holding the chosen contact's ID is passed to the session, and
				// the wait dialog covers the call.
				groupSession.inviteMembers(removeContactIds);
				showWaitingDialog();
			}
		}
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_card);
		
		imageLoader = PortraitLoader.getInstance();
		LayoutInflater inflater = LayoutInflater.from(this);
		View headerView = inflater.inflate(R.layout.layout_group_member_header, null);
		View footerView = inflater.inflate(R.layout.layout_group_member_footer, null);
		memberCountText = (TextView)headerView.findViewById(R.id.layout_group_member_topic_num);
		topicText = (TextView)headerView.findViewById(R.id.layout_group_member_topic_context);
		avatarView = (ImageView)headerView.findViewById(R.id.layout_group_member_avatar);
		addMemberButton = (Button)footerView.findViewById(R.id.layout_group_member_add);
		exitButton= (Button)footerView.findViewById(R.id.layout_group_member_exit);
		sendMessageButton = (Button)findViewById(R.id.layout_card_send_message_btn);
		memberList = (ListView)findViewById(R.id.layout_group_card_list);
		backButton = (ImageView)findViewById(R.id.main_top_left_controller);
		rightControl = (ImageView)findViewById(R.id.main_top_right_controller);
		topRightText = (TextView)findViewById(R.id.card_top_rignt_controller);
		titleText = (TextView)findViewById(R.id.main_top_center_controller);
		// The header and footer are added before setAdapter, which older ListView versions
		// require.
		memberList.addHeaderView(headerView);
		memberList.addFooterView(footerView);
		Intent intent = getIntent();
		if (intent != null)
		{
			checkType = intent.getIntExtra("check_type", 0);
			fromType = intent.getIntExtra("from", 0);
			sessionLocalId = intent.getLongExtra("session_local_id", 0);
			if (sessionLocalId != 0)
			{
				// A missing session is fatal only in card mode; create mode goes on with
				// groupSession null until the create button is pressed.
				groupSession = AppCore.getInstance().getDataCache().findThread(sessionLocalId);
			}
		}
		if (groupSession == null)
		{
			if (checkType == 1)
			{
				finish();
				return;
			}
		}
		else
		{
			maxMembers = (int) groupSession.getServerSeq();
			// Index 0 or 0xFF and above marks a custom picture, so the session's bitmap is used
			// instead of a built-in one.
			if ((groupSession.getPortraitIndex() >= 0xFF)
			        || (groupSession.getPortraitIndex() == 0))
			{
				thumbnail = groupSession.getPortraitBitmap();
			}
		}
		
		topicText.setOnClickListener(this);
		addMemberButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		rightControl.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		sendMessageButton.setOnClickListener(this);
		avatarView.setOnClickListener(avatarClickListener);
		if (checkType == 1)
		{
			registerForContextMenu(memberList);
			memberList.setOnItemLongClickListener(this);
		}
		memberAdapter = new GroupMemberAdapter(this, checkType, memberCountText);
		memberList.setAdapter(memberAdapter);
		if (checkType == 1)
		{
			avatarIndex = ((int) groupSession.getPortraitIndex());
		}
		else
		{
			// 10 times a value in [0,1), plus 1, truncates to 1..10. For example, 0.37 gives 4.7,
			// so index 4. An index of 1 already equals the default, so it is skipped.
			int index = (int) (10.0D * Math.random() + 1.0D);
			if (index != 1)
			{
				avatarIndex = index;
			}
		}
		avatarAdapter = new GroupPortraitAdapter(this, avatarIndexes);
		if (checkType == 1)
		{
			// Card mode reuses the stored thumbnail path. Set here, before any new crop changes
			// it.
			thumbnailPath = groupSession.getThumbFileName();
			progressMessageId = R.string.group_uploading;
			exitButton.setVisibility(8);
			if (groupSession != null)
			{
				// The listener is set again in onResume and cleared in onPause, so session
				// callbacks reach the screen only while it is in the foreground.
				groupSession.setListener(new GroupChatCreateCallback(this));
			}
			titleText.setText(R.string.groupchat_groupcard);
			
			backButton.setBackgroundResource(R.drawable.common_back_selector);
			rightControl.setVisibility(View.GONE);
			sendMessageButton.setVisibility(View.VISIBLE);
			topRightText.setVisibility(View.VISIBLE);
			topRightText.setBackgroundResource(R.drawable.btn_card_more_bg);
			topRightText.setText(null);
			topRightText.setOnClickListener(this);
			refreshMemberList();
			int menberCount = memberAdapter.getCount();
			memberCountText.setText(getString(R.string.chat_group_member_number, Integer
			        .valueOf(menberCount), String.valueOf(maxMembers)));
			
			topicText.setText(groupSession.getGroupName());
			// Indexes 1..10 come from the preloaded cache; any other index loads the group's own
			// image, with the default head as fallback.
			if ((groupSession.getPortraitIndex() <= 10)
			        && (groupSession.getPortraitIndex() > 0))
			{
				Bitmap bitmap = (Bitmap) bitmapCache.get(Integer.valueOf((int) groupSession
				        .getPortraitIndex()));
				avatarView.setImageBitmap(bitmap);
			}
			else
			{
				imageLoader.displayResource(groupSession.getGroupId(), 5, avatarView,
				        R.drawable.group_head_default);
			}
		}
		else
		{
			progressMessageId = R.string.group_createing;
			exitButton.setVisibility(8);
			maxMembers = (int) AppCore.getInstance().getEventManager().getMaxGroupMembers();
			titleText.setText(R.string.groupchat_create);
			backButton.setBackgroundResource(R.drawable.common_cancel);
			rightControl.setVisibility(View.GONE);
			topRightText.setText(R.string.create);
			topRightText.setVisibility(View.VISIBLE);
			topRightText.setOnClickListener(this);
			sendMessageButton.setVisibility(View.GONE);
			// Portrait indexes start at 1 and array positions at 0. For example, avatarIndex 3
			// shows the third drawable.
			avatarView.setImageResource(avatarAdapter.getPortraitIds()[(avatarIndex - 1)]);
			ArrayList memberList = new ArrayList();
			memberList.add(contactManager.getSelfContact());
			// Contacts preselected by the caller join the list right after self.
			long[] cidList = intent.getLongArrayExtra("chat_contact_id_arr");
			if (cidList != null)
			{
				for (long cid : cidList)
				{
					memberList.add(contactManager.findContactById(cid));
				}
			}
			memberAdapter.setMembers(memberList);
			memberAdapter.notifyDataSetChanged();
			int memberCount = memberAdapter.getCount();
			memberCountText.setText(getString(R.string.chat_group_member_number, Integer
			        .valueOf(memberCount), String.valueOf(maxMembers)));
		}
		// Set after both branches, because each mode takes maxMembers from a different source.
		memberAdapter.setMemberLimit(maxMembers);
	}
	
	public void onCreateContextMenu(ContextMenu menu, View v,
	        android.view.ContextMenu.ContextMenuInfo menuInfo)
	{
		int i = 0;
		int j = 0;
		// The single item has id 0, which onContextItemSelected handles as removal.
		menu.add(i, j, j, R.string.groupchat_removemember);
	}
	
	public void onDestroy()
	{
		super.onDestroy();
		// A popup still showing would outlive the activity's window, so it is dismissed here.
		if (PopupHelper.isPopupShowing())
		{
			PopupHelper.dismissPopup();
		}
	}
	
	public boolean onItemLongClick(AdapterView parent, View view, int position, long id)
	{
		// The list has a header view, so item positions are shifted by one.
		contextMenuPosition = position - 1;
		// Returning false lets the long click go on to open the registered context menu.
		return false;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			// In create mode the back key is consumed and a confirmation is shown. In card mode
			// the listener is detached, the activity finishes and the key still reaches super.
			if (checkType == 0)
			{
				showConfirmDialog(0, getString(R.string.groupchat_surequitgroupchat));
				return true;
			}
			else
			{
				groupSession.clearListener();
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	protected void onPause()
	{
		// Only card mode detaches here; a group being created keeps its callback while the
		// activity is paused.
		if (checkType == 1)
		{
			if (groupSession != null)
			{
				groupSession.clearListener();
			}
		}
		super.onPause();
	}
	
	protected void onResume()
	{
		super.onResume();
		// The button's state is recomputed on each resume, because members may have changed while
		// another screen was open.
		if (isMemberLimitReached())
		{
			addMemberButton.setEnabled(false);
		}
		else
		{
			addMemberButton.setEnabled(true);
		}
		if (checkType == 1)
		{
			if (groupSession != null)
			{
				groupSession.setListener(new GroupChatCreateCallback(this));
			}
		}
		// Refreshes the rows on each resume, since session callbacks may have changed the list
		// while the screen was paused.
		memberAdapter.notifyDataSetChanged();
	}
	
	protected void onStop()
	{
		super.onStop();
	}
}
