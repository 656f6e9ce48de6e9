/*
 * Loads notification sounds from a local SQLite file, plays the default notification ringtone and
 * vibrates. The first getInstance call opens files/sound.db, copying it from the raw sound
 * resource when the open fails, and then reads each row into the static sounds map keyed by kind.
 * getSoundData returns a kind's bytes. getPlayer writes given bytes to a cache-directory temp file
 * and wraps it in a prepared MediaPlayer cached per sound id. The ringtone is resolved once and
 * kept in a static field.
 */
package com.obvalin.feiliao.utils.system;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.BinaryPayload;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.felio.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 音频工具类
 * 
 */
public final class SoundManager {
	private Vibrator vibrator = null;
	/**
	 * Maps each sound kind from column 0 of the sound table to a BinaryPayload holding its blob;
	 * only loadSounds fills it.
	 */
	private static HashMap sounds = new HashMap(); // 声音列表
	private static SoundManager instance = null; // 类实例
	private static SQLiteDatabase database = null; // 本地SQLite数据库
	private final static Map playerCache = new WeakHashMap(); // 播放器缓存
	public static Ringtone ringtone;
	AudioManager audioManager = null;

	/**
	 * 构造方法
	 * 
	 */
	private SoundManager() {
		try {
			// Opening read-write throws SQLiteException when the file is absent, which triggers
			// the copy from resources and a second open.
			database = SQLiteDatabase.openDatabase(AppCore.getInstance()
					.getFilesDir()
					+ "/sound.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS
					| SQLiteDatabase.OPEN_READWRITE);
		} catch (final SQLiteException e) {
			try {
				copySoundDatabase();
				database = SQLiteDatabase.openDatabase(AppCore.getInstance()
						.getFilesDir()
						+ "/sound.db", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS
						| SQLiteDatabase.OPEN_READWRITE);
			} catch (final IOException e1) {
				Logger.logErrorWithTag("SoundManager", "export sound.db failed!");
				e1.printStackTrace();
			} catch (final SQLiteException e1) {
				Logger.logErrorWithTag("SoundManager", "open sound.db failed!");
				e1.printStackTrace();
			}
		}
		// Runs even when no database opened; the null database makes the query throw, which
		// loadSounds catches, leaving sounds empty.
		loadSounds();
	}

