/*
 * Holds the process-wide application core as a singleton created by init. init runs once from the
 * main process. It loads account settings, the logon images, the pinyin tables and the network
 * state, moves any account left in the legacy preferences, and then starts a StartupTask thread.
 * That thread calls initEngineSettings and then initServices. initServices builds the per-account
 * managers, opens the settings stores and loads cached data before it sets initialized. The
 * getters hand those managers to the rest of the app, and several methods forward to the
 * Application. exitApp tears everything down and kills the process, while logout tears down and
 * resets the settings so initServices can rebuild later.
 */
package com.obvalin.feiliao.application;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.b.tracking.ServiceHub;
import com.obvalin.feiliao.callback.ServiceProxy;
import com.obvalin.feiliao.cache.BuddyRecommendManager;
import com.obvalin.feiliao.cache.ChatListManager;
import com.obvalin.feiliao.cache.ChatThemeManager;
import com.obvalin.feiliao.cache.ConnectionManager;
import com.obvalin.feiliao.cache.ContactStore;
import com.obvalin.feiliao.cache.ContactGroupCache;
import com.obvalin.feiliao.cache.ContactListModel;
import com.obvalin.feiliao.cache.ContactMatcher;
import com.obvalin.feiliao.cache.ContactSocialManager;
import com.obvalin.feiliao.cache.ShakeManager;
import com.obvalin.feiliao.cache.AdSync;
import com.obvalin.feiliao.cache.ConversationList;
import com.obvalin.feiliao.cache.ConversationOrder;
import com.obvalin.feiliao.cache.EmoticonDownloader;
import com.obvalin.feiliao.cache.EmoticonPackageManager;
import com.obvalin.feiliao.cache.EntryCache;
import com.obvalin.feiliao.cache.FinishListener;
import com.obvalin.feiliao.cache.LogonImageManager;
import com.obvalin.feiliao.cache.MediaPager;
import com.obvalin.feiliao.cache.MessageManager;
import com.obvalin.feiliao.cache.MessageNotifier;
import com.obvalin.feiliao.cache.MessageStore;
import com.obvalin.feiliao.cache.RobotManager;
import com.obvalin.feiliao.cache.ServiceHolder;
import com.obvalin.feiliao.cache.SocialManager;
import com.obvalin.feiliao.cache.SynchronizeManager;
import com.obvalin.feiliao.config.ServerConfig;
import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.dao.database.SystemDatabaseManager;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.connectivity.NetworkState;
import com.obvalin.feiliao.cache.BitmapRequestCallbackAdapter;
import com.obvalin.feiliao.engine.PackageDownloader;
import com.obvalin.feiliao.engine.SessionDbHelper;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.receiver.FinAlarmReceiver;
import com.obvalin.feiliao.service.FeiliaoService;
import com.obvalin.feiliao.settings.AccountSettings;
import com.obvalin.feiliao.settings.AppSettings;
import com.obvalin.feiliao.settings.FetionSettings;
import com.obvalin.feiliao.settings.ReportSettings;
import com.obvalin.feiliao.settings.ReportSettingsStore;
import com.obvalin.feiliao.settings.RetryQueue;
import com.obvalin.feiliao.settings.UserSettings;
import com.obvalin.feiliao.settings.UserStatistics;
import com.obvalin.feiliao.settings.UserSyncState;
import com.obvalin.feiliao.ui.activity.chat.support.ChatSessionManager;
import com.obvalin.feiliao.ui.activity.discover.nearby.AroundPrefs;
import com.obvalin.feiliao.ui.activity.logon.RegisterPreviousActivity;
import com.obvalin.feiliao.utils.CrashHandler;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.pinyin.PinyinTable;
import com.obvalin.feiliao.utils.pinyin.PolyphoneDictionary;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.parse.RawResourceReader;
import com.obvalin.felio.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public final class AppCore
{
    public static int pendingCount = 0;
    /**
     * Maximum range of the proximity sensor, written by MainApp.checkSensors when such a sensor
     * exists; it stays 0 otherwise.
     */
    public static float proximityMaxRange = 0.0F;
    /**
     * Network type and status as read once in init: type 2 with status 0 for Wi-Fi, type 1 with
     * status 0 for mobile, and type 0 with status -1 when neither is connected.
     */
    public static NetworkState networkStatus = new NetworkState();
    public static boolean ready = false;
    /**
     * Set by StartupTask at the end of its run, after any service initialization and crash-log
     * cleanup.
     */
    public static boolean startupDone = false;
    /**
     * Raised only when init moves a legacy account into the settings; StartupTask clears it at the
     * end of its run.
     */
    public static boolean autoLoginPending = false;
    public static boolean forceLogoutFlag = false;
    /**
     * Written by MainApp.onCreate with whether any sensor of type code 3 exists.
     */
    public static boolean hasOrientationSensor = false;
    public static boolean enabled = true;
    public static Uri cameraImageUri = null;
    public static String exitMessage = null;

    public static boolean sessionFlag = false;
    private ServiceHolder storage;
    private MessageStore dataCache;
    private ChatListManager profileManager;
    private ConnectionManager eventManager;
    private ChatSessionManager chatManager;
    private ContactStore syncManager;
    private ContactGroupCache contactManager;
    private SynchronizeManager synchronizeManager;
    private ContactListModel contactListModel;
    private MessageManager messageManager;
    private ContactSocialManager contactSocialManager;
    private SocialManager socialManager;
    private ShakeManager shakeManager;
    private ConversationList conversationList;
    private ConversationOrder feedManager;
    public ServiceProxy serviceProxy;
    private BuddyRecommendManager buddyRecommendManager;
    private RobotManager robotManager;
    private ChatThemeManager chatThemeManager;
    private LogonImageManager logonImageManager;
    private BitmapRequestCallbackAdapter chatRoomManager;
    private MediaPager mediaPager;
    private AppPaths pathConfig;
    private AdSync adSync;
    private EmoticonPackageManager emoticonPackageManager;
    private EntryCache entryCache;
    private EmoticonDownloader emoticonDownloader;
    private ContactMatcher contactMatcher;
    /**
     * Created once in init and shared statically, so getMessageNotifier returns null before init
     * has run.
     */
    private static MessageNotifier messageNotifier;
    public Context context = null;
    /**
     * False from init until initServices finishes. StartupTask skips initServices when this is
     * already true, and logout resets it so the services are rebuilt on the next start.
     */
    public boolean initialized;
    public AccountSettings settings;
    public Application application;
    /**
     * Legacy preference file; set to null once its account has been moved into the settings.
     */
    private SharedPreferences prefs;
    /**
     * Set by the first init call; getInstance returns null before that.
     */
    private static AppCore instance;
    public RegisterPreviousActivity registerActivity;
    /**
     * Raised by exitApp and logout, and cleared again at the start of initServices.
     */
    public boolean exiting = false;

    /**
     * Attached to the connection manager by initServices and detached by exitApp and logout before
     * that manager is destroyed.
     */
    private FinishListener forceLogoutListener = new ForceLogoutListener(this);

    public static MessageNotifier getMessageNotifier()
    {
        return messageNotifier;
    }

    public static AppCore getInstance() {
        return instance;
    }

    /**
     * Only the first call does any work; later calls find the instance set and return at once.
     * Everything up to the last step runs on the calling thread, and the account-dependent setup
     * is handed to a background StartupTask.
     */
    public static void init(Application application) {
        if (instance == null) {
            Logger.logDebugWithTag("com.obvalin.felio", application.toString());

            instance = new AppCore();

            instance.application = application;
            CrashHandler.install();

            // Settings are loaded before anything reads them, since the migration below and
            // StartupTask both test hasAccount.
            instance.settings = new AccountSettings(
                    instance.application.getBaseContext(), "system_setting_%_ACCOUNT_ID_%");

            instance.settings.load();

            instance.serviceProxy = ServiceProxy.getInstance();

            SystemDatabaseManager.getInstance();
            instance.logonImageManager = new LogonImageManager();
            instance.logonImageManager.reload();
            instance.eventManager = new ConnectionManager();

            AroundPrefs.init(instance.application);

            // A failure to load the pinyin table or the polyphone dictionary is only printed, so
            // init goes on without them.
            try {
                PinyinTable.loadTable(application.getApplicationContext().getResources().openRawResource(R.raw.py));
                PolyphoneDictionary.open(application.getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }

            instance.initialized = false;

            ConnectivityManager connectivity = (ConnectivityManager)instance.application.getSystemService(Context.CONNECTIVITY_SERVICE);

            // Index 0 is read as mobile and may be absent, so its null is checked; index 1 is read
            // as Wi-Fi.
            NetworkInfo mobileInfo = connectivity.getNetworkInfo(0);
            NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;
            NetworkInfo.State wifi = connectivity.getNetworkInfo(1).getState();

            // Wi-Fi is tested first, so with both networks connected the type is 2.
            if (wifi == NetworkInfo.State.CONNECTED)
            {
                networkStatus.setType((byte) 2);
                networkStatus.setStatus((byte) 0);
            } else if (mobile == NetworkInfo.State.CONNECTED) {
                networkStatus.setType((byte) 1);
                networkStatus.setStatus((byte) 0);
            } else {
                networkStatus.setType((byte) 0);
                networkStatus.setStatus((byte) -1);
            }

            messageNotifier = new MessageNotifier();

            instance.prefs = instance.application.getSharedPreferences("tanzhi_sharedpreferences", Context.MODE_PRIVATE);

            // Move an account left in the legacy preferences into the account settings
            if ((!instance.settings.hasAccount()) && (instance.prefs.getLong("USER_UERID", -1L) > 0L))
            {
                autoLoginPending = true;

                // Credentials are rebuilt from the legacy keys; the password and the token were
                // stored as hex strings and are turned back into bytes.
                Credentials account = new Credentials();

                account.setAccountId(instance.prefs.getLong("USER_UERID", AccountSettings.DEFAULT_ACCOUNT_ID));

                account.setUserName(instance.prefs.getString("PENDING_NAME", ""));

                account.setSessionId(instance.prefs.getLong("USER_PHONE", 0L));

                account.setDisplayName(instance.prefs.getString("USER_EMAIL", ""));

                account.setPassword(StringUtils.hexToBytes(instance.prefs.getString("USER_PASSWORD", "")));

                account.setToken(StringUtils.hexToBytes(instance.prefs.getString("USER_TOKEN", "")));

                instance.settings.setDomain("fetion.com.cn");
                instance.settings.setSnsLink("http://f.10086.cn/tongchuang/ssic_login.action?c={@c}&userId={@f}");

                instance.settings.setFromAccount(account);

                SharedPreferences.Editor spe = instance.prefs.edit();

                // The legacy file is cleared with a synchronous commit and the field is dropped,
                // so on the next start the stored id reads as -1 and the migration does not run
                // again.
                spe.clear();
                spe.commit();
                instance.prefs = null;
            }

            // An optional numeric value in this raw resource overrides ServerConfig.defaultUserId.
            // A blank value keeps the default, and a non-numeric one makes parseLong throw a
            // NumberFormatException out of init.
            String strOemTag = RawResourceReader.readRawResource(instance.application, R.raw.media);

            if (!StringUtils.isBlank(strOemTag)) {
                ServerConfig.defaultUserId = Long.parseLong(strOemTag);
            }

            ServerConfig.sessionKey = RawResourceReader.readRawResource(instance.application, R.raw.channel);

            Logger.logErrorWithTag("FinApp", "FinApp.oemTag = " + ServerConfig.defaultUserId + "   FinApp.channel = " + ServerConfig.sessionKey);

            // The background task reads settings and initialized, so both are set before it
            // starts.
            new Thread(new StartupTask(instance)).start();
        }
    }

    public final BuddyRecommendManager getBuddyRecommendManager() {
        return this.buddyRecommendManager;
    }

    public final ConversationOrder getFeedManager() {
        return this.feedManager;
    }

    public final RobotManager getRobotManager() {
        return this.robotManager;
    }

    public final ChatThemeManager getChatThemeManager() {
        return this.chatThemeManager;
    }

    public final LogonImageManager getLogonImageManager() {
        return this.logonImageManager;
    }

    public final BitmapRequestCallbackAdapter getChatRoomManager() {
        return this.chatRoomManager;
    }

    public final MediaPager getMediaPager() {
        return this.mediaPager;
    }

    public final AppPaths getPathConfig() {
        return this.pathConfig;
    }

    public final AdSync getAdSync() {
        return this.adSync;
    }

    public final EmoticonPackageManager getEmoticonPackageManager() {
        return this.emoticonPackageManager;
    }

    public final EntryCache getEntryCache() {
        return this.entryCache;
    }

    public final EmoticonDownloader getEmoticonDownloader() {
        return this.emoticonDownloader;
    }

    public final ContactMatcher getContactMatcher() {
        return this.contactMatcher;
    }

    /**
     * These methods forward to the Application, so callers that hold only AppCore can reach
     * platform services and resources.
     */
    public final Object getSystemService(String name)
    {
        return this.application.getSystemService(name);
    }

    public final String getString(int resId)
    {
        return this.application.getString(resId);
    }

    public final void sendBroadcast(Intent intent)
    {
        this.application.sendBroadcast(intent);
    }

    public final FileOutputStream openFileOutput(String name)
            throws FileNotFoundException
    {
        // The file is opened in private mode, which makes it readable only by this app.
        return this.application.openFileOutput(name, Context.MODE_PRIVATE);
    }

    /**
     * Finishes the stored registration activity and drops the reference, so a second call does
     * nothing.
     */
    public final void closeRegisterActivity() {
        if (this.registerActivity != null) {
            this.registerActivity.finish();
            this.registerActivity = null;
        }
    }

    public final Application getApplication()
    {
        return this.application;
    }

    public final Context getAppContext()
    {
        return this.application.getApplicationContext();
    }

    public final Resources getResources()
    {
        return this.application.getResources();
    }

    public final ContentResolver getContentResolver()
    {
        return this.application.getContentResolver();
    }

    public final File getFilesDir()
    {
        return this.application.getFilesDir();
    }

    public final String getPackageName()
    {
        return this.application.getPackageName();
    }

    /**
     * Builds the path configuration for the current account id. StartupTask calls this before
     * initServices, which builds directories from the AppPaths fields.
     */
    public final void initEngineSettings() {
        this.pathConfig = AppPaths.getInstance();

        this.pathConfig.initForAccount(this.settings.accountId);
    }

    /**
     * Creates a new set of managers on each call but keeps an existing connection manager. It then
     * creates the storage directories, opens the settings stores, binds the service proxy and
     * loads cached data. initialized becomes true only after every step has returned, so an
     * exception leaves it false.
     */
    public final void initServices()
    {
        this.exiting = false;

        this.storage = new ServiceHolder();
        this.chatManager = ChatSessionManager.getInstance();
        this.syncManager = new ContactStore();
        this.profileManager = new ChatListManager();
        this.dataCache = new MessageStore();
        this.contactManager = new ContactGroupCache();
        this.synchronizeManager = new SynchronizeManager();
        this.buddyRecommendManager = new BuddyRecommendManager();
        this.contactListModel = new ContactListModel();
        this.messageManager = new MessageManager();
        this.shakeManager = new ShakeManager();
        this.contactSocialManager = new ContactSocialManager();
        this.socialManager = new SocialManager();
        this.conversationList = new ConversationList();
        this.feedManager = new ConversationOrder();
        this.robotManager = new RobotManager();
        this.chatThemeManager = new ChatThemeManager();
        this.chatRoomManager = new BitmapRequestCallbackAdapter();
        this.mediaPager = new MediaPager();
        this.adSync = new AdSync();
        this.emoticonPackageManager = new EmoticonPackageManager();
        this.entryCache = new EntryCache();
        this.emoticonDownloader = new EmoticonDownloader();
        this.contactMatcher = new ContactMatcher();

        // Both init and logout leave a connection manager in place, so this branch is taken only
        // when the field is still null.
        if (this.eventManager == null) {
            this.eventManager = new ConnectionManager();

        }

        // Routes forced exits reported by the connection manager to ForceLogoutListener, which
        // broadcasts a logout action.
        this.eventManager.setExitListener(this.forceLogoutListener);

        this.syncManager.loadContacts();

        // Portrait and voice directories are created under both the accountFilesDir and accountDir
        // fields of AppPaths.
        FileUtils.createDirs(AppPaths.accountFilesDir
                + ".contact/mulportrait/");
        FileUtils.createDirs(AppPaths.accountDir + ".contact/voice/");

        FileUtils.createDirs(AppPaths.accountFilesDir + ".contactsocial/mulportrait/");
        FileUtils.createDirs(AppPaths.accountDir + ".contactsocial/voice/");

        FileUtils.createDirs(AppPaths.accountDir + ".contactsocial/mulportrait/");
        FileUtils.createDirs(AppPaths.accountDir + ".contact/mulportrait/");
        FileUtils.createDirs(AppPaths.accountDir + ".selfcontact/mulportrait/");


        this.profileManager.load();

        // Open the per-account stores held by the service holder
        ServiceHolder holder = this.storage;
        Context applicationContext = this.application.getApplicationContext();
        holder.appSettings = new AppSettings(applicationContext, AppPaths.appManagerSettingName);
        holder.fetionSettings = new FetionSettings(applicationContext, AppPaths.fetionNoticeSettingName);
        holder.reportSettings = new ReportSettings(applicationContext, AppPaths.reportSettingName);
        holder.reportSettingsStore = new ReportSettingsStore(applicationContext, AppPaths.reportAdvertiseSettingName);
        holder.retryQueue = new RetryQueue(applicationContext, AppPaths.themeSettingName);
        holder.userSettings = new UserSettings(applicationContext, AppPaths.userSettingName);
        holder.userStatistics = new UserStatistics(applicationContext, AppPaths.dataFlowSettingName);
        holder.userSyncState = new UserSyncState(applicationContext, AppPaths.userServerAddressName);
        // Every store is constructed before loading begins, and the loading is done before the
        // service proxy below is bound to userSettings.
        holder.appSettings.load();
        holder.fetionSettings.load();
        holder.reportSettings.load();
        holder.reportSettingsStore.load();
        holder.userSettings.load();
        holder.userStatistics.load();
        holder.userSyncState.load();

        // This step needs userSettings to be loaded, which happens above.
        this.serviceProxy.bind(this.application.getApplicationContext(), this.storage.userSettings);
        this.buddyRecommendManager.load();
        this.contactListModel.load();
        instance.contactManager.init();
        instance.contactManager.registerObserver();
        this.chatManager.init(this.application.getApplicationContext());
        this.messageManager.reloadMessages();
        this.robotManager.initialize();
        // If an older data.db exists, the current credentials and sessions are imported from it
        // and the file is deleted, so the next call does not import again.
        if (instance.application.getDatabasePath("data.db").exists()) {
            SessionDbHelper helper = new SessionDbHelper();
            Credentials account = instance.settings.toAccount();
            this.syncManager.updateSelfCredentials(account);
            helper.loadSessions();
            FileUtils.deleteFile(instance.application.getDatabasePath("data.db"));
        }
        this.adSync.init();

        this.dataCache.reload();
        this.feedManager.reload();
        this.chatThemeManager.reload();

        this.initialized = true;
    }

    /**
     * Stops background work, records the exit state and kills the process, so nothing after
     * killProcess runs. Unlike logout, it keeps the account settings.
     */
    public final void exitApp() {
        this.exiting = true;

        // The listener is detached before destroy, so no forced-logout broadcast can come from the
        // manager while it is torn down.
        this.eventManager.clearExitListener();

        PackageDownloader.getInstance().stopDownload();

        if (this.emoticonDownloader != null) {
            this.emoticonDownloader.pauseAll();
        }

        this.eventManager.destroy();

        ServiceHub.stopAll();

        FinAlarmReceiver.cancelFinAlarm();

        // The exit state is written before the process is killed, because nothing runs after that.
        this.settings.setExitState(true);

        MessageNotifier.getInstance();
        MessageNotifier.resetNotifications();

        this.application.stopService(new Intent(this.application.getBaseContext(), FeiliaoService.class));

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Tears down the session as exitApp does but keeps the process alive. The settings go back to
     * their defaults, a new connection manager replaces the destroyed one, contact-engine and
     * profile fetching stop, the database instance is released and the service is stopped.
     */
    public final void logout()
    {
        this.exiting = true;

        this.eventManager.clearExitListener();

        PackageDownloader.getInstance().stopDownload();

        this.eventManager.destroy();

        FinAlarmReceiver.cancelFinAlarm();

        this.settings.useDefaults();

        // A new manager is created so that initServices and getEventManager never get the
        // destroyed one.
        this.eventManager = new ConnectionManager();

        MessageNotifier.getInstance();
        MessageNotifier.resetNotifications();

        PackageDownloader.getInstance().stopDownload();

        this.syncManager.stopEngine();
        this.profileManager.stopProfileFetch();

        DatabaseManager.releaseInstance();

        this.initialized = false;

        this.application.stopService(new Intent(this.application.getBaseContext(), FeiliaoService.class));

        this.initialized = false;
    }

    public final ServiceHolder getStorageManager()
    {
        return this.storage;
    }

    public final MessageStore getDataCache()
    {
        return this.dataCache;
    }

    public final ContactStore getSyncManager()
    {
        return this.syncManager;
    }

    public final ChatSessionManager getChatManager()
    {
        return this.chatManager;
    }

    public final ConnectionManager getEventManager()
    {
        return this.eventManager;
    }

    public final ChatListManager getProfileManager()
    {
        return this.profileManager;
    }

    public final ContactGroupCache getContactManager()
    {
        return this.contactManager;
    }

    public final SynchronizeManager getSynchronizeManager()
    {
        return this.synchronizeManager;
    }

    public final ContactListModel getContactListModel()
    {
        return this.contactListModel;
    }

    public final MessageManager getMessageManager()
    {
        return this.messageManager;
    }

    public final ContactSocialManager getContactSocialManager()
    {
        return this.contactSocialManager;
    }

    public final SocialManager getSocialManager()
    {
        return this.socialManager;
    }

    public final ShakeManager getShakeManager()
    {
        return this.shakeManager;
    }

    public final ConversationList getConversationList()
    {
        return this.conversationList;
    }
}
