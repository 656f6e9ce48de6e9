/*
 * Keeps one ServiceHub connection for the stored account alive and turns its server callbacks into
 * local state. initClient must run first, because it builds the Session from the saved credentials
 * together with the client, and the commit, getter and logon paths use both. executeConnect opens
 * the socket with a fresh ConnectCallback. Connect failures, drops and failed logons start delayed
 * retry threads that call executeConnect again, sharing retryCount, disconnectCount,
 * lastConnectTime, connecting and logoutRequested. After onLogonOk the record methods file
 * incoming events into the profile, sync, robot and conversation managers, while the commit
 * methods send setting changes whose confirmed state the committed callbacks copy into the
 * settings.
 */
package com.obvalin.feiliao.cache;

import android.content.Context;
import android.os.PowerManager;
import android.util.Log;

import com.b.tracking.DataSink;
import com.b.tracking.Sender;
import com.b.tracking.ServiceHub;
import com.b.tracking.HubConfig;
import com.client.app.request.contact.FeiliaoBuddy;
import com.client.app.request.contact.FetionBuddy;
import com.obdavio.client.request.listener.ConnectionListener;
import com.client.tracking.request.state.StatusFlags;
import com.b.a.transfer.Group;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.config.ServerConfig;
import com.obvalin.feiliao.dao.ContactDao;
import com.obvalin.feiliao.datastruct.ChatSession;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.datastruct.GroupSession;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.engine.PendingMessageQueue;
import com.obvalin.feiliao.receiver.FinAlarmReceiver;
import com.obvalin.feiliao.settings.AccountSettings;
import com.obvalin.feiliao.settings.AppSettings;
import com.obvalin.feiliao.settings.FetionSettings;
import com.obvalin.feiliao.settings.UserSettings;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.DateUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Receives the session callbacks as DataSink, holds the wake lock as HubConfig, owns the one
 * ServiceHub client and its Session, and drives reconnection. The connecting flag is set true only
 * in flush and cleared by every reset, failure and logout path.
 */
public class ConnectionManager extends DataSink implements HubConfig
{
	
	public static final String TAG = ConnectionManager.class.getSimpleName();
	
	/**
	 * Package-level so ConnectCallback can reset it after connecting. It stays non-null across
	 * resetConnection and is cleared only by destroy, after which initClient builds a new one.
	 */
	ServiceHub client = null;
	
	
    /**
     * Created together with client in initClient. Methods that use it without a null check
     * (commitReceiveEnabled, getMaxGroupMembers, commitNoDisturb and others) must not run before initClient.
     */
    private com.client.tracking.request.Session session = null;
    private FetionStateListener eventListener = null;
    private MsgOptionsStateListener statusListener; 
    private FinishListener exitListener;
    
    /**
     * True from onLogonOk until a reset, failure, register demand, block or logout clears it;
     * sendPendingEvents and isConnecting read it.
     */
    boolean connecting = false;

    /**
     * Last value from recordMark; 0 until the server sends one.
     */
    private long serverTime = 0;
    /**
     * Failed connect attempts in a row: ConnectCallback counts them and stops retrying at 10, and
     * onConnected sets it back to 0.
     */
    public int retryCount = 0;
    /**
     * Drops that came within a minute of lastConnectTime; ConnectCallback gives up at 100 and
     * onLogonOk resets it.
     */
    public int disconnectCount = 0;
    /**
     * Set when a connect starts and again on logon, so a drop is timed from the later of the two.
     */
    long lastConnectTime = 0; 
    
    private final int connectTimeout = 6000;
    /**
     * Null until open; each open makes and acquires a new partial wake lock.
     */
    private PowerManager.WakeLock wakeLock = null;
    
    /**
     * When true, ConnectCallback.onDisconnected stops instead of reconnecting; destroy sets it and
     * executeConnect clears it.
     */
    boolean logoutRequested = false;

    /** Set by notifySyncComplete; read through isProfileIncomplete. */
    private boolean syncComplete = false;

    /**
     * Each call starts a fresh ContactBatchSaver; it needs no instance, so it can run without a
     * client.
     */
    public static void startBackgroundTask()
    {
    	new ContactBatchSaver().requestSummary();
    }
    
    /**
     * The three transfer controls do nothing when there is no client, for example after destroy.
     */
    public final void startTransfer()
    {
    	if( client != null )
    		client.startTracking();
    }
    
