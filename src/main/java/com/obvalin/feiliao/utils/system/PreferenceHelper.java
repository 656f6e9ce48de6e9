/*
 * Wraps one named SharedPreferences file opened in private mode. Getters return the stored value
 * or the given default. Each write or removal commits synchronously and returns whether the commit
 * succeeded.
 */
package com.obvalin.feiliao.utils.system;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 数据存储帮助类
 * 
 */
public final class PreferenceHelper {
	private SharedPreferences preferences;

	/**
	 * 构造方法
	 * 
	 * @param context
	 * @param name
	 */
	public PreferenceHelper(Context context, String name) {
		// Instances built with the same name read and write the same preferences file.
		preferences = context.getSharedPreferences(name,
				Context.MODE_PRIVATE);
	}

	public int getInt(String key, int def) {
		return preferences.getInt(key, def);
	}

	public long getLong(String key, long def) {
		return preferences.getLong(key, def);
	}

	public String getString(String key, String def) {
		return preferences.getString(key, def);
	}

	@SuppressWarnings("rawtypes")
	public Map getAll() {
		// Returns every stored key with its value as a raw map.
		return preferences.getAll();
	}
	
	public boolean remove2(String key) {
		// commit blocks on the disk write and reports the result, unlike apply; false means the
		// removal was not persisted.
		return preferences.edit().remove(key).commit();
	}

	public boolean getBoolean(String key, boolean def) {
		return preferences.getBoolean(key, def);
	}

	/**
	 * value is the value written, not a default.
	 */
	public boolean putInt2(String key, int value) {
		return preferences.edit().putInt(key, value).commit();
	}

	public boolean putLong2(String key, long value) {
		return preferences.edit().putLong(key, value).commit();
	}

	public boolean putString2(String key, String value) {
		// A null value removes the key, since SharedPreferences.Editor treats putString with null
		// as remove.
		return preferences.edit().putString(key, value).commit();
	}

	public boolean putBoolean2(String key, boolean value) {
		return preferences.edit().putBoolean(key, value).commit();
	}
}
