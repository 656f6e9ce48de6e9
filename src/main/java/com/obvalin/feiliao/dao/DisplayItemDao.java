/*
 * Persists the conversation list in the displayitem table of the per-user database, converting
 * between rows and ConversationItem objects. getDisplayItems reads every row, and
 * updateDisplayItem rewrites the rows for one phone number. replaceDisplayItems clears the table
 * and re-inserts a whole list inside one transaction, numbering the rows by list position through
 * insertDisplayItem.
 */
package com.obvalin.feiliao.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obvalin.feiliao.dao.database.DatabaseHelper;
import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.datastruct.ConversationItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DisplayItemDao {

    /**
     * Captured once in the constructor, so later calls keep using this helper even if
     * DatabaseManager would hand out a different one.
     */
    private DatabaseHelper databaseHelper;

    public DisplayItemDao() {
        databaseHelper = DatabaseManager.getInstance().getUserDb();
    }

    /**
     * Reads all rows with no WHERE or ORDER BY, so the list follows SQLite's scan order. An empty
     * table yields an empty list.
     */
    public final List getDisplayItems() {
        List diplayItems = new ArrayList();
        Map diplayItemMap = new HashMap();
        Cursor cursor = databaseHelper.getReadableDatabase().query("displayitem", null, null, null, null, null,
                null);

        ConversationItem diplayItem;
        try {
            while (cursor.moveToNext()) {
                diplayItem = new ConversationItem();
                diplayItem.setEntryId(cursor.getLong(cursor.getColumnIndex("id")));
                diplayItem.setPeerId(cursor.getLong(cursor.getColumnIndex("userid")));
                diplayItem.setPhoneNumber(cursor.getLong(cursor.getColumnIndex("phoneid")));
                diplayItem.setName(cursor.getString(cursor.getColumnIndex("name")));
                diplayItem.setSummary(cursor.getString(cursor.getColumnIndex("mood")));
                diplayItem.setSortKey(cursor.getString(cursor.getColumnIndex("pinyin")));
                diplayItem.setSessionType(cursor.getInt(cursor.getColumnIndex("type")));
                diplayItem.setPinned(cursor.getInt(cursor.getColumnIndex("istop")) == 1);
                diplayItem.setFriendFlag(cursor.getLong(cursor.getColumnIndex("cmtype")));
                diplayItemMap.put(diplayItem.getPhoneNumber(), diplayItem);
                diplayItems.add(diplayItem);
            }

        } finally {
            cursor.close();
        }
        return diplayItems;
    }

    /**
     * Matches rows by phoneid, passed as a bound string argument, and overwrites every column
     * except id. Several rows with the same phone number are all updated, and a number with no row
     * changes nothing; nothing is inserted.
     */
    public final void updateDisplayItem(ConversationItem diplayItem) {
        String where = "phoneid=?";
        String ass[] = {String.valueOf(diplayItem.getPhoneNumber())};
        ContentValues values = new ContentValues();
        values.put("userid", diplayItem.getPeerId());
        values.put("phoneid", diplayItem.getPhoneNumber());
        values.put("mood", diplayItem.getSummary());
        values.put("name", diplayItem.getName());
        values.put("pinyin", diplayItem.getSortKey());
        values.put("type", diplayItem.getSessionType());
        values.put("istop", diplayItem.isPinned() ? 1 : 0);
        values.put("cmtype", diplayItem.getFriendFlag());
        databaseHelper.getWritableDatabase().update("displayitem", values, where, ass);
    }

    /**
     * Writes an explicit id instead of letting the database assign one, so the caller controls row
     * ids.
     */
    public final void insertDisplayItem(ConversationItem diplayItem, int id) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("userid", diplayItem.getPeerId());
        values.put("phoneid", diplayItem.getPhoneNumber());
        values.put("mood", diplayItem.getSummary());
        values.put("name", diplayItem.getName());
        values.put("pinyin", diplayItem.getSortKey());
        values.put("type", diplayItem.getSessionType());
        values.put("istop", diplayItem.isPinned() ? 1 : 0);
        values.put("cmtype", diplayItem.getFriendFlag());
        databaseHelper.getWritableDatabase().insert("displayitem", null, values);
    }

    /**
     * Deletes every row, then inserts the items with ids equal to their list positions; three
     * items get ids 0, 1 and 2. If an exception escapes before setTransactionSuccessful,
     * endTransaction rolls back and the old rows remain. An empty list leaves the table empty.
     */
    public final void replaceDisplayItems(List displayItems) {
        databaseHelper.getWritableDatabase().beginTransaction();
        try {
            databaseHelper.getWritableDatabase().delete("displayitem", null, null);
            for (int i = 0; i < displayItems.size(); i++)
                insertDisplayItem((ConversationItem) displayItems.get(i), i);

            databaseHelper.getWritableDatabase().setTransactionSuccessful();
        } finally {
            databaseHelper.getWritableDatabase().endTransaction();
        }
    }
}