    public final void pauseTransfer()
    {
    	if( client != null )
    		client.pauseTracking();
    }
    
    public final void stopTransfer()
    {
    	if( client != null )
    		client.stopTracking();
    }
    
    public final void destroy()
    {
    	// Set before closing, so any onDisconnected arriving after this point only clears
    	// connecting instead of scheduling a reconnect.
    	logoutRequested = true;
    	connecting = false;
    	
    	client.closeConnection();
        // With client gone, a later connect needs initClient again; executeConnect only logs while
        // client is null.
        client = null;
        exitListener = null;
    }
	
    /**
     * Closes the socket but keeps client and session, so executeConnect can reuse them for the
     * next attempt.
     */
    public final void resetConnection(){
    	this.connecting = false;
		if( client != null )
			client.closeConnection();
    }
    
    /**
     * Only sends the wish to the server; fetionSettings.receiveMsg is written only in onLogonOk
     * and onReceiveMsgCommitted, from the session's state.
     */
    public final void commitReceiveEnabled(boolean flag){
    	session.sendReceiveMsg(flag);
    }

    /**
     * As with commitReceiveEnabled, fetionSettings.synFetion follows the session state in
     * onLogonOk and onSyncCommitted.
     */
    public final void commitSyncEnabled(boolean flag){
    	session.sendSync(flag);
    }

    /**
     * Does nothing once a client exists, so repeated calls keep the first Session. Credentials are
     * read only at that moment, so a changed account needs destroy first.
     */
    public final void initClient() {
    	Logger.logDebugWithTag(TAG, new StringBuilder(ConnectionManager.TAG).append("Initialize Client = ").append(client).toString());
    	if( client == null ){
    		Logger.logDebugWithTag(TAG, new StringBuilder(ConnectionManager.TAG).append(" Client Initialize").toString());
    		Credentials accountInfo = AppCore.getInstance().settings.toAccount();
	    	this.session = new com.client.tracking.request.Session(accountInfo.getAccountId(), 
	    			accountInfo.getPassword(), accountInfo.getToken(), new StatusFlags());
	    	client = ServiceHub.init(session, this, this);
	        ServiceHub.clearLogger();
	        
	        client.setSessionStart(Long.valueOf(ServerConfig.defaultUserId));
	        client.setSessionEnd(189L);
	        client.setAppKey("android_2.2.0002");
	        client.setChatLookup(AppCore.getInstance().getDataCache().getChatLoader());
	        client.setStrangerLookup(AppCore.getInstance().getDataCache().getContactLoader());
	        client.setGroupLookup(AppCore.getInstance().getDataCache().getThreadLoader());
    	}
    }
    
	@Override
	public final void onLogonFailed() {
		Logger.logDebugWithTag(TAG, new StringBuilder(ConnectionManager.TAG).append(" start Connect onLogonFailed ").toString());
		
		// Clears connecting and the status before closing, then retries after six seconds on a
		// LogonFailedRetryTask thread. retryCount is not checked here, so every failed logon
		// schedules another attempt.
		ConnectionManager.this.connecting = false;
		AppCore.networkStatus.setStatus((byte)0);
		ConnectionManager.this.resetConnection();
		
		LogonFailedRetryTask task = new LogonFailedRetryTask(this);
		Thread thread = new Thread(task, "Connect Thread");
		thread.start();
	}

