/*
 * Stores robot buttons in the robotbutton table of the user database, carrying each button in a
 * ChatMessage whose fields hold the columns. saveRobotButtons inserts a list in one transaction,
 * queryRobotButtons reads the buttons of one robot and deleteRobotButtons removes them all. Each
 * column is always paired with the same ChatMessage field in both directions.
 */
package com.obvalin.feiliao.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalin.feiliao.dao.database.DatabaseHelper;
import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.datastruct.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 机器人按钮Dao操作类
 */
public final class RobotButtonDao {
	/**
	 * RobotButton数据库操作对象
	 */
	private DatabaseHelper dbHelper = DatabaseManager.getInstance().getUserDb();

	/**
	 * 查询按钮列表
	 * @param robotId 机器人ID
	 * @return 返回的按钮列表
	 */
	public List queryRobotButtons(long robotId) {
		List list = new ArrayList();
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The robot id is written straight into the where clause, and an unknown id gives an empty
		// list.
		Cursor cursor = db.query("robotbutton", null, "robotid = " + robotId, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				ChatMessage message = new ChatMessage();
				// Columns map as follows: robotid to msgId, userid to timestamp, text to sender,
				// action to flags, parameter to targetId, postion to serverTime, style to status,
				// confirmtext to content, appurl to title and clicktext to extra.
				message.setMsgId(cursor.getLong(cursor.getColumnIndex("robotid")));
				message.setTimestamp(cursor.getLong(cursor.getColumnIndex("userid")));
				message.setSender(cursor.getString(cursor.getColumnIndex("text")));
				message.setFlags(cursor.getLong(cursor.getColumnIndex("action")));
				message.setTargetId(cursor.getString(cursor.getColumnIndex("parameter")));
				message.setServerTime(cursor.getLong(cursor.getColumnIndex("postion")));
				message.setStatus(cursor.getLong(cursor.getColumnIndex("style")));
				message.setContent(cursor.getString(cursor.getColumnIndex("confirmtext")));
				message.setTitle(cursor.getString(cursor.getColumnIndex("appurl")));
				message.setExtra(cursor.getString(cursor.getColumnIndex("clicktext")));
				list.add(message);
			}
			return list;
		} finally {
			cursor.close();
		}
	}

	/**
	 * 存储指定的按钮列表到数据库中
	 * @param list 按钮列表
	 */
	public void saveRobotButtons(List list) {
		dbHelper.getWritableDatabase().beginTransaction();
		try {
			// Existing rows are not removed first, so saving a robot's buttons again adds rows
			// unless deleteRobotButtons has run.
			for (int i = 0; i < list.size(); i++) {
				ChatMessage message = (ChatMessage) list.get(i);
				ContentValues values = new ContentValues();
				values.put("robotid", Long.valueOf(message.getMsgId()));
				values.put("userid", Long.valueOf(message.getTimestamp()));
				values.put("text", message.getSender());
				values.put("postion", Long.valueOf(message.getServerTime()));
				values.put("action", Long.valueOf(message.getFlags()));
				values.put("parameter", message.getTargetId());
				values.put("style", Long.valueOf(message.getStatus()));
				values.put("confirmtext", message.getContent());
				values.put("appurl", message.getTitle());
				values.put("clicktext", message.getExtra());
				dbHelper.getWritableDatabase().insert("robotbutton", null, values);
			}

			// Without this call, endTransaction discards every insert of the list.
			dbHelper.getWritableDatabase().setTransactionSuccessful();
			return;
		} finally {
			dbHelper.getWritableDatabase().endTransaction();
		}
	}

	/**
	 * 删除指定的机器人按钮
	 * @param robotId 机器人ID
	 */
	public void deleteRobotButtons(long robotId) {
		// This deletes every button row of the robot in one statement.
		String whereClause = "robotid = " + robotId;
		dbHelper.getWritableDatabase().delete("robotbutton", whereClause, null);
	}
}
