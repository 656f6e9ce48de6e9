/*
 * Fetches one thumbnail for a robot through an UploadSession, saves the received bytes to a file
 * under the account's robot folder and decodes them into a Bitmap. requestThumbnail sets the owner
 * and item ids on the session and sends a status query; the session then reports back through the
 * DataListener methods. A payload, a status failure and a download failure all end in the single
 * LoadCallback signal, which is read at that moment, so the callback has to be set by the time the
 * session replies.
 */
package com.obvalin.feiliao.datastruct;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.b.a.request.UploadSession;
import com.obdavio.client.request.listener.DataListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/** 缩略图加载 */
public final class RobotThumbnailLoader implements DataListener {

    protected RobotInfo robotInfo = null;
    /** 缩略图ID */
    public long id = 0;

    private Bitmap thumbnail = null;

    protected UploadSession session = new UploadSession();
    protected LoadCallback callback;

    public RobotThumbnailLoader(RobotInfo contact, long offset) {
        robotInfo = contact;
        id = offset;
        // Replaces the session created by the field initializer and registers this object on the
        // new one.
        session = new UploadSession();
        session.setChunkListener(this);
    }

    public final void requestThumbnail() {

        // The owner is the robot's contact id, which is its robotId.
        session.setOwnerId(robotInfo.getContactId());
        session.setItemId(id);
        session.sendStatusQuery();
    }

    @Override
    public final void onChunkData(UploadSession session, int flags, byte[] buffer) {
    }

    @Override
    public final void onStatusFailed() {
        if (callback != null) {
            callback.onLoaded();
        }
    }

    @Override
    public final void onDownloadFailed() {
        if (callback != null) {
            callback.onLoaded();
        }
    }

    @Override
    public final void onPayload(UploadSession session, byte[] payload) {

        // With a null payload, nothing is written and the thumbnail keeps its old value, but the
        // callback still fires.
        if (payload != null) {
            String fileName;
            Boolean flag = true;

            if (payload != null) {
                // Example: id 5 gives accountDir + ".robot/mulportrait/5_thumb.jpg".
                fileName = flag ? AppPaths.accountDir + ".robot/" + "mulportrait/" + id
                        + "_thumb.jpg" : "";
                File file = new File(fileName);
                BufferedOutputStream output = null;
                // Write errors are swallowed, and decoding below works from the in-memory bytes,
                // so a thumbnail can be set even when no file was written.
                try {
                    output = new BufferedOutputStream(new FileOutputStream(file));
                    output.write(payload);
                    output.flush();
                } catch (Exception e) {
                } finally {
                    if (output != null) {
                        try {
                            output.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // BitmapFactory returns null when the bytes aren't a decodable image.
            thumbnail = BitmapFactory.decodeByteArray(payload, 0, payload.length,
                    BitmapUtils.getDecodeOptions());
        }
        if (callback != null) {
            callback.onLoaded();
        }
    }

    public final void setCallback(LoadCallback callback) {
        this.callback = callback;
    }
}