	@Override
	public final void onLogonOk() {
		
        Logger.logDebugWithTag(TAG, new StringBuilder(ConnectionManager.TAG).append(" start Connect onLogonOK ").toString());
        
		// A successful logon clears the quick-drop count and restarts the one-minute window that
		// ConnectCallback.onDisconnected measures.
		disconnectCount = 0;
		// The only place connecting becomes true.
		ConnectionManager.this.connecting = true;
		lastConnectTime = System.currentTimeMillis();
		// Status 2 follows the 1 that executeConnect set for the attempt; the failure paths set 0.
		AppCore.networkStatus.setStatus((byte)2);
		Log.i("login", "end login time:" + System.currentTimeMillis());
		CrashReporter.getInstance().reportCounts();
        CrashReporter.getInstance().sendCrashes();
        CrashReporter.getInstance().sendPendingReports();
        
        // Device info, social contacts and media load only on a first login. Every login starts a
        // contact sync; the first one's end (finishSync) loads the contacts and clears the flag.
        if(AppCore.getInstance().getStorageManager().userSettings.isFirstLogin) {
        	CrashReporter.getInstance().reportDeviceInfo();
        	AppCore.getInstance().getSyncManager().requestAll();
        	AppCore.getInstance().getMediaPager().refresh();
        }
        AppCore.getInstance().getSynchronizeManager().startSync(true);
        
		AppCore.getInstance().getSyncManager().getSelfContact().loadPortrait();
		AppCore.getInstance().getSyncManager().requestBuddyList();
		AppCore.getInstance().getDataCache().prepareThreads();
		// The next alarm is armed with the session's timeout, the same value getKeepAliveInterval
		// returns, where the give-up paths use 60000.
		FinAlarmReceiver.setNextFinAlarm(session.getTimeout());
		AppCore.getInstance().getMessageManager().refreshQuota();
        // Every logon copies the server flags over the local settings. The single-flag callbacks
        // (onReceiveMsgCommitted, onSyncCommitted, onLogonVisibleCommitted, onSettingCommitted, refreshDisturb) later update the same fields one at a
        // time.
        StatusFlags flags = session.getState();
        FetionSettings fetionSettings = AppCore.getInstance().getStorageManager().fetionSettings;
        fetionSettings.receiveMsg = flags.isReceiveMsg();
        fetionSettings.synFetion = flags.isSync();
        fetionSettings.logonVisible = flags.isLogonVisible();
        UserSettings settings = AppCore.getInstance().getStorageManager().userSettings;
        settings.setDisturbEnabled(flags.isTimeValid());
        settings.setDisturbPeriod(flags.getStartMillis(), flags.getEndMillis());
        settings.setVoiceRemind(flags.isVoiceRemind());
        settings.setShakeRemind(flags.isShakeRemind());
        AppSettings appSettings = AppCore.getInstance().getStorageManager().appSettings;
        appSettings.setFriendRecommendEnabled(flags.isFriendRecommend());
        PendingMessageQueue.getInstance().flush();
		AppCore.getInstance().getLogonImageManager().reload();
		UserSettings userSettings = AppCore.getInstance().getStorageManager().userSettings;
		AdSync sync = AppCore.getInstance().getAdSync();
		long version = userSettings.userAdvertiseVersion;
		AccountSettings accountSettings = AppCore.getInstance().settings;
		// The AdSync object is attached as callback of its own builder before the cursor request,
		// which is keyed by the mobile number and the stored advertisement version.
		sync.builder.setCallback(sync);
		sync.builder.requestCursor(accountSettings.mobileNumber, version);
		// A stored time of 0 just clears forceLogoutFlag. Otherwise a positive day gap from
		// daysBetween requests a new emoticon list version. A gap of 0 or less copies the stored
		// new-shop flag and arms a repeating alarm from that time.
		long timestamp = userSettings.getLastVisitEmoticonShopTime();
		if(timestamp == 0L) {
			AppCore.forceLogoutFlag = false ;
		} else {
			Date date = new Date(timestamp);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			if(DateUtils.daysBetween(Calendar.getInstance(), calendar) > 0) {
				AppCore.getInstance().getEmoticonPackageManager().requestEmoticonListVersion();
			} else {
				AppCore.forceLogoutFlag = userSettings.isNewEmoticonShopFlag();
				FinAlarmReceiver.setRepeatFinAlarm(timestamp);
			}
		}
	}
	
    @Override
	public final void onSettingCommitted(byte flag) 
    {
        // Flags 1, 2 and 3 match commitVoiceRemind, commitShakeRemind and commitFriendRecommend.
        // The setting is taken from the session's state rather than from the value that was sent,
        // and any other flag changes nothing.
        UserSettings settings = AppCore.getInstance().getStorageManager().userSettings;
        AppSettings appSettings = AppCore.getInstance().getStorageManager().appSettings;
        if (flag == 1) {
            settings.setVoiceRemind(session.getState().isVoiceRemind());
        } else if (flag == 2) {
            settings.setShakeRemind(session.getState().isShakeRemind());
        } else if (flag == 3) {
            appSettings.setFriendRecommendEnabled(session.getState().isFriendRecommend());
        }
        // Listener methods pair with the flags as 1 to onSwitchCommitSucceeded, 2 to
        // onFlagCommitSucceeded and 3 to onQuerySucceeded; onSettingCommitFailed uses the same
        // pairing for failures.
        if (statusListener != null) {
            if (flag == 1) {
                statusListener.onSwitchCommitSucceeded();
            } else if (flag == 2) {
                statusListener.onFlagCommitSucceeded();
            } else if (flag == 3) {
                statusListener.onQuerySucceeded();
            }
        }
	}