	/**
	 * 对象实例
	 * 
	 * @return
	 */
	public static SoundManager getInstance() {
		// Builds the single instance on the first call, and that call also performs the database
		// open and the sound load.
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	/**
	 * 创建临时文件
	 * 
	 * @param soundData
	 * @param sound
	 * @param context
	 * @return
	 */
	private static FileDescriptor writeToTempFile(final byte[] soundData,
			final int sound, final Context context) {
		FileDescriptor fd = null;
		try {
			// The temp file name is built from the sound id, and the file lives in the cache
			// directory; deleteOnExit removes it only when the VM exits normally.
			final File tempOgg = File.createTempFile("sound" + sound, "ogg",
					context.getCacheDir());
			tempOgg.deleteOnExit();
			final FileOutputStream fos = new FileOutputStream(tempOgg);
			try {
				fos.write(soundData);
			} finally {
				fos.close();
			}
			// The input stream is left open so the returned descriptor remains valid for
			// MediaPlayer.setDataSource; null is returned when any file step throws.
			final FileInputStream fis = new FileInputStream(tempOgg);
			fd = fis.getFD();
		} catch (final IOException e) {
			e.printStackTrace();
		}
		return fd;
	}

	/**
	 * 获取音频数据
	 * 
	 * @param kind
	 * @return
	 */
	public static byte[] getSoundData(final int kind) {
		// Expects kind to be a key loaded from the sound table; for a missing kind the map returns
		// null and the getData call on it throws.
		return ((BinaryPayload) sounds.get(kind)).getData();
	}

	/**
	 * 
	 * 获取指定音频的播放器实例
	 * 
	 * @param context
	 * @param soundData
	 * @param sound
	 * @return
	 */
	static MediaPlayer getPlayer(final Context context,
			final byte[] soundData, final int sound) {
		// Use cached MediaPlayer.
		MediaPlayer player = (MediaPlayer) playerCache.get(sound);
		// A cached player is returned as it is, without being reset or prepared again.
		if (player == null) {
			player = new MediaPlayer();
			try {
				player.setDataSource(SoundManager.writeToTempFile(soundData,
						sound, context));
				player.prepare();
			} catch (final IllegalArgumentException e) {
				e.printStackTrace();
			} catch (final IllegalStateException e) {
				e.printStackTrace();
			} catch (final IOException e) {
				e.printStackTrace();
			}
			// Cached after the setup attempt, whatever its outcome, so later calls for this id
			// return the same instance.
			playerCache.put(sound, player);
		}
		return player;
	}

	/**
	 * 从raw资源拷贝音频数据库到应用文件目录
	 * 
	 * @throws IOException
	 */
	private static void copySoundDatabase() throws IOException {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = AppCore.getInstance().getResources()
					.openRawResource(R.raw.sound);
			fos = AppCore.getInstance().openFileOutput("sound.db");
			// Copies in 128-byte chunks until read returns 0 or -1.
			final byte[] buffer = new byte[128];
			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				fos.write(buffer, 0, count);
			}
		} catch (final Exception e) {
			e.printStackTrace();
			// Deletes the partial copy so the next open does not find a truncated database, then
			// rethrows, wrapping non-IO errors in IOException.
			new File(AppCore.getInstance().getFilesDir(), "sound.db").delete();
			if (e instanceof IOException) {
				throw (IOException) e;
			}
			throw new IOException(e);
		} finally {
			// The finally block flushes and closes the output, then closes the input, both after
			// success and after a rethrow.
			if (fos != null) {
				fos.flush();
				fos.close();
			}
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * 载入音频文件
	 */
	private static void loadSounds() {
		Cursor cursor = null;
		try {
			cursor = database.query("sound", null, null, null, null, null, null);
			while (cursor.moveToNext()) {
				// Column 0 is the kind and column 1 the audio blob; a repeated kind overwrites the
				// earlier row.
				final int kind = cursor.getInt(0);
				final byte[] data = cursor.getBlob(1);
				final BinaryPayload payload = new BinaryPayload();
				payload.setData(data);
				payload.setKind(kind);
				sounds.put(kind, payload);
			}
		} catch (final Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 震动
	 */
	public void vibrate() {
		if (vibrator == null) {
			vibrator = (Vibrator) AppCore.getInstance().getSystemService(
					Context.VIBRATOR_SERVICE);
		}
		// Waits 1 ms and then vibrates for 500 ms; a repeat index of -1 plays the pattern once.
		long pattern[] = { 1, 500 };
		vibrator.vibrate(pattern, -1);
	}

	/**
	 * 播放默认通知铃声，取不到时在后台播放内置音频
	 */
	public void playRingtone() {
		long start;
		// Only a successful lookup is cached, so while no default ringtone resolves, every call
		// repeats the lookup and the fallback.
		if (ringtone == null) {
			final Uri url = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			ringtone = RingtoneManager.getRingtone(AppCore.getInstance()
					.getApplication(), url);
			if (ringtone == null) {
				start = System.currentTimeMillis();
				// A single-thread executor runs PlayRingtoneTask off the caller's thread; shutdown
				// lets the submitted task finish and then ends the thread.
				final ExecutorService executor = Executors.newSingleThreadExecutor();
				executor.execute(new PlayRingtoneTask(this));
				executor.shutdown();
				// The logged cost covers only the submission, not the playback.
				Logger.logDebugWithTag("SoundManager", "play sound.cost="
						+ (System.currentTimeMillis() - start));
				return;
			} else {
				// Plays on the ring stream, so the ringer volume setting controls its volume.
				ringtone.setStreamType(AudioManager.STREAM_RING);
			}
		}
		ringtone.play();
	}
}
