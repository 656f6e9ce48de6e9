/*
 * Maps rows of the "pieces" table to Piece objects and back through one shared set of column
 * names. fromCursor turns the current cursor row into a subclass, and queryAll walks the whole
 * table through it. insert, update and delete write rows built from a piece's getters, adding
 * subclass-specific columns when the content type is 2 or 3. Rows are matched on "pieceindex":
 * insert reads that value back from the new row into the piece, and update and delete match on it.
 * A piece therefore needs its index from insert or queryAll before update or delete can find its
 * row.
 */
package com.obvalin.feiliao.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obvalin.feiliao.dao.database.DatabaseHelper;
import com.obvalin.feiliao.dao.database.DatabaseManager;
import com.obvalin.feiliao.datastruct.Piece;
import com.obvalin.feiliao.datastruct.FileTransferTask;
import com.obvalin.feiliao.datastruct.TextPiece;
import com.obvalin.feiliao.datastruct.VoiceMessageTask;
import com.obvalin.feiliao.utils.misc.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the "pieces" table in the message database. The "piececontenttype" column picks
 * the subclass a row becomes: 1 is TextPiece, 2 is FileTransferTask and 3 is VoiceMessageTask.
 */
public final class PieceDao {
	/**
	 * Message database helper from DatabaseManager; queryAll and insert ask it for a readable
	 * database on each call.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Writable handle opened once in the constructor and used for every insert, update and delete.
	 */
	private SQLiteDatabase db;

	/**
	 * Reads the row the cursor is already positioned on, so the caller moves the cursor. The
	 * shared columns are read for all three types, the file and attachment columns only for types
	 * 2 and 3, and the voice columns only for 3. Any other content type gives null, which queryAll
	 * adds to its list as is.
	 */
	private static Piece fromCursor(Cursor cursor) {
		Piece piece = null;
		int contentType = cursor.getInt(cursor
				.getColumnIndex("piececontenttype"));
		if (contentType == 1) {
			TextPiece textPiece = new TextPiece();
			textPiece.setPieceType(cursor.getInt(cursor.getColumnIndex("piecetype")));
			textPiece.setContentType(cursor.getInt(cursor
					.getColumnIndex("piececontenttype")));
			textPiece.setPieceId(cursor.getLong(cursor.getColumnIndex("pieceid")));
			textPiece.setIndex(cursor
					.getInt(cursor.getColumnIndex("pieceindex")));
			textPiece.setUserId(cursor.getLong(cursor
					.getColumnIndex("pieceuserid")));
			textPiece.setDateTime(cursor.getLong(cursor
					.getColumnIndex("piecedatetime")));
			textPiece.setStatus(cursor.getInt(cursor.getColumnIndex("piecestatus")));
			textPiece.setContent(cursor.getString(cursor
					.getColumnIndex("piececontent")));

			textPiece.setSenderName(cursor.getString(cursor
					.getColumnIndex("piecename")));
			textPiece.setProvince(cursor.getString(cursor
					.getColumnIndex("pieceprovince")));
			textPiece.setOrigin(cursor.getInt(cursor.getColumnIndex("pieceorigin")));

			textPiece.setUrl(cursor.getString(cursor.getColumnIndex("pieceurl")));
			piece = textPiece;
		} else if (contentType == 2) {
			FileTransferTask imagePiece = new FileTransferTask();
			imagePiece.setPieceType(cursor.getInt(cursor.getColumnIndex("piecetype")));
			imagePiece.setContentType(cursor
					.getInt(cursor.getColumnIndex("piececontenttype")));
			imagePiece.setPieceId(cursor.getLong(cursor.getColumnIndex("pieceid")));
			imagePiece.setIndex(cursor
					.getInt(cursor.getColumnIndex("pieceindex")));
			imagePiece.setUserId(cursor
					.getLong(cursor.getColumnIndex("pieceuserid")));
			imagePiece.setDateTime(cursor
					.getLong(cursor.getColumnIndex("piecedatetime")));
			imagePiece.setStatus(cursor.getInt(cursor.getColumnIndex("piecestatus")));
			imagePiece.setContent(cursor
					.getString(cursor.getColumnIndex("piececontent")));

			imagePiece.setFilePath(cursor.getString(cursor
					.getColumnIndex("piecefilepath")));
			imagePiece.setOutputPath(cursor.getString(cursor
					.getColumnIndex("piecethumbpath")));
			imagePiece.setMapSize(cursor.getInt(cursor
					.getColumnIndex("pieceimagesize")));
			imagePiece.setChunkSize(cursor.getInt(cursor
					.getColumnIndex("piecepackagesize")));
			// Attachment ids are stored as hex text, the form insert and update write with
			// bytesToHex, and are turned back into bytes here.
			imagePiece.setAttachmentId(StringUtils.hexToBytes(cursor.getString(cursor
					.getColumnIndex("pieceattachmentid"))));
			imagePiece.setState(cursor.getInt(cursor
					.getColumnIndex("pieceattachmentstatus")));

			imagePiece.setSenderName(cursor.getString(cursor
					.getColumnIndex("piecename")));
			imagePiece.setProvince(cursor.getString(cursor
					.getColumnIndex("pieceprovince")));
			imagePiece.setOrigin(cursor.getInt(cursor.getColumnIndex("pieceorigin")));

			imagePiece.setUrl(cursor.getString(cursor.getColumnIndex("pieceurl")));
			piece = imagePiece;
		} else if (contentType == 3) {
			VoiceMessageTask p = new VoiceMessageTask();
			p.setPieceType(cursor.getInt(cursor.getColumnIndex("piecetype")));
			p.setContentType(cursor.getInt(cursor.getColumnIndex("piececontenttype")));
			p.setPieceId(cursor.getLong(cursor.getColumnIndex("pieceid")));
			p.setIndex(cursor.getInt(cursor.getColumnIndex("pieceindex")));
			p.setUserId(cursor.getLong(cursor.getColumnIndex("pieceuserid")));
			p.setDateTime(cursor.getLong(cursor.getColumnIndex("piecedatetime")));
			p.setStatus(cursor.getInt(cursor.getColumnIndex("piecestatus")));
			p.setContent(cursor.getString(cursor.getColumnIndex("piececontent")));
			p.setFilePath(cursor.getString(cursor.getColumnIndex("piecefilepath")));
			// The voice start time lives in the "piecevoicemode" column; insert and update write
			// it there too, so both sides must change together.
			p.setStartTime(cursor.getLong(cursor.getColumnIndex("piecevoicemode")));
			p.setSize(cursor.getLong(cursor
					.getColumnIndex("piecevoiceframesize")));
			p.setLastClipNum(cursor.getInt(cursor
					.getColumnIndex("piecevoicelastclipnum")));
			// attachment
			p.setAttachmentId(StringUtils.hexToBytes(cursor.getString(cursor
					.getColumnIndex("pieceattachmentid"))));
			p.setState(cursor.getInt(cursor
					.getColumnIndex("pieceattachmentstatus")));

			p.setSenderName(cursor.getString(cursor
					.getColumnIndex("piecename")));
			p.setProvince(cursor.getString(cursor
					.getColumnIndex("pieceprovince")));
			p.setOrigin(cursor.getInt(cursor.getColumnIndex("pieceorigin")));

			p.setUrl(cursor.getString(cursor.getColumnIndex("pieceurl")));

			piece = p;
		}
		return piece;
	}

