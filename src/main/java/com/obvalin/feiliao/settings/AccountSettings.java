/*
 * Keeps the signed-in account and the navigation, file-server and update addresses in a
 * PreferenceHelper opened under settingsName. load copies each stored key into the public fields.
 * Every setter except setExitState changes its fields and then calls saveAll, which rewrites every
 * key it covers, so a field changed directly is persisted by the next such setter. The credential
 * byte fields are kept as hex text and rebuilt by toAccount. clearNavigation and setExitState
 * write their keys directly rather than through saveAll.
 */
package com.obvalin.feiliao.settings;

import android.content.Context;

import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.PreferenceHelper;

/**
 * 当前登录用户的账户信息
 * 
 */
public final class AccountSettings extends BaseSettings {
	/**
	 * These are public and not final, and hasAccount and useDefaults read them at call time, so
	 * changing DEFAULT_ACCOUNT_ID changes which id counts as no account.
	 */
	public static long DEFAULT_ACCOUNT_ID = 0;
	public static long DEFAULT_MOBILE_NUMBER = 0;
	public static String DEFAULT_PASSWORD = ""; // 用户密码
	public static String DEFAULT_TOKEN = "";    // token 值
	public static String DEFAULT_PENDING_NAME = "";
	public static String DEFAULT_EMAIL = "";
	public static String DEFAULT_NICKNAME = "";
	public static long DEFAULT_LOGON_EXPIRE = 0;


	public long mobileNumber; // 手机号码
	public long accountId;
	public String password;
	public String token;
	public Long logonExpire;
	public String cfsHost;
	public String navHost;
	public int navPort;
	public String snsLink;
	/**
	 * The navigation address the navigation server last gave.
	 */
	public String navUrl;
	public int cfsPort;
	public long navGetTime;
	public boolean exitState;
	public String domain;
	public String pendingName ;
	public String email ; // 邮箱
	public String nickname;
	String settingsName;
	PreferenceHelper store;
	public int updateIndex = 0;
	public String updateUrl = null;

	public AccountSettings(Context context, String settingsName) {
		this.settingsName = settingsName;
		this.store = new PreferenceHelper(context, this.settingsName);
	}

	/**
	 * It writes all keys from memory, so a setter called before load replaces the stored values
	 * with the fields' initial 0, null or false.
	 */
	private void saveAll() {
		this.store.putLong2("account_id", accountId);
		this.store.putLong2("account_mobile_number", mobileNumber);
		this.store.putString2("account_password", password);
		this.store.putString2("account_tocken", token);
		this.store.putString2("account_pending_name", pendingName);
		this.store.putString2("account_email", email);
		this.store.putLong2("system_nav_get_time", navGetTime);
		this.store.putString2("system_nav_host", navHost);
		this.store.putInt2("system_nav_port", navPort);
		this.store.putString2("system_cfs_host", cfsHost);
		this.store.putInt2("system_cfs_port", cfsPort);
		this.store.putString2("system_update_url", updateUrl);
		this.store.putInt2("system_update_index", updateIndex);
		this.store.putBoolean2("system_exit_state", exitState);
		this.store.putString2("account_domain", domain);
		this.store.putString2("account_snslink", snsLink);
		this.store.putString2("system_nav_url", navUrl);
	}

	/**
	 * Reads each field with the DEFAULT constants or empty and zero values as fallbacks. It should
	 * run before any setter, since saveAll persists whatever the fields hold.
	 */
	public final void load() {
		accountId = this.store.getLong("account_id", DEFAULT_ACCOUNT_ID);
		mobileNumber = this.store.getLong("account_mobile_number", DEFAULT_MOBILE_NUMBER);
		password = this.store.getString("account_password", DEFAULT_PASSWORD);
		token = this.store.getString("account_tocken", "");
		pendingName = this.store.getString("account_pending_name", "");
		email = this.store.getString("account_email", "");
		logonExpire = this.store.getLong("account_logon_expire", DEFAULT_LOGON_EXPIRE);
		navGetTime = this.store.getLong("system_nav_get_time", 0);
		navHost = this.store.getString("system_nav_host", "");
		navPort = this.store.getInt("system_nav_port", 0);
		cfsHost = this.store.getString("system_cfs_host", "");
		cfsPort = this.store.getInt("system_cfs_port", 0);
		updateIndex = this.store.getInt("system_update_index", 0);
		updateUrl = this.store.getString("system_update_url", "");
		exitState = this.store.getBoolean("system_exit_state", false);
		domain = this.store.getString("account_domain", "");
		snsLink = this.store.getString("account_snslink", "");
		navUrl = this.store.getString("system_nav_url", "");
	}
	