	@Override
	public final void recordLong(long sessionId)
	{
        // Sessions not in the data cache are ignored.
        ChatSession session = AppCore.getInstance().getDataCache().findChat(sessionId);
        if (session != null) {
            session.releaseListener();
        }
	}

	@Override
	public final void recordLongPair(long contactId, long phoneNumber) 
	{
        // Only contacts already in the profile manager get the phone number, stored as entry id,
        // and a type 6 conversation entry; unknown ids are dropped.
        PortraitItem item = AppCore.getInstance().getProfileManager().findItemById(contactId);
        if (item != null) {
            item.setEntryId(phoneNumber);
            AppCore.getInstance().getProfileManager().refreshItem(item);
            String text = AppCore.getInstance().getResources().getString(R.string.agree_share_phonenum_receive);
            AppCore.getInstance().getConversationList().addItem(6, contactId, -1, text, "");
        }
	}

	@Override
	public final void recordTimedEvent(long type, long state, long groupId, String name) 
	{
        // Only type 1 is handled: the item is renamed, its session and robot item are removed, and
        // state is stored as the user's robot version.
        if (type == 1) {
        	AppCore.getInstance().getRobotManager().setItemName(groupId, name);
            AppCore.getInstance().getDataCache().removeSession(groupId);
            AppCore.getInstance().getRobotManager().removeItemById(groupId);
            AppCore.getInstance().getStorageManager().userSettings.setUserRobotVersion(state);
        }
	}

	@Override
	public final void recordEvent(long contactId, long phoneNumber, String name, String alias) {
        // Same steps as recordSpan; unlike recordMetric and recordDetailedEvent, it adds the
        // recommendation even for local contacts.
        AppCore.getInstance().getSyncManager().addFriend(contactId, phoneNumber, name);
        AppCore.getInstance().getBuddyRecommendManager().addRecord(1, contactId, name, alias, "");
	}

	/**
	 * The event is added only when the contact is unknown or not blocked. A blank description gives
	 * an empty hint. Otherwise the description is formatted into say_hi_receive.
	 */
	@Override
	public final void recordDetailedEvent(long contactId, long phoneNumber, String name, String alias, String description) 
	{
        AppCore.getInstance().getSyncManager().addFriend(contactId, phoneNumber, name);
        Contact contact = AppCore.getInstance().getSyncManager().findContactById(contactId);
        if (contact == null || contact.isLocal() == false) {
            String hints = StringUtils.isBlank(description) ? "" : String.format(AppCore.getInstance().getResources().getString(R.string.say_hi_receive), description);
            AppCore.getInstance().getBuddyRecommendManager().addRecord(1, contactId, name, alias, hints);
        }
		
	}

	@Override
	public final void recordStatus(long contactId, String remarkName, long groupType, long syncSeq, long lastSeq) {
        GroupSession session = new GroupSession();
        // Session and Group point at each other: the Group is built around the session and then
        // set back on it, and the group id comes from the Group.
        Group group = new Group(contactId, session);
        session.setSession(group);
        session.setGroupId(group.id);
        session.setGroupName(remarkName);
        session.setPortraitIndex(groupType);
        session.addMember(0);
        session.setServerSeq(syncSeq);
        session.setLastSeq(lastSeq);
        // syncLastSeq runs after both sequence numbers are set.
        session.syncLastSeq();
        // groupType doubles as the portrait index. Values above 255, for example 256, also fetch a
        // portrait, while 255 and below do not.
        if (groupType > 255) {
            group.requestPortrait();
        }
        AppCore.getInstance().getDataCache().addItem(session);
	}

