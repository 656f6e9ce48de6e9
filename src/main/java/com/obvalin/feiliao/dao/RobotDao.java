package com.obvalin.feiliao.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obvalin.feiliao.dao.database.DatabaseHelper;
import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.datastruct.RobotInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "ROBOT" table in the user database.
 */
public final class RobotDao {
	private DatabaseHelper dbHelper;

	public RobotDao() {
		dbHelper = DatabaseManager.getInstance().getUserDb();
	}

	/**
	 * Replaces the whole table in one transaction. If an exception is thrown, the transaction ends
	 * without being marked successful, so the old rows stay. An empty list clears the table.
	 */
	public final void replaceAll(List list) {
		dbHelper.getWritableDatabase().beginTransaction();
		try {
			dbHelper.getWritableDatabase().delete("ROBOT", null,
					null);

			// Elements must be RobotInfo; anything else throws ClassCastException and rolls back.
			for (int i = 0; i < list.size(); i++) {
				RobotInfo robotInfo = (RobotInfo) list.get(i);
				// robots of type 11 are not stored
				if (robotInfo
						.getType() == 11) {
					continue;
				}
				ContentValues contentvalues = new ContentValues();
				contentvalues.put("id", Long.valueOf(robotInfo
						.getId()));
				contentvalues.put("starttime", Long.valueOf(robotInfo
						.getStartTime()));
				contentvalues.put("endtime", Long.valueOf(robotInfo
						.getEndTime()));
				contentvalues.put("name", robotInfo.getName());
				contentvalues.put("mood", robotInfo.getMood());
				contentvalues.put("iconpostion", Integer.valueOf(robotInfo
						.getIconPosition()));
				// The Boolean is stored as an integer, which queryAll reads back with getInt.
				contentvalues.put("issubcribed", Boolean.valueOf(robotInfo
						.isSubscribed()));
				contentvalues.put("type", Integer.valueOf(robotInfo
						.getType()));
				contentvalues.put("version", Integer.valueOf(robotInfo
						.getVersion()));
				contentvalues.put("portraitseq", robotInfo.getPortraitSeq());
				contentvalues.put("backgroundId", Long.valueOf(robotInfo
						.getBackgroundId()));
				contentvalues.put("gender", robotInfo.getGender());
				contentvalues.put("voiceVer", Long.valueOf(robotInfo
						.getVoiceVersion()));
				contentvalues.put("voiceMode", Integer.valueOf(robotInfo
						.getVoiceMode()));
				contentvalues.put("voiceFrameEnum", Integer.valueOf(robotInfo
						.getVoiceFrameEnum()));
				dbHelper.getWritableDatabase().insert(
						"ROBOT", null, contentvalues);
			}

			// Marked successful only after every insert has run; endTransaction then commits.
			dbHelper.getWritableDatabase().setTransactionSuccessful();
		} finally {
			dbHelper.getWritableDatabase().endTransaction();
		}
	}

	/**
	 * Updates the row matched by id; the id itself is not among the values, so it never changes.
	 * If no row has that id, nothing changes and nothing is inserted.
	 */
	public final void update(RobotInfo robotInfo) {

		ContentValues contentvalues = new ContentValues();

		contentvalues.put("starttime", Long.valueOf(robotInfo
				.getStartTime()));
		contentvalues.put("endtime", Long.valueOf(robotInfo.getEndTime()));
		contentvalues.put("name", robotInfo.getName());
		contentvalues.put("mood", robotInfo.getMood());
		contentvalues.put("iconpostion", Integer.valueOf(robotInfo
				.getIconPosition()));
		contentvalues.put("issubcribed", Boolean.valueOf(robotInfo
				.isSubscribed()));
		contentvalues.put("version", Integer.valueOf(robotInfo
				.getVersion()));
		contentvalues.put("portraitseq", robotInfo.getPortraitSeq());
		contentvalues.put("type", Integer.valueOf(robotInfo
				.getType()));
		contentvalues.put("backgroundId", Long.valueOf(robotInfo
				.getBackgroundId()));

		contentvalues.put("gender", robotInfo.getGender());
		contentvalues.put("voiceVer", Long.valueOf(robotInfo
				.getVoiceVersion()));
		contentvalues.put("voiceMode", Integer.valueOf(robotInfo
				.getVoiceMode()));
		contentvalues.put("voiceFrameEnum", Integer.valueOf(robotInfo
				.getVoiceFrameEnum()));

		dbHelper.getWritableDatabase().update("ROBOT", contentvalues,
				"id" + "=?",
				new String[] { String.valueOf(robotInfo.getId()) });
	}

	/**
	 * Returns every stored robot in no guaranteed order; an empty table gives an empty list.
	 */
	public final List queryAll() {
		ArrayList robotList = new ArrayList();
		Cursor cursor = dbHelper.getReadableDatabase().query("ROBOT", null,
				null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				RobotInfo robotInfo = new RobotInfo();
				robotInfo.setId(cursor.getLong(cursor
						.getColumnIndex("id")));
				robotInfo.setType(cursor.getInt(cursor
						.getColumnIndex("type")));
				robotInfo.setStartTime(cursor.getLong(cursor
						.getColumnIndex("starttime")));
				robotInfo.setEndTime(cursor.getLong(cursor
						.getColumnIndex("endtime")));
				robotInfo.setMood(cursor.getString(cursor
						.getColumnIndex("mood")));
				robotInfo.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				robotInfo.setVersion(cursor.getInt(cursor
						.getColumnIndex("version")));
				robotInfo.setSubscribed(cursor.getInt(cursor
						.getColumnIndex("issubcribed")));
				robotInfo.setPortraitSeq(cursor.getString(cursor
						.getColumnIndex("portraitseq")));
				robotInfo.setIconPosition(cursor.getInt(cursor
						.getColumnIndex("iconpostion")));
				robotInfo.setBackgroundId(cursor.getLong(cursor
						.getColumnIndex("backgroundId")));
				// Only rows with a positive id get updateBackground. It runs once backgroundId is
				// set and before gender and the voice fields are filled in.
				if (robotInfo.getId() > 0L) {
					robotInfo.updateBackground();
				}
				robotInfo.setGender(cursor.getString(cursor
						.getColumnIndex("gender")));
				robotInfo.setVoiceVersion(cursor.getLong(cursor
						.getColumnIndex("voiceVer")));
				robotInfo.setVoiceMode(cursor.getInt(cursor
						.getColumnIndex("voiceMode")));
				robotInfo.setVoiceFrameEnum(cursor.getInt(cursor
						.getColumnIndex("voiceFrameEnum")));
				robotList.add(robotInfo);
			}
		} finally {
			cursor.close();
		}
		ArrayList arraylist = robotList;
		return arraylist;
	}

}
