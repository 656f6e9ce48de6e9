/*
 * Uploads a recording as a sequence of byte segments and fetches recorded data back, both through
 * StreamSession objects that call back into this class. startUpload keeps the segments and opens a
 * send session; onUploadOpened sends segment 0, each onPieceStored sends the next, and sendStop
 * follows the last. onUploadComplete then merges the segments into the host's record path. On the
 * receive side, onDataReceived opens a session, onProgress buffers each piece and onDone writes
 * the buffers to that same path. The listener hears onFailure or onSuccess, and successful writes
 * and removals dispatch event 6 with code 1048579 and the account id.
 */
package com.obvalin.feiliao.datastruct;

import com.obdavio.client.request.listener.ExtendedListener;
import com.b.a.request.BlobRequest;
import com.b.a.request.StreamSession;
import com.b.a.transfer.ProgressListener;
import com.b.a.transfer.StageCallback;
import com.obvalin.feiliao.callback.EventDispatcher;
import com.obvalin.feiliao.utils.media.voice.AmrWriter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 语音发送器.
 */
public final class VoiceSender extends BlobRequest implements StageCallback,
        ProgressListener, ExtendedListener {

    /**
     * Must be non-null; most callbacks read its path, range or account id.
     */
    private VoiceHost host = null;
    private VoiceCallback listener;
    /**
     * Replaced in startUpload by the caller's own list, not a copy.
     */
    private List segments = new ArrayList();
    private StreamSession probeRequest;
    private StreamSession sendRequest;
    private StreamSession receiveRequest;
    /**
     * Upload range reported to the host in onUploadComplete; startUpload sets it to 0 and 1.
     */
    private long startPos = 0;
    private long endPos = -1;
    private int index = 0;
    /**
     * Range of the last received data, copied into the host by onDataReceived.
     */
    private long rangeStart = 0;
    private long rangeEnd = -1;
    /**
     * Pieces received through onProgress, in arrival order; cleared at each onDataReceived and
     * written out by onDone.
     */
    private final List buffers = new ArrayList();

    VoiceSender(VoiceHost voicePlayer) {
        this.host = voicePlayer;
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onCompleteFailed() {
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onUploadOpened() {
        // Restarts at segment 0; segments is non-empty here because startUpload opens no session
        // for an empty list.
        index = 0;
        sendRequest.sendData((byte[]) segments.get(0));
    }

    @Override
    public void onPieceStored() {
        // With 3 segments: open sends 0, the first two stored calls move index to 1 and 2 and send
        // those, and the third stored call reaches 3 and sends stop.
        index++;
        // 还有需要发送的数据
        if (index < segments.size()) {
            sendRequest.sendData((byte[]) segments.get(index));
        } else {
            // 将数据发送完毕
            sendRequest.sendStop();
        }
    }

    @Override
    public void onUploadComplete() {
        // The int casts keep the low 32 bits of the range.
        host.setStart((int) startPos);
        host.setEnd((int) endPos);
        String filepath = host.getRecordPath();
        // Any old recording is removed before the segments are merged into the same path. A write
        // failure is reported as a failure.
        File recordFile = new File(filepath);
        if (recordFile.exists()) {
            recordFile.delete();
        }

        // 将list合并到一起
        try {
            // On a write error the method returns after onFailure, so onLoadFinished and the event
            // are skipped.
            AmrWriter.write(segments, filepath);
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        // 这里生成文件结束
        host.onLoadFinished();
        // Success is reported only once the merged file has been written.
        if (listener != null) {
            listener.onSuccess();
        }
        // onRemoved and onDone dispatch the same event.
        EventDispatcher.getInstance().dispatch(6, 1048579,
            Long.valueOf(host.getAccountId()));
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onUnanswered() {
        // Unanswered, piece failure and request failure all report a plain failure, which is
        // dropped when no listener is set.
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onSendRejected() {
    }

    @Override
    public void onPieceFailed() {
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onRequestFailed() {
        if (listener != null) {
            listener.onFailure();
        }
    }

    @Override
    public void onRemoved() {
        // The host cancels its recording, yet the listener is still told onSuccess.
        host.cancelRecord();
        if (listener != null) {
            listener.onSuccess();
        }
        EventDispatcher.getInstance().dispatch(6, 1048579,
            Long.valueOf(host.getAccountId()));
    }

    @Override
    public void onSendFailed() {
    }

    @Override
    public void onPrepareSend() {
    }

    @Override
    public void onSendSucceeded() {
    }

    @Override
    public void onSendWaiting() {
    }

    @Override
    public void onRetry() {
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onDone() {
        // Writes the received pieces to the record path the same way onUploadComplete writes the
        // sent segments, with the same failure and success handling.
        String filepath = host.getRecordPath();
        File recordFile = new File(filepath);
        if (recordFile.exists()) {
            recordFile.delete();
        }
        try {
            AmrWriter.write(buffers, filepath);
        } catch (IOException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        host.onLoadFinished();
        if (listener != null) {
            listener.onSuccess();
        }
        EventDispatcher.getInstance().dispatch(6, 1048579,
            Long.valueOf(host.getAccountId()));
    }

    @Override
    public void onDataReceived(long offset, long length, byte[] token) {
        // Stores the range, pushes it to the host as ints, drops earlier pieces and opens a
        // receive session with the token, starting at offset 0.
        this.rangeStart = offset;
        this.rangeEnd = length;
        host.setStart((int) rangeStart);
        host.setEnd((int) rangeEnd);
        buffers.clear();
        receiveRequest = StreamSession.create(host.getAccountId(), token, offset, length, this);
        receiveRequest.sendOffset(0L);
    }

    @Override
    public void onProgress(long len, byte[] data) {
        if (data != null) {
            // Null pieces are skipped; the others are kept in arrival order for onDone.
            buffers.add(data);
        }
    }

    public void setListener(VoiceCallback listener) {
        this.listener = listener;
    }

    public void resumeUpload() {
        requestDetail(host.getAccountId());
    }

    public void startProbe() {
        // The probe session is created once with the host's range at that moment and then reused,
        // so later range changes on the host do not reach it. Each call sends a cancel on it.
        if (probeRequest == null) {
            // 创造探测请求
            probeRequest = new StreamSession(host.getAccountId(), null,
                host.getStart(), host.getEnd(), null, this);
            probeRequest.setProgressListener((ProgressListener) this);
        }
        probeRequest.sendCancel();
    }

    public void startUpload(List data) {
        // An empty list returns without opening a session, so no callback follows. Otherwise clear
        // runs on the old list before it is replaced, so the list from an earlier call is emptied.
        if (data.size() != 0) {
            this.startPos = 0;
            this.endPos = 1;
            this.segments.clear();
            this.segments = data;
            /*
             * 创造发送请求
             */
            sendRequest = new StreamSession(host.getAccountId(), null, 0L, 1L, null, this);
            sendRequest.upload();
        }
    }
}