	/**
	 * Opens the writable database once per instance rather than on each write.
	 */
	public PieceDao() {
		dbHelper = DatabaseManager.getInstance().getMessageDb();
		db = dbHelper.getWritableDatabase();
	}

	/**
	 * Returns every row, in no set order since the query has no ORDER BY. Any exception, even one
	 * thrown partway through the loop, drops the rows read so far and returns an empty list, so a
	 * failed read looks the same as an empty table.
	 */
	public final List queryAll() {
		List result = new ArrayList();
		try {
			Cursor cursor = dbHelper.getReadableDatabase().query(
					"pieces", null, null, null, null, null, null);
			try {
				while (cursor.moveToNext()) {
					result.add(fromCursor(cursor));
				}
			} finally {
				// Closed in the inner finally so the cursor is released even when fromCursor
				// throws.
				cursor.close();
			}
		} catch (Exception e) {
			result = new ArrayList();
		}
		return result;
	}

	/**
	 * Writes a new row from the piece, then copies the database-assigned pieceindex back into it;
	 * pieceindex is never put in the values, so the table supplies it. The casts for types 2 and 3
	 * run outside the try, so a piece whose content type does not match its class throws
	 * ClassCastException to the caller. Any database error inside the try is swallowed and leaves
	 * the index untouched.
	 */
	public final void insert(Piece piece) {
		Cursor cursor = null;

		ContentValues values = new ContentValues();
		values.put("piecetype", piece.getPieceType());
		values.put("piececontenttype", piece.getContentType());
		values.put("pieceid", piece.getPieceId());
		values.put("pieceuserid", piece.getUserId());
		values.put("piecedatetime", piece.getDateTime());
		values.put("piecestatus", piece.getStatus());
		values.put("piececontent", piece.getContent());

		values.put("piecename", piece.getSenderName());
		values.put("pieceprovince", piece.getProvince());
		values.put("pieceorigin", piece.getOrigin());

		values.put("pieceurl", piece.getUrl());
		// Type 1 adds no extra columns, so its file, attachment and voice columns are left for the
		// table to fill.
		if (piece.getContentType() == 2) {
			FileTransferTask p = (FileTransferTask) piece;
			values.put("piecefilepath", p.getFilePath());
			values.put("piecethumbpath", p.getOutputPath());
			values.put("pieceimagesize", p.getMapSize());
			values.put("piecepackagesize", p.getChunkSize());

			values.put("pieceattachmentid",
					StringUtils.bytesToHex(p.getAttachmentId()));
			values.put("pieceattachmentstatus", p.getState());
		} else if (piece.getContentType() == 3) {
			VoiceMessageTask p = (VoiceMessageTask) piece;
			values.put("piecefilepath", p.getFilePath());
			values.put("pieceattachmentid",
					StringUtils.bytesToHex(p.getAttachmentId()));
			values.put("pieceattachmentstatus", p.getState());
			values.put("piecevoicemode", Long.valueOf(p.getStartTime()));
			values.put("piecevoiceframesize", Long.valueOf(p.getSize()));
			values.put("piecevoicelastclipnum", Long.valueOf(p.getLastClipNum()));
		}

		try {
			// insert returns the SQLite rowid, which the query below uses to find this same row.
			long rowId = db.insert("pieces", null, values);
			// read back the inserted row to learn the index assigned by the database
			cursor = dbHelper.getReadableDatabase().query("pieces",
					null, "rowid=?", new String[] { String.valueOf(rowId) },
					null, null, null);
			// A failed insert returns -1, which matches no row, so the index is kept.
			if (cursor.moveToFirst()) {
				piece.setIndex(cursor.getInt(cursor
						.getColumnIndex("pieceindex")));
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Rewrites the row whose pieceindex equals piece.getIndex(); pieceindex is not in the values,
	 * so it never changes. For type 1 only the shared columns are written, leaving that row's
	 * file, attachment and voice columns as they were. If no row has that index, nothing changes
	 * and no error is raised.
	 */
	public final void update(Piece piece) {
		ContentValues values = new ContentValues();
		values.put("piecetype", piece.getPieceType());
		values.put("piececontenttype", piece.getContentType());
		values.put("pieceid", piece.getPieceId());
		values.put("pieceuserid", piece.getUserId());
		values.put("piecedatetime", piece.getDateTime());
		values.put("piecestatus", piece.getStatus());
		values.put("piececontent", piece.getContent());

		values.put("piecename", piece.getSenderName());
		values.put("pieceprovince", piece.getProvince());
		values.put("pieceorigin", piece.getOrigin());

		values.put("pieceurl", piece.getUrl());

		if (piece.getContentType() == 2) {
			FileTransferTask p = (FileTransferTask) piece;
			values.put("piecefilepath", p.getFilePath());
			values.put("piecethumbpath", p.getOutputPath());
			values.put("pieceimagesize", p.getMapSize());
			values.put("piecepackagesize", p.getChunkSize());

			values.put("pieceattachmentid",
					StringUtils.bytesToHex(p.getAttachmentId()));
			values.put("pieceattachmentstatus", p.getState());
		} else if (piece.getContentType() == 3) {
			VoiceMessageTask p = (VoiceMessageTask) piece;
			values.put("piecefilepath", p.getFilePath());
			values.put("pieceattachmentid",
					StringUtils.bytesToHex(p.getAttachmentId()));
			values.put("pieceattachmentstatus", p.getState());
			values.put("piecevoicemode", Long.valueOf(p.getStartTime()));
			values.put("piecevoiceframesize", Long.valueOf(p.getSize()));
			values.put("piecevoicelastclipnum", Long.valueOf(p.getLastClipNum()));
		}

		db.update("pieces", values, "pieceindex=?",
				new String[] { String.valueOf(piece.getIndex()) });
	}

	/**
	 * Removes rows whose pieceindex equals the piece's index, the same key update matches on.
	 */
	public final void delete(Piece piece) {
		db.delete("pieces",
				"pieceindex=" + ((Integer) piece.getIndex()).toString(),
				null);
	}
}
