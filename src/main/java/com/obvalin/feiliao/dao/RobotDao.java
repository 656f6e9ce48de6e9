/*
 * Stores robot entries in the "ROBOT" table of the user database. replaceAll swaps the whole table
 * for a new list inside one transaction, update rewrites one row matched by its "id" column, and
 * queryAll rebuilds a RobotInfo for every row. Several columns hold fields unlike their names:
 * "gender" holds the image URL, "mood" the description, and "voiceMode" and "voiceFrameEnum" the
 * start and end values. All three methods rely on this same pairing.
 */
package com.obvalin.feiliao.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obvalin.feiliao.dao.database.DatabaseHelper;
import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.datastruct.RobotInfo;

import java.util.ArrayList;
import java.util.List;

public final class RobotDao {
	/**
	 * Each call asks this helper again for a readable or writable database instead of holding one.
	 */
	private DatabaseHelper dbHelper;

	public RobotDao() {
		dbHelper = DatabaseManager.getInstance().getUserDb();
	}

	/**
	 * Clears the table and inserts each entry of the list in one transaction.
	 * setTransactionSuccessful is reached only if every step succeeds. On any exception,
	 * endTransaction rolls back, so the old rows remain and the exception reaches the caller.
	 * Elements must be RobotInfo, or the cast throws and the change is rolled back.
	 */
	public final void replaceAll(List list) {
		dbHelper.getWritableDatabase().beginTransaction();
		try {
			dbHelper.getWritableDatabase().delete("ROBOT", null,
					null);

			for (int i = 0; i < list.size(); i++) {
				RobotInfo robotInfo = (RobotInfo) list.get(i);
				// robots of type 11 are not stored
				if (robotInfo
						.getType() == 11) {
					continue;
				}
				// The row id is the contact id, the value update later uses to find the row.
				ContentValues contentvalues = new ContentValues();
				contentvalues.put("id", Long.valueOf(robotInfo
						.getContactId()));
				contentvalues.put("starttime", Long.valueOf(robotInfo
						.getCreateTime()));
				contentvalues.put("endtime", Long.valueOf(robotInfo
						.getUpdateTime()));
				contentvalues.put("name", robotInfo.getDisplayName());
				contentvalues.put("mood", robotInfo.getDescription());
				contentvalues.put("iconpostion", Integer.valueOf(robotInfo
						.getSortOrder()));
				// Stored from a Boolean and read back in queryAll with getInt, as 1 or 0.
				contentvalues.put("issubcribed", Boolean.valueOf(robotInfo
						.isEnabled()));
				contentvalues.put("type", Integer.valueOf(robotInfo
						.getState()));
				contentvalues.put("version", Integer.valueOf(robotInfo
						.getLevel()));
				contentvalues.put("portraitseq", robotInfo.getPortraitIds());
				contentvalues.put("backgroundId", Long.valueOf(robotInfo
						.getPortraitId()));
				contentvalues.put("gender", robotInfo.getImageUrl());
				contentvalues.put("voiceVer", Long.valueOf(robotInfo
						.getVoiceVersion()));
				contentvalues.put("voiceMode", Integer.valueOf(robotInfo
						.getStart()));
				contentvalues.put("voiceFrameEnum", Integer.valueOf(robotInfo
						.getEnd()));
				dbHelper.getWritableDatabase().insert(
						"ROBOT", null, contentvalues);
			}

			dbHelper.getWritableDatabase().setTransactionSuccessful();
		} finally {
			dbHelper.getWritableDatabase().endTransaction();
		}
	}

	/**
	 * Rewrites every column except "id" for the row whose id equals the robot's contact id; if
	 * none matches, nothing is written and no error is raised. Unlike replaceAll, this writes
	 * robots of type 11 as well.
	 */
	public final void update(RobotInfo robotInfo) {

		ContentValues contentvalues = new ContentValues();

		contentvalues.put("starttime", Long.valueOf(robotInfo
				.getCreateTime()));
		contentvalues.put("endtime", Long.valueOf(robotInfo.getUpdateTime()));
		contentvalues.put("name", robotInfo.getDisplayName());
		contentvalues.put("mood", robotInfo.getDescription());
		contentvalues.put("iconpostion", Integer.valueOf(robotInfo
				.getSortOrder()));
		contentvalues.put("issubcribed", Boolean.valueOf(robotInfo
				.isEnabled()));
		contentvalues.put("version", Integer.valueOf(robotInfo
				.getLevel()));
		contentvalues.put("portraitseq", robotInfo.getPortraitIds());
		contentvalues.put("type", Integer.valueOf(robotInfo
				.getState()));
		contentvalues.put("backgroundId", Long.valueOf(robotInfo
				.getPortraitId()));

		contentvalues.put("gender", robotInfo.getImageUrl());
		contentvalues.put("voiceVer", Long.valueOf(robotInfo
				.getVoiceVersion()));
		contentvalues.put("voiceMode", Integer.valueOf(robotInfo
				.getStart()));
		contentvalues.put("voiceFrameEnum", Integer.valueOf(robotInfo
				.getEnd()));

		dbHelper.getWritableDatabase().update("ROBOT", contentvalues,
				"id" + "=?",
				new String[] { String.valueOf(robotInfo.getContactId()) });
	}

	/**
	 * Builds one RobotInfo per row, in no set order. Database errors propagate to the caller; the
	 * cursor is still closed in the finally.
	 */
	public final List queryAll() {
		ArrayList robotList = new ArrayList();
		Cursor cursor = dbHelper.getReadableDatabase().query("ROBOT", null,
				null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				RobotInfo robotInfo = new RobotInfo();
				robotInfo.setRobotId(cursor.getLong(cursor
						.getColumnIndex("id")));
				robotInfo.setStatusType(cursor.getInt(cursor
						.getColumnIndex("type")));
				robotInfo.setCreateTime(cursor.getLong(cursor
						.getColumnIndex("starttime")));
				robotInfo.setUpdateTime(cursor.getLong(cursor
						.getColumnIndex("endtime")));
				robotInfo.setDescription(cursor.getString(cursor
						.getColumnIndex("mood")));
				robotInfo.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				robotInfo.setLevel(cursor.getInt(cursor
						.getColumnIndex("version")));
				robotInfo.setEnabled(cursor.getInt(cursor
						.getColumnIndex("issubcribed")));
				robotInfo.setPortraitIds(cursor.getString(cursor
						.getColumnIndex("portraitseq")));
				robotInfo.setSortOrder(cursor.getInt(cursor
						.getColumnIndex("iconpostion")));
				robotInfo.setPortraitId(cursor.getLong(cursor
						.getColumnIndex("backgroundId")));
				// reload runs only when getContactId() is positive, and it runs before the image
				// URL, voice version, start and end are read, so those four cursor values replace
				// whatever reload leaves in them.
				if (robotInfo.getContactId() > 0L) {
					robotInfo.reload();
				}
				robotInfo.setImageUrl(cursor.getString(cursor
						.getColumnIndex("gender")));
				robotInfo.setVoiceVersion(cursor.getLong(cursor
						.getColumnIndex("voiceVer")));
				robotInfo.setStart(cursor.getInt(cursor
						.getColumnIndex("voiceMode")));
				robotInfo.setEnd(cursor.getInt(cursor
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