	@Override
	public final void recordFlag(long contactId, String content, String phoneNumber, boolean state) 
	{
        PortraitItem item = AppCore.getInstance().getProfileManager().findItemById(contactId);
        // Creates a list type 2 item for unknown ids, otherwise updates note and flag in place.
        // Either way the note holds phoneNumber and flag is 1 for true, 0 for false.
        if (item == null) {
            item = new PortraitItem();
            item.setContactId(contactId);
            item.setListType(2);
            item.setNote(phoneNumber);
            item.setFlag(state ? 1 : 0);
            AppCore.getInstance().getProfileManager().addItem(item);
        } else {
            item.setNote(phoneNumber);
            item.setFlag(state ? 1 : 0);
            AppCore.getInstance().getProfileManager().refreshItem(item);
        }
        // event
        List<Long> tempList = new ArrayList();
        tempList.add(contactId);
        // A blank content uses the fixed add_fetion_buddy_receive_2 text; otherwise content is
        // formatted into add_fetion_buddy_receive.
        String text = StringUtils.isBlank(content) ? AppCore.getInstance().getResources().getString(R.string.add_fetion_buddy_receive_2) : String.format(AppCore.getInstance().getResources().getString(R.string.add_fetion_buddy_receive), content);
        // Profiles are fetched for this single id, then a type 2 conversation entry is added.
        AppCore.getInstance().getProfileManager().fetchProfiles(tempList);
        AppCore.getInstance().getConversationList().addItem(2, contactId, -1, text, null);
	}

	@Override
	public final void recordBlob(long contactId, String content, byte[] item) {
		// A null payload becomes an empty string; otherwise the entry gets the payload's hex form
		// from StringUtils.bytesToHex.
		String text = item != null ? StringUtils.bytesToHex(item) : "";
        AppCore.getInstance().getConversationList().addItem(5, contactId, 0, content, text);
	}

	/**
	 * For type 1 the list also goes to updateFromServer first. This path passes true to updateItems
	 * and recordGroup passes false.
	 */
	@Override
	public final void recordList(long type, List contacts, String hint)
	{
        if (type == 1) {
        	AppCore.getInstance().getRobotManager().updateFromServer(contacts);
        }
		AppCore.getInstance().getRobotManager().updateItems(type, contacts, true, hint);
	}

	@Override
	public final void recordBytes(long sessionId, byte[] item) {
        // Read receipts for sessions not in the cache are dropped.
        ChatSession session = AppCore.getInstance().getDataCache().findChat(sessionId);
        if (session != null) {
            session.onReadReceipt(item);
        }
	}

	@Override
	public final void recordBytesWithLength(long sessionId, byte[] sequenceId, long timestamp) 
	{
        ChatSession session = AppCore.getInstance().getDataCache().findChat(sessionId);
        if (session != null) {
            session.updateMessageStatus(sequenceId, timestamp);
        }
	}

	@Override
	public final void recordPayload(FetionBuddy contact) {
        PortraitItem portraitItem = AppCore.getInstance().getProfileManager().findItemById(contact.getUserId());
        // contact
        if (portraitItem == null) {
            portraitItem = new PortraitItem();
            portraitItem.setContactId(contact.getUserId());
            portraitItem.setListType(1);
            portraitItem.fillFromBuddy(contact);
            AppCore.getInstance().getProfileManager().addItem(portraitItem);
        } else {
            // Existing items get list type 1 after fillFromBuddy, new ones before it.
            portraitItem.fillFromBuddy(contact);
            portraitItem.setListType(1);
            AppCore.getInstance().getProfileManager().refreshItem(portraitItem);
        }
        // event
        List<Long> tempList = new ArrayList();
        tempList.add(contact.getUserId());
        String text = AppCore.getInstance().getResources().getString(R.string.agree_add_fetion_buddy);
        AppCore.getInstance().getProfileManager().fetchProfiles(tempList);
        AppCore.getInstance().getConversationList().addItem(3, contact.getUserId(), -1, text, null);
		
	}

	@Override
	public final void recordAll(List buddies) 
	{
        String text = AppCore.getInstance().getResources().getString(R.string.recommend_fetion_buddy);
		for (FeiliaoBuddy b : (List<FeiliaoBuddy>) buddies){
			// Matching goes by mobile number first, then by user id, and a new Contact is created
			// only when both fail.
			Contact contact = AppCore.getInstance().getSyncManager().findContactByAccount(b.getMobileNum());
			boolean isNew = false;
	    	if( contact == null ){
	    		contact = AppCore.getInstance().getSyncManager().findContactById(b.getUserId());
	    		if( contact == null ){
	    			contact = new Contact();
	            	contact.setContactId(b.getUserId());
	    			AppCore.getInstance().getSyncManager().addContact(contact);
	    			isNew = true;
	    		}
	        } else if( b.getUserId() > 0 ){
	        	contact.setContactId(b.getUserId());
	        	ContactDao.updateContact(contact);
	        }
    		// Basic info is applied before the insert, so a new row is stored with it;
    		// insertContactAndLoadId runs only for contacts created in this loop.
    		contact.applyBasicInfo(b);
    		if( isNew )
    			ContactDao.insertContactAndLoadId(contact);
    		// Every buddy becomes a type 2 recommendation, with the recommend_fetion_buddy text
    		// passed in the alias position.
    		AppCore.getInstance().getBuddyRecommendManager().addRecord(2, b.getUserId(), b.getName(), text, "");
		}
	}

