/*
 * Checks that external storage is mounted, returns its root path with a trailing separator, and
 * tests whether its free space reaches 1000 bytes.
 */
package com.obvalin.feiliao.utils.system;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public final class StorageUtils {
	
	/**
	 * 判断SDCard是否已安装
	 * 
	 * @return
	 */
	public static boolean isExternalStorageMounted() {
		boolean ret = true;
		String state = Environment.getExternalStorageState();
		// Any state other than mounted, read-only included, counts as not mounted.
		if(!state.equals(Environment.MEDIA_MOUNTED)) {
			ret = false; 
		}
		return ret;
	}
	
	/**
	 * 获取SDCard的目录路径
	 * 
	 * @return
	 */
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().getPath() + File.separator;
	}
	
	/**
	 *  判断SD卡是否有足够的空间
	 *  
	 * @return
	 */
	public static boolean hasEnoughStorage() {
		boolean ret = false;
		if (isExternalStorageMounted()) {
			String sdcard = getExternalStoragePath(); 
			StatFs statFs = new StatFs(sdcard);
			long blocSize = statFs.getBlockSize();
			long availaBlock = statFs.getAvailableBlocks();
			// Both factors are already longs, so the product does not overflow int; for example
			// 4096-byte blocks with 1 free block give 4096, which is enough, while 0 free blocks
			// give 0.
			long availableSize = blocSize * availaBlock;
			if (availableSize >= 1000) {
				ret = true;
			}
		}
		return ret;
	}

}
