package com.obvalin.feiliao.ui.activity.chat;

import android.graphics.Bitmap;

import com.obvalin.feiliao.datastruct.ad.SyncRecord;
import com.obvalin.feiliao.adschedule.AdListener;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;

final class ChatNavigateImageCallback implements AdListener {

    final ChatNavigateActivity activity;

    private boolean loaded;

    ChatNavigateImageCallback(ChatNavigateActivity activity) {
        this.activity = activity;
        loaded = false;
    }

    @Override
    public void onAdChanged(SyncRecord record) {
        try {
            // The semaphore lets only one record be handled at a time.
            activity.imageLock.acquire();
        }
        catch(InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return;
        }
        Bitmap bitmap = null;
        // A null record or a paused activity only clears the background.
        if (record != null && !activity.isPaused) {
            String extra = record.getExtra();
            // A blank image path or a failed decode queues the record for download and
            // clears the background.
            if (!StringUtils.isBlank(extra) && (bitmap = BitmapUtils.decodeFile(extra)) != null) {
                activity.showBitmap(bitmap);
                // report the first display only once
                if (!StringUtils.isBlank(record.getName()) && !loaded) {
                    System.out.println("report called!!!");
                    activity.retryQueue.saveEntry(record.getName(), (byte) 1);
                    loaded = true;
                }
                // adRecord is set only after its image is shown, so a click acts on a visible
                // record.
                activity.adRecord = record;
            } else {
                activity.contactSync.queueDownload(record);
                activity.postUiRefresh();
            }
        } else {
            activity.postUiRefresh();
        }
        activity.imageLock.release();
    }
}
