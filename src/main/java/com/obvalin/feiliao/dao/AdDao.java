/*
 * Stores ad positions as a tree across four tables of the user database: ad_position rows own
 * ad_task rows by task_position_id, and each task owns ad_task_interval rows by interval_task_id
 * and ad_material rows by mat_task_id. Reading builds a RecordList whose items are SessionState
 * tasks, each holding TimeRange intervals in pendingItems and SyncRecord materials in doneItems.
 * The static readers fetch the database from DatabaseManager on every call, while the instance
 * writers use the helper taken when the DAO is constructed. Deletion reads the same tree first and
 * then removes rows from the leaves up.
 */
package com.obvalin.feiliao.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalin.feiliao.dao.database.DatabaseHelper;
import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.datastruct.ad.RecordList;
import com.obvalin.feiliao.datastruct.ad.SessionState;
import com.obvalin.feiliao.datastruct.ad.SyncRecord;
import com.obvalin.feiliao.datastruct.ad.TimeRange;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Ad相关的数据库操作
 */
public final class AdDao {
	/**
	 * 数据库操作类的引用
	 */
	private DatabaseHelper dbHelper = DatabaseManager.getInstance().getUserDb();

	/**
	 * 返回列表中第一个position_tag为1的广告位置
	 * @return 返回的位置实体对象
	 */
	public static RecordList getFirstAdPosition() {
		RecordList position = null;
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDb().getReadableDatabase();
		// Only rows whose position_tag is 1 match, and the loop stops after the first one; with no
		// match, null is returned.
		Cursor cursor = db.query("ad_position", null, "position_tag=1", null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				position = new RecordList();
				position.setId(cursor.getLong(cursor.getColumnIndex("position_id")));
				position.setCount(cursor.getLong(cursor.getColumnIndex("position_tag")));
				// Loading a position loads its whole task tree: one query for the tasks, then one
				// interval query and one material query for each task.
				position.setItems(queryAdTasks(position.getId()));
				break;
			}
		} finally {
			cursor.close();
		}
		return position;
	}

	/**
	 * 返回指定位置的任务列表
	 * @param taskId 广告位置ID
	 * @return 返回的任务列表
	 */
	private static List queryAdTasks(long taskId) {
		List list = new ArrayList();
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDb().getReadableDatabase();
		// Tasks come in task_id order, and each column lands in a SessionState field by position:
		// task_id in beginTime, task_position_id in lastUpdate, begin date in totalBytes, end date
		// in doneBytes, server id in endTime, show type in state and show duration in retryCount.
		// insertAdTask writes them back through the same fields.
		Cursor cursor = db.query("ad_task", null, "task_position_id=" + taskId, null, null, null, "task_id");
		try {
			while (cursor.moveToNext()) {
				SessionState state = new SessionState();
				state.setBeginTime(cursor.getLong(cursor.getColumnIndex("task_id")));
				state.setLastUpdate(cursor.getLong(cursor.getColumnIndex("task_position_id")));
				state.setTotalBytes(cursor.getLong(cursor.getColumnIndex("task_begin_date")));
				state.setDoneBytes(cursor.getLong(cursor.getColumnIndex("task_end_date")));
				state.setEndTime(cursor.getLong(cursor.getColumnIndex("task_server_id")));
				state.setState(cursor.getInt(cursor.getColumnIndex("task_show_type")));
				state.setRetryCount(cursor.getLong(cursor.getColumnIndex("task_show_duration")));
				// beginTime holds task_id here, so it is the key used to find this task's
				// intervals and materials.
				state.setPendingItems(queryTaskIntervals(state.getBeginTime()));
				state.setDoneItems(queryMaterials(state.getBeginTime()));
				list.add(state);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 查询当前指定id的位置
	 * @param positionId 指定的位置id
	 * @return 返回的数据库记录对象
	 */
	private static RecordList queryAdPosition(long positionId) {
		RecordList position = null;
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDb().getReadableDatabase();
		// Works like getFirstAdPosition but matches by id; it returns null when no row has that
		// id.
		Cursor cursor = db.query("ad_position", null, "position_id=" + positionId, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				position = new RecordList();
				position.setId(cursor.getLong(cursor.getColumnIndex("position_id")));
				position.setCount(cursor.getLong(cursor.getColumnIndex("position_tag")));
				position.setItems(queryAdTasks(position.getId()));
				break;
			}
		} finally {
			cursor.close();
		}
		return position;
	}

	/**
	 * 查询指定任务的时间区间列表
	 * @param taskId 任务ID
	 * @return 返回的列表
	 */
	private static List queryTaskIntervals(long taskId) {
		List list = new ArrayList();
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDb().getReadableDatabase();
		// Intervals come in interval_id order and fill the TimeRange fields in column order: id,
		// task id, begin time, end time.
		Cursor cursor = db.query("ad_task_interval", null, "interval_task_id=" + taskId, null, null, null,
				"interval_id");
		try {
			while (cursor.moveToNext()) {
				TimeRange range = new TimeRange();
				range.setFirst(cursor.getLong(cursor.getColumnIndex("interval_id")));
				range.setSecond(cursor.getLong(cursor.getColumnIndex("interval_task_id")));
				range.setThird(cursor.getLong(cursor.getColumnIndex("interval_begintime")));
				range.setFourth(cursor.getLong(cursor.getColumnIndex("interval_endtime")));
				list.add(range);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 查询指定任务的素材列表
	 * @param taskId 任务ID
	 * @return 返回的素材列表
	 */
	private static List queryMaterials(long taskId) {
		List list = new ArrayList();
		SQLiteDatabase db = DatabaseManager.getInstance().getUserDb().getReadableDatabase();
		// Materials come in mat_id order: the report id goes in name, the URL in title, the link
		// URL in summary, the local path in extra, the task id in timestamp and the creation time
		// in size.
		Cursor cursor = db.query("ad_material", null, "mat_task_id=" + taskId, null, null, null, "mat_id");
		try {
			while (cursor.moveToNext()) {
				SyncRecord record = new SyncRecord();
				record.setRecordId(cursor.getLong(cursor.getColumnIndex("mat_id")));
				record.setName(cursor.getString(cursor.getColumnIndex("mat_report_id")));
				record.setTitle(cursor.getString(cursor.getColumnIndex("mat_url")));
				record.setSummary(cursor.getString(cursor.getColumnIndex("mat_link_url")));
				record.setExtra(cursor.getString(cursor.getColumnIndex("mat_local_path")));
				record.setTimestamp(cursor.getLong(cursor.getColumnIndex("mat_task_id")));
				record.setSize(cursor.getLong(cursor.getColumnIndex("mat_cret_time")));
				list.add(record);
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	/**
	 * 删除指定位置上的广告信息
	 * @param id 指定的ID
	 */
	public void deleteAdPosition(long id) {
		// The tree is read first so the child ids are known; an unknown id makes the call do
		// nothing.
		RecordList position = queryAdPosition(id);
		if (position != null) {
			List tasklist = position.getItems();
			if (tasklist != null) {
				for (int i = 0; i < tasklist.size(); i++) {
					SessionState state = (SessionState) tasklist.get(i);

					List materials = state.getDoneItems();
					if (materials != null) {
						for (int materialNum = 0; materialNum < materials.size(); materialNum++) {
							// The id parameter is reused here for each child id, so the position
							// row is later deleted by position.getId().
							id = ((SyncRecord) materials.get(materialNum)).getRecordId();
							dbHelper.getWritableDatabase().delete("ad_material",
									"mat_id" + "=?", new String[] { String.valueOf(id) });
						}
					}

					List pendingItems = state.getPendingItems();
					if (pendingItems != null) {
						int pendingCount = pendingItems.size();
						for (int pendingIndex = 0; pendingIndex < pendingCount; pendingIndex++) {
							id = ((TimeRange) pendingItems.get(pendingIndex)).getFirst();
							dbHelper.getWritableDatabase().delete("ad_task_interval",
									"interval_id" + "=?", new String[] { String.valueOf(id) });
						}
					}

					id = state.getBeginTime();
					dbHelper.getWritableDatabase().delete("ad_task", "task_id" + "=?",
							new String[] { String.valueOf(id) });
				}
			}

			// The position row goes last, after all its tasks. Each delete is a separate statement
			// with no transaction around them.
			dbHelper.getWritableDatabase().delete("ad_position", "position_id" + "=?",
					new String[] { String.valueOf(position.getId()) });
		}
	}

	/**
	 * 插入指定位置的Ad
	 * @param position 位置记录
	 */
	public void insertAdPosition(RecordList position) {
		ContentValues values = new ContentValues();
		// Only the id and tag are stored; the tasks are written separately through insertAdTask.
		values.put("position_id", Long.valueOf(position.getId()));
		values.put("position_tag", Long.valueOf(position.getCount()));
		dbHelper.getWritableDatabase().insert("ad_position", null, values);
	}

	/**
	 * 插入Ad任务
	 * @param task 任务实体
	 */
	public void insertAdTask(SessionState task) {
		List materials = task.getDoneItems();
		// Both the material and interval lists must be non-null because size() is called on them
		// directly; an empty list inserts no rows.
		for (int materialNum = 0; materialNum < materials.size(); materialNum++) {
			SyncRecord record = (SyncRecord) materials.get(materialNum);
			ContentValues values = new ContentValues();
			values.put("mat_id", Long.valueOf(record.getRecordId()));
			// The record's timestamp becomes mat_task_id, so it must equal the task's beginTime
			// for queryMaterials to find the row again.
			values.put("mat_task_id", Long.valueOf(record.getTimestamp()));
			values.put("mat_report_id", record.getName());
			values.put("mat_url", record.getTitle());
			values.put("mat_link_url", record.getSummary());
			values.put("mat_local_path", record.getExtra());
			// The creation time is taken from the clock at insert, not from the record's size
			// field.
			values.put("mat_cret_time", Long.valueOf((new Date()).getTime()));
			dbHelper.getWritableDatabase().insert("ad_material", null, values);
		}

		List intervals = task.getPendingItems();
		for (int rangenum = 0; rangenum < intervals.size(); rangenum++) {
			TimeRange range = (TimeRange) intervals.get(rangenum);
			ContentValues values = new ContentValues();
			values.put("interval_id", Long.valueOf(range.getFirst()));
			// The range's second value must equal the task's beginTime for queryTaskIntervals to
			// return the row.
			values.put("interval_task_id", Long.valueOf(range.getSecond()));
			values.put("interval_begintime", Long.valueOf(range.getThird()));
			values.put("interval_endtime", Long.valueOf(range.getFourth()));
			dbHelper.getWritableDatabase().insert("ad_task_interval", null, values);
		}

		ContentValues values = new ContentValues();
		values.put("task_id", Long.valueOf(task.getBeginTime()));
		// lastUpdate becomes task_position_id and must equal the position id for queryAdTasks to
		// find this task.
		values.put("task_position_id", Long.valueOf(task.getLastUpdate()));
		values.put("task_server_id", Long.valueOf(task.getEndTime()));
		values.put("task_begin_date", Long.valueOf(task.getTotalBytes()));
		values.put("task_end_date", Long.valueOf(task.getDoneBytes()));
		values.put("task_show_duration", Long.valueOf(task.getRetryCount()));
		values.put("task_show_type", Integer.valueOf(task.getState()));
		values.put("task_cret_time", Long.valueOf((new Date()).getTime()));
		dbHelper.getWritableDatabase().insert("ad_task", null, values);
	}
}
