/*
 * Tracks an address version and a fetch-complete flag per user id in a PreferenceHelper. The
 * constructor calls load, so the fields hold the stored values, or the fallbacks -1 and false, as
 * soon as the object exists.
 */
package com.obvalin.feiliao.settings;

import android.content.Context;

import com.obvalin.feiliao.utils.system.PreferenceHelper;

/**
 * 用户同步状态
 */
public final class UserSyncState extends BaseSettings {
	public static int DEFAULT_ADDRESS_VERSION = -1;
	public static boolean DEFAULT_FETCH_COMPLETE = false;

	public long addressVersion;
	public boolean fetchComplete;
	String userId;
	PreferenceHelper store;

	public UserSyncState(Context context, String userId) {
		this.userId = userId;
		store = new PreferenceHelper(context, this.userId);
		load();
	}

	public final void load() {
		this.addressVersion = this.store.getLong("user_server_addressversion", DEFAULT_ADDRESS_VERSION);
		this.fetchComplete = this.store.getBoolean("user_fetch_feiliao_complete", DEFAULT_FETCH_COMPLETE);
	}

	/**
	 * Clears the flag in memory and in storage in one call.
	 */
	public final void resetFetchComplete() {
		this.fetchComplete = false;
		this.store.putBoolean2("user_fetch_feiliao_complete", this.fetchComplete);
	}
}