	public final void setUpdateInfo(int index, String updateUrl) {
		updateIndex = index;
		this.updateUrl = updateUrl;
		saveAll();
	}

	/**
	 * Maps Credentials onto the stored fields: session id into mobileNumber, user name into
	 * pendingName and display name into email. Password and token bytes go through
	 * StringUtils.bytesToHex, and toAccount reverses the same mapping.
	 */
	public final void setFromAccount(Credentials credentials) {
		accountId = credentials.getAccountId();
		mobileNumber = credentials.getSessionId();
		password = StringUtils.bytesToHex(credentials.getPassword());
		token = StringUtils.bytesToHex(credentials.getToken());
		pendingName = credentials.getUserName();
		email = credentials.getDisplayName();
		saveAll();
	}

	public final void setDomain(String host) {
		domain = host;
		saveAll();
	}

	/**
	 * version is stored as navGetTime, and the file-server host and port keep their current
	 * values.
	 */
	public final void setNavigation(String host, int port, long version) {
		navHost = host;
		navPort = port;
		navGetTime = version;
		saveAll();
	}

	public final void setNavigationWithCfs(String host, int port, String cfsHost, int cfsPort, long version) {
		navHost = host;
		navPort = port;
		this.cfsHost = cfsHost;
		this.cfsPort = cfsPort;
		navGetTime = version;
		saveAll();
	}

	/**
	 * Persists only the exit flag, so other fields changed in memory are not written by this call.
	 */
	public final void setExitState(boolean state) {
		exitState = state;
		this.store.putBoolean2("system_exit_state", exitState);
	}

	/**
	 * Writes the cleared values directly. updateUrl and updateIndex are cleared in storage and
	 * in memory, so a later saveAll keeps them cleared.
	 */
	public final void clearNavigation() {
		this.store.putLong2("system_nav_get_time", 0);
		this.store.putString2("system_nav_host", "");
		this.store.putInt2("system_nav_port", 0);
		this.store.putString2("system_cfs_host", "");
		this.store.putInt2("system_cfs_port", 0);
		this.store.putString2("system_update_url", "");
		this.store.putInt2("system_update_index", 0);
		this.store.putBoolean2("system_exit_state", false);
		navGetTime = 0;
		navHost = "";
		navPort = 0;
		cfsHost = "";
		cfsPort = 0;
		updateUrl = "";
		updateIndex = 0;
		exitState = false;
	}

	public final void setNavUrl(String url) {
		this.navUrl = url;
		saveAll();
	}

	public final void setSnsLink(String url) {
		this.snsLink = url;
		saveAll();
	}

	/**
	 * Resets the identity fields to the DEFAULT constants and persists them, while the navigation,
	 * domain and update fields keep their values.
	 */
	public final void useDefaults() {
		accountId = DEFAULT_ACCOUNT_ID;
		mobileNumber = (DEFAULT_MOBILE_NUMBER);
		password = DEFAULT_PASSWORD;
		token = DEFAULT_TOKEN;
		nickname = DEFAULT_NICKNAME;
		pendingName = DEFAULT_PENDING_NAME;
		email = DEFAULT_EMAIL;
		saveAll();
	}

	/**
	 * Rebuilds Credentials by decoding the password and token with hexToBytes and copying back the
	 * name, session id and display name fields.
	 */
	public final Credentials toAccount() {
		byte[] pendingBytes =  StringUtils.hexToBytes(this.password);
		byte[] tokenBytes = StringUtils.hexToBytes(this.token);
		Credentials credentials = new Credentials(this.accountId, pendingBytes,  tokenBytes);
		credentials.setUserName(this.pendingName);
		credentials.setSessionId(this.mobileNumber);
		credentials.setDisplayName(this.email);
		return credentials;
	}

	// 导航服务的 host 或 port 是否无效
	public final boolean isNavigationInvalid() {
		// After clearNavigation navPort is 0, so this returns true until setNavigation or
		// setNavigationWithCfs stores a nonzero port.
		return (StringUtils.isBlank(this.navHost)) || (this.navPort == 0);
	}

	/**
	 * With the default id of 0, a loaded accountId of 0 or a call to useDefaults makes this false.
	 */
	public final boolean hasAccount() {
		return accountId != DEFAULT_ACCOUNT_ID;
	}

	public final boolean isExited() {
		return exitState;
	}
}
