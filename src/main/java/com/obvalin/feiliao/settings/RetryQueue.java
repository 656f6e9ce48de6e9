/*
 * Stores pending search retries as preference entries keyed by the save time in milliseconds, each
 * with the value keyword|type. loadAll turns each entry back into QueryParams, using the key as
 * the offset, and deletes entries that do not parse.
 */
package com.obvalin.feiliao.settings;

import android.content.Context;

import com.b.a.request.model.QueryParams;
import com.obvalin.feiliao.utils.system.PreferenceHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <b>重试队列</b>
 * <p>
 * 用于存储本地的重试队列
 */
public final class RetryQueue extends BaseSettings {
	private PreferenceHelper store;

	public RetryQueue(Context context, String account) {
		store = new PreferenceHelper(context, account);
	}

	/**
	 * 加载列表
	 */
	public final List loadAll() {
		List list = new ArrayList();
		Set<Map.Entry> set = (Set) store.getAll().entrySet();
		for (Map.Entry entry : set) {
			QueryParams params = parseEntry(entry);
			if (params != null) {
				list.add(params);
			} else {
				try {
					removeEntry((String) entry.getKey());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/*
	 * 根据key 移除
	 */
	public final void removeEntry(String key) {
		store.remove2(key);
	}

	/**
	 * 存储重试队列
	 */
	public final void saveEntry(String keyword, byte contactType) {
		// Two saves in the same millisecond share a key, so the later one replaces the earlier.
		String key = String.valueOf(new Date().getTime());
		String value = new StringBuilder(String.valueOf(keyword)).append("|").append(contactType).toString();
		store.putString2(key, value);
	}
	
	private static QueryParams parseEntry(Map.Entry entry) {
		String key = (String) entry.getKey();
		String value = (String) entry.getValue();
		try {
			QueryParams params = parseRecord(value);
			if (params != null) {
				params.setOffset(Long.parseLong(key));
				return params;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Splits on a literal bar, so "alice|3" gives keyword alice and type 3. Any count of parts
	 * other than two, such as a keyword containing a bar, leaves params null, and a type outside
	 * the byte range also returns null.
	 */
	private static QueryParams parseRecord(String string) {
		QueryParams params = null;
		String[] strs = string.split("[|]");
		if ((strs != null) && (strs.length == 2)) {
			try {
				params = new QueryParams();
				params.setKeyword(strs[0]);
				params.setType(Byte.parseByte(strs[1]));
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return params;
	}

}
