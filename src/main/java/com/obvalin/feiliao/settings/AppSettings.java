/*
 * Reads four feature flags from a PreferenceHelper named by the account, each with false as its
 * fallback. Only the private-diary and friend-recommend flags have setters, which update the field
 * and write its key at once.
 */
package com.obvalin.feiliao.settings;

import android.content.Context;

import com.obvalin.feiliao.utils.system.PreferenceHelper;

/**
 * 用户应用设置
 */
public final class AppSettings extends BaseSettings {
	public boolean privateDiaryEnabled ;
	public boolean friendRecommendEnabled ;
	public boolean mobileMicroBlogEnabled ;
	public boolean sinaMicroBlogEnabled ;
	String account;
	PreferenceHelper prefs;
	public AppSettings(Context context, String account) {
		this.account = account;
		prefs = new PreferenceHelper(context,
				this.account);
	}

	/**
	 * Until this runs, the fields hold false whatever is stored.
	 */
	public final void load() {
		this.privateDiaryEnabled = this.prefs.getBoolean("app_enable_private_diary",false);
		this.friendRecommendEnabled = this.prefs.getBoolean("app_enable_friend_recommand",false);
		this.mobileMicroBlogEnabled = this.prefs.getBoolean("app_enable_mobile_micro_blog",false);
		this.sinaMicroBlogEnabled = this.prefs.getBoolean("app_enable_sina_micro_blog",false);
	}

	/**
	 * Writes through immediately, so no separate save call is needed.
	 */
	public final void setPrivateDiaryEnabled(boolean enabled) {
		this.privateDiaryEnabled = enabled;
		this.prefs.putBoolean2("app_enable_private_diary", this.privateDiaryEnabled);
	}

	public final void setFriendRecommendEnabled(boolean enabled) {
		this.friendRecommendEnabled = enabled;
		this.prefs.putBoolean2("app_enable_friend_recommand", this.friendRecommendEnabled);
	}
}