	@Override
	public final void onNeedToRegister() 
	{
		Logger.logDebugWithTag(TAG, new StringBuilder(ConnectionManager.TAG).append(" start Connect needToRegister ").toString());
		// Clears connecting and closes the socket like the other terminal paths, but schedules no
		// retry.
		this.connecting = false;
		AppCore.exitMessage = AppCore.getInstance().getResources().getString(R.string.notification_exit_hint);
        this.resetConnection();
        
        // An exitListener, when set, replaces the logout; destroy and clearExitListener remove it.
        if (exitListener == null) {
            AppCore.getInstance().logout();
        } else {
            exitListener.onFinished();
        }
	}

	@Override
	public final void recordText(String message)
	{
		// Same exit path as onNeedToRegister, but the server-sent message becomes
		// AppCore.exitMessage.
		Logger.logDebugWithTag(TAG, new StringBuilder(ConnectionManager.TAG).append(" blocked ").toString());
		this.connecting = false;
    	AppCore.exitMessage = message;
		this.resetConnection();
        if (exitListener == null) {
            AppCore.getInstance().logout();
        } else {
            exitListener.onFinished();
        }
	}

	@Override
	public final void recordDuration(long sessionId) {
        PortraitItem item = AppCore.getInstance().getProfileManager().findItemById(sessionId);
        if (item != null) {
            String text = AppCore.getInstance().getResources().getString(R.string.share_phonenum_receive);
            AppCore.getInstance().getConversationList().addItem(4, sessionId, -1, text, "");
        }
	}

	@Override
	public final void recordSpan(long contactId, long phoneNumber, String name, String alias) {
        AppCore.getInstance().getSyncManager().addFriend(contactId, phoneNumber, name);
        AppCore.getInstance().getBuddyRecommendManager().addRecord(1, contactId, name, alias, "");
	}
	
	@Override
	public final void onReceiveMsgCommitFailed() {
        if (eventListener != null) {
            eventListener.onReceiveCommitFailed();
        }
	}

	@Override
	public final void recordSequence(List removeContacts) 
	{
        // The whole list is handed to a RemoveTask as its single argument.
        RemoveTask task = new RemoveTask(this);
        task.execute(new List[] { removeContacts });
	}

