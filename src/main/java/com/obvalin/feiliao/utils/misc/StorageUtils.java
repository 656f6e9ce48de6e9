/*
 * Checks on the primary external storage, plus a blank-string test and a minutes/seconds duration
 * formatter; the storage checks query the mount state on every call.
 */
package com.obvalin.feiliao.utils.misc;

import java.io.File;

import android.os.Environment;
import android.os.StatFs;

import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * 判断存储相关工具类
 * 
 */
public final class StorageUtils {

    /**
     * 判断外部存储是否可用
     * 
     * @return true:可用 false:不可用
     */
    public static boolean isExternalStorageAvailable() {
        final String sdStatus = Environment.getExternalStorageState();
        boolean flag = true;
        // Any state but mounted counts as unavailable and also shows a short toast.
        if (!sdStatus.equals("mounted")) {
            ToastUtils.showShortResource(R.string.chat_image_no_sdcard);
            flag = false;
        }
        return flag;
    }

    /**
     * 判断剩余空间是否够用
     * 
     * @param sizeInMega
     * @return true:不够 false:足够
     */
    public static boolean isFreeSpaceLessThan(final int sizeInMega) {
        if (Environment.getExternalStorageState().equals("mounted")) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // Free bytes are truncated to whole megabytes, so 1.9 MB free counts as 1.
            return ((availCount * blockSize) / (1024 * 1024)) < sizeInMega;
        }
        // Unmounted storage reports enough space.
        return false;
    }

    public static boolean isNullOrEmpty(final String value) {
        // Whitespace-only text and the literal word null also count as empty.
        return (value == null) || ("".equals(value.trim())) || ("null".equals(value));
    }
    
    public static String formatDuration(int time){
    	// 125 gives 2′ 5″, while anything up to 59 shows seconds only.
    	if (time>59) {
    		int m = time/60;
			int s = time%60;
			return m+"′ "+s+"″";
		}else {
			return time+"″";
		}
    }

}
