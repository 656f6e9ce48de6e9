/*
 * Holds three messaging switches in a PreferenceHelper named by the account. load reads them with
 * the class DEFAULT constants as fallbacks, and each setter updates its field and writes the same
 * key at once.
 */
package com.obvalin.feiliao.settings;

import android.content.Context;

import com.obvalin.feiliao.utils.system.PreferenceHelper;

/**
 * 飞信相关配置
 */
public final class FetionSettings extends BaseSettings {
	/**
	 * These are public and not final, so a change before load alters the fallback used for an
	 * absent key. Message receiving and logon visibility default to on, and the sync switch to
	 * off.
	 */
	public static boolean DEFAULT_RECEIVE_MSG = true;
	public static boolean DEFAULT_SYN_FETION = false;
	public static boolean DEFAULT_LOGON_VISIBLE = true;
	String account;
	PreferenceHelper prefs;
	
	public boolean receiveMsg;
	public boolean synFetion;
	public boolean logonVisible;
	public FetionSettings(Context context, String account){
		this.account = account;
		prefs = new PreferenceHelper(context,
				this.account);
	}

	public final void load() {
		this.receiveMsg = this.prefs.getBoolean("FETION_RECEIVE_MSG",
				DEFAULT_RECEIVE_MSG);
		this.synFetion = this.prefs.getBoolean("FETION_RECEIVE_SYN_FETION",
				DEFAULT_SYN_FETION);
		this.logonVisible = this.prefs.getBoolean("FETION_LOGON_VISIBLE",
				DEFAULT_LOGON_VISIBLE);
	}

	public final void setReceiveMsg(boolean receiveMsg) {
		this.receiveMsg = receiveMsg;
		this.prefs.putBoolean2("FETION_RECEIVE_MSG", this.receiveMsg);
	}

	public final void setSynFetion(boolean synFetion) {
		this.synFetion = synFetion;
		this.prefs.putBoolean2("FETION_RECEIVE_SYN_FETION",
				this.synFetion);
	}

	public final void setLogonVisible(boolean logonVisible) {
		this.logonVisible = logonVisible;
		this.prefs.putBoolean2("FETION_LOGON_VISIBLE",
				this.logonVisible);
	}
}