	@Override
	public final void open()
	{
		// Each call makes a new lock and acquires it without a timeout, replacing the field;
		// release frees only the current one.
		PowerManager pw = (PowerManager) AppCore.getInstance().getSystemService(Context.POWER_SERVICE);
        wakeLock = pw.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "cin_client");
        wakeLock.acquire();
	}

	@Override
	public final boolean isReady() {
		// False before open and after release.
		return wakeLock != null ? wakeLock.isHeld() : false;
	}
	
	@Override
	public final void release()
	{
        // Checking isHeld first avoids the exception WakeLock.release throws on a lock that is not
        // held.
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            this.wakeLock.release();
        }
	}
	
	/**
	 * synchronized so retry threads from ConnectCallback and LogonFailedRetryTask cannot run the
	 * checks and the connect call at the same time.
	 */
	public final synchronized void executeConnect() 
	{
		Logger.logInfoWithTag(TAG, new StringBuilder(ConnectionManager.TAG).append(" start Connect execute").toString());
		// Any connect attempt re-enables reconnect on drop, even one that returns early below.
		logoutRequested = false;
		// When the network is down, the client is already connected or ready, or there is no
		// client, nothing is scheduled. A retry chain therefore stops here until something calls
		// executeConnect again.
		if( AppCore.networkStatus.isNetworkUnavailable() ){
            Logger.logInfoWithTag(TAG, new StringBuilder(ConnectionManager.TAG).append(" start Connect, but NetworkBad").toString());
		} else {
			AccountSettings settings = AppCore.getInstance().settings;
			
			if( client != null ){
				if( client.isConnected() || client.isReady() ){
	                Logger.logInfoWithTag(TAG, new StringBuilder(ConnectionManager.TAG).append(" start Connect client.isConnecting() || client.isConnected()").toString());
				} else {
	                Logger.logInfoWithTag(TAG, new StringBuilder(ConnectionManager.TAG).append(" start Connect Connect.").append(client.isConnected()).append(" | ").append(client.isReady()).toString());
	                // Status 1 and the start time are set before connect, so ConnectCallback can
	                // time a drop from this attempt.
	                AppCore.networkStatus.setStatus((byte)1);
	                lastConnectTime = System.currentTimeMillis();
	   		    	// A new callback per attempt, but every one acts on this manager's shared
	   		    	// counters.
	   		    	ConnectCallback connectCallback = new ConnectCallback(this);
					client.connect( settings.navHost, settings.navPort, connectCallback);
				}
			} else {
                Logger.logInfoWithTag(TAG, new StringBuilder(ConnectionManager.TAG).append(" Connect Error, client is null.").toString());
			}
			
		}
	}
	
	public final void sendSessionRequest(int responseType) {
        // Silently skipped when no client exists.
        if (client != null) {
            client.sendSessionRequest(responseType);
        }
	}

	public final void startDownload(String tag, int type, String message, Sender listener) {
        if (client != null) {
            client.startSession(tag, type, message, listener);
        }
	}

	@Override
	public final void recordGroup(long type, List contacts, String hint)
	{
        if (type == 1) {
        	AppCore.getInstance().getRobotManager().updateFromServer(contacts);
        }
        AppCore.getInstance().getRobotManager().updateItems(type, contacts, false, hint);
	}

	@Override
	public final void recordBatch(List contacts)
	{
		// Only the server update; unlike recordList and recordGroup, no updateItems follows.
		AppCore.getInstance().getRobotManager().updateFromServer(contacts);
	}

	@Override
	public final void onForceMatch() 
	{
    	AppCore.getInstance().getContactMatcher().startMatch();
    	Logger.logDebugWithTag(TAG, "forceMatching->");
	}
    
    @Override
	public final void onSyncCommitFailed() {
        if (eventListener != null) 
            eventListener.onSyncCommitFailed();
	}
    
	@Override
	public final void onLogonVisibleCommitted() {
		// The stored value comes from the session state, not from the argument sent by
		// commitLogonVisible.
		AppCore.getInstance().getStorageManager().fetionSettings.setLogonVisible(session.getState().isLogonVisible());
        if (eventListener != null) 
            eventListener.onStatusChanged();
	}
	
    @Override
	public final void onLogonVisibleCommitFailed() {
        if (eventListener != null) 
        {
            eventListener.onStatusChangeFailed();
        }
	}
    
	@Override
	public final void refreshDisturbFailed() {
        if (eventListener != null) 
            eventListener.onQueryFailed();
	}

	@Override
	public final void onReceiveMsgCommitted() {
		AppCore.getInstance().getStorageManager().fetionSettings.setReceiveMsg(session.getState().isReceiveMsg());
        if (eventListener != null) 
            eventListener.onReceiveCommitSucceeded();
	}

	@Override
	public final void recordMark(long id)
	{
		// Kept only in memory and returned by getServerTime.
		serverTime = id;
	}

	@Override
	public final void refreshDisturb(){
		UserSettings settings = AppCore.getInstance().getStorageManager().userSettings;
		// When the window is not valid, only the enabled flag is cleared and the stored period
		// stays; onLogonOk, by contrast, always copies the period.
		settings.setDisturbEnabled(session.getState().isTimeValid());
		if (session.getState().isTimeValid())
		{
			settings.setDisturbPeriod(session.getState().getStartMillis(), session.getState().getEndMillis());
		}
		
		
        if (eventListener != null) 
            eventListener.onQuerySucceeded();
	}

    @Override
	public final void onSyncCommitted() {
		AppCore.getInstance().getStorageManager().fetionSettings.setSynFetion(session.getState().isSync());
        if (eventListener != null) 
            eventListener.onSyncCommitSucceeded();
	}
    
	@Override
	public final void recordAnchor(long id) 
	{
		AppCore.getInstance().getStorageManager().userSettings.setUserRobotVersion(id);
	}

	@Override
	public final void recordTick(long id) {
        // Ids of 0 or below are ignored here, while recordMarker deletes any id.
        if ( id > 0 ) {
            AppCore.getInstance().getProfileManager().deleteItem(id);
        }
	}

	@Override
	public final void recordMarker(long id) {
		AppCore.getInstance().getProfileManager().deleteItem(id);
	}

	@Override
	public final void recordMetric(long contactId, long phoneNumber, String name, String alias) {
        AppCore.getInstance().getSyncManager().addFriend(contactId, phoneNumber, name);
        Contact contact = AppCore.getInstance().getSyncManager().findContactById(contactId);
        // Adds the recommendation only when the contact is unknown or not local, like
        // recordDetailedEvent but with an empty hint.
        if ( contact == null || contact.isLocal() == false )
        {
            AppCore.getInstance().getBuddyRecommendManager().addRecord(1, contactId, name, alias, "");
        }
	}

	@Override
	public final void recordCount(long contactId) {
        PortraitItem item = AppCore.getInstance().getProfileManager().findItemById(contactId);
        // Names the refusing contact when the profile manager knows it, otherwise shows the
        // generic refusal text.
        if (item != null) {
        	AppCore.getInstance().getAppContext();
            ToastUtils.showShortText(AppCore.getInstance().getResources().getString(R.string.add_fetion_buddy_refuse_by_specified_person, item.getDisplayName()));
        } else {
        	AppCore.getInstance().getAppContext();
            ToastUtils.showShortResource(R.string.add_fetion_buddy_refuse);
        }
	}
	
	public final void sendPacket(ConnectionListener listener)
	{
        // Skipped before initClient, when no session exists.
        if (session != null) session.sendPacket(listener);
	}

    public final void setEventListener(FetionStateListener listener)
    {
        eventListener = listener;
    }

    public final void setStatusListener(MsgOptionsStateListener listener)
    {
        statusListener = listener;
    }

    public final void commitLogonVisible(boolean state)
    {
        session.sendLogonVisible(state);
    }

    public final void setExitListener(FinishListener listener)
    {
        exitListener = listener;
    }

    public final byte[] getSessionKey()
    {
        return (session != null) ? session.getSessionKey() : null;
    }

    public final long getMaxGroupMembers()
    {
        return session.getMaxGroupMembers();
    }

    public final void commitNoDisturb(long counter, long position)
    {
        session.sendDisturbWindow(counter, position);
    }

    public final long getKeepAliveInterval()
    {
        return session.getTimeout();
    }

    public final long getServerTime()
    {
        return serverTime;
    }

    /**
     * The bytes 1, 2 and 3 sent by these three methods are the flags that onSettingCommitted and
     * onSettingCommitFailed branch on.
     */
    public final void commitVoiceRemind(boolean flag)
    {
        session.sendSetting((byte)1, flag);
    }

    public final void commitShakeRemind(boolean flag)
    {
        session.sendSetting((byte)2, flag);
    }

    public final void commitFriendRecommend(boolean flag)
    {
        session.sendSetting((byte)3, flag);
    }

    @Override
	public final void onSettingCommitFailed(byte flag) {
        if (statusListener != null) {
            if (flag == 1) {
                statusListener.onSwitchCommitFailed();
            } else if (flag == 2) {
                statusListener.onFlagCommitFailed();
            } else if (flag == 3) {
                statusListener.onQueryFailed();
            }
        }
    }
    
    public final void clearEventListener()
    {
        eventListener = null;
    }

    public final void clearExitListener()
    {
        exitListener = null;
    }

    public final void resetSession()
    {
        // Only sends a ping through the session; the session and client objects stay the same.
        session.sendPing();
    }

    public final boolean isConnecting()
    {
        return connecting;
    }

    /**
     * The free SMS messages the server still allows this account (its free-SMS relay quota), from
     * the logon reply. 0 before logon.
     */
    public final long getSmsQuota()
    {
        return (session != null) ? session.getSmsQuota() : 0;
    }

    /**
     * Delivers the usage events counted so far (CrashReporter). False without a logged-on
     * connection, when nothing can be sent.
     */
    public final boolean sendPendingEvents()
    {
        if (!connecting)
            return false;
        CrashReporter.getInstance().reportCounts();
        CrashReporter.getInstance().sendPendingReports();
        return true;
    }

    /**
     * Called by SynchronizeManager when a contact sync has finished and its results are stored.
     */
    public final void notifySyncComplete()
    {
        syncComplete = true;
    }

    /**
     * True until the first contact sync of this manager has finished (notifySyncComplete), so the
     * contact data may still be incomplete. A logout starts a new manager, and with it a new wait.
     */
    public final boolean isProfileIncomplete()
    {
        return !syncComplete;
    }
}
