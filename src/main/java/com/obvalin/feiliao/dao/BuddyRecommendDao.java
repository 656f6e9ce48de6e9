/*
 * Caches the buddy recommendation list in the buddyrecommend table of the user database and maps
 * each row to a ContactItem field by field. saveBuddyRecommends replaces the whole table,
 * getBuddyRecommends reads it all back and deleteBuddyRecommend removes single rows. Because every
 * read and write uses the same column-to-field pairs, an item saved and then read keeps its
 * values.
 */
package com.obvalin.feiliao.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obvalin.feiliao.dao.database.DatabaseHelper;
import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.datastruct.ContactItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存好友推荐列表数据库操作类
 */
public final class BuddyRecommendDao {
	/**
	 * 数据库操作类的引用
	 */
	private DatabaseHelper dbHelper = DatabaseManager.getInstance().getUserDb();

	/**
	 * 获取所有好友推荐
	 * 
	 * @return 好友推荐列表
	 */
	public List getBuddyRecommends() {
		List list = new ArrayList();

		// The query has no filter or order, so every cached row is returned; an empty table gives
		// an empty list.
		Cursor cursor = dbHelper.getReadableDatabase().query("buddyrecommend", null, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				// The type column decides which ContactItem create returns, and setType below
				// stores the same value again.
				ContactItem contactItem = ContactItem.create(cursor.getInt(cursor.getColumnIndex("type")));

				// The id column is carried in id and phonenum in phoneNumber;
				// saveBuddyRecommends writes them back through the same fields.
				contactItem.setId(cursor.getLong(cursor.getColumnIndex("id")));
				contactItem.setContactId(cursor.getLong(cursor.getColumnIndex("userid")));
				contactItem.setType(cursor.getInt(cursor.getColumnIndex("type")));
				contactItem.setPhoneNumber(cursor.getLong(cursor.getColumnIndex("phonenum")));
				contactItem.setContactName(cursor.getString(cursor.getColumnIndex("name")));
				contactItem.setLastMessageTime(cursor.getLong(cursor.getColumnIndex("time")));
				contactItem.setStatus(cursor.getInt(cursor.getColumnIndex("dealtype")));
				contactItem.setSignature(cursor.getString(cursor.getColumnIndex("info")));
				contactItem.setPinyin(cursor.getString(cursor.getColumnIndex("infoexten")));
				list.add(contactItem);
			}
			return list;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 删除某人的好友推荐
	 * 
	 * @param userId 用户id
	 */
	public void deleteBuddyRecommend(long userId) {
		// The row is matched on the id column, which getBuddyRecommends puts in ContactItem.id,
		// not on the userid column.
		dbHelper.getWritableDatabase().delete("buddyrecommend", "id" + "=?",
				new String[] { String.valueOf(userId) });

	}

	/**
	 * 保存邀请推荐消息到数据库
	 * 
	 * @param buddyRecommends 邀请推荐的消息
	 */
	public void saveBuddyRecommends(List buddyRecommends) {
		// Clearing and inserting share one transaction, so if an insert throws, endTransaction
		// runs without setTransactionSuccessful and the old rows are kept.
		dbHelper.getWritableDatabase().beginTransaction();
		try {
			// The old rows are removed first so the table holds exactly the given list; passing an
			// empty list leaves the table empty.
			clearBuddyRecommends();
			for (int i = 0; i < buddyRecommends.size(); i++) {
				ContactItem item = (ContactItem) buddyRecommends.get(i);
				ContentValues values = new ContentValues();
				values.put("id", Long.valueOf(item.getId()));
				values.put("userid", Long.valueOf(item.getContactId()));
				values.put("name", item.getContactName());
				values.put("dealtype", Integer.valueOf(item.getStatus()));
				values.put("type", Integer.valueOf(item.getType()));
				values.put("time", Long.valueOf(item.getLastMessageTime()));
				values.put("phonenum", Long.valueOf(item.getPhoneNumber()));
				values.put("info", item.getSignature());
				values.put("infoexten", item.getPinyin());
				dbHelper.getWritableDatabase().insert("buddyrecommend", null, values);
			}
			dbHelper.getWritableDatabase().setTransactionSuccessful();
			return;
		} finally {
			dbHelper.getWritableDatabase().endTransaction();
		}
	}

	/**
	 * 清空好友推荐列表
	 */
	public void clearBuddyRecommends() {
		// With a null where clause, every row is deleted.
		dbHelper.getWritableDatabase().delete("buddyrecommend", null, null);
	}
}
