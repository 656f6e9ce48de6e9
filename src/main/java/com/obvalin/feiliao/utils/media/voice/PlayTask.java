package com.obvalin.feiliao.utils.media.voice;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;

/**
 * Plays the AMR data written to it while it is written: whole frames are decoded to 8 kHz mono
 * PCM and played on the speaker or the phone receiver. It ends once all data is played after
 * finish, or at once on abort; the player's listener at its start hears of the start and the end on the main
 * thread, and of an error instead of the end.
 */
final class PlayTask extends AsyncTask<PlaybackParams, Void, Boolean> {
    private static final int SAMPLE_RATE = 8000;

    private final PlaybackParams params;
    private final VoicePlaybackListener listener;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();
    private final AudioCursor cursor;
    private boolean finished;
    private volatile boolean aborted;
    private AudioTrack track;

    PlayTask(VoicePlaybackManager owner, PlaybackParams params) {
        this.params = params;
        this.listener = owner.getListener();
        this.cursor = new AudioCursor(owner, 0);
        this.cursor.readPosition = params.startPosition;
    }

    synchronized void writeData(byte[] bytes) {
        data.write(bytes, 0, bytes.length);
        cursor.length = data.size();
        notifyAll();
    }

    /**
     * No more data will come; what was written still plays.
     */
    synchronized void finish() {
        finished = true;
        notifyAll();
    }

    synchronized void abort() {
        aborted = true;
        notifyAll();
    }

    /**
     * "pause" holds the playback where it is and "resume" goes on from there.
     */
    synchronized void sendMessage(String command) {
        if (track == null) {
            return;
        }
        if ("pause".equals(command)) {
            track.pause();
        } else if ("resume".equals(command)) {
            track.play();
        }
    }

    @Override
    protected void onPreExecute() {
        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    protected Boolean doInBackground(PlaybackParams... unused) {
        int stream = params.route == AudioOutputRoute.PlayWithPhoneReceiver ? AudioManager.STREAM_VOICE_CALL
                : AudioManager.STREAM_MUSIC;
        int bufferSize = Math.max(AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT), SAMPLE_RATE);
        long session = 0;
        try {
            synchronized (this) {
                track = new AudioTrack(stream, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
                track.play();
            }
            session = OpenCoreAmr.openDecodeSession();
            boolean modeSet = false;
            while (true) {
                byte[] bytes;
                int start;
                int end;
                synchronized (this) {
                    while (!aborted && !finished && completeFrames() == cursor.readPosition) {
                        wait();
                    }
                    end = completeFrames();
                    if (aborted || end == cursor.readPosition) {
                        break;
                    }
                    bytes = data.toByteArray();
                    start = cursor.readPosition;
                    cursor.readPosition = end;
                }
                if (!modeSet) {
                    OpenCoreAmr.decodeSessionSetAmrMode(session, frameMode(bytes[start]));
                    modeSet = true;
                }
                short[] pcm = OpenCoreAmr.decodeSessionDecode(session, bytes, start, end - start);
                PcmBuffer buffer = pcm == null ? new PcmBuffer() : new PcmBuffer(pcm, pcm.length);
                if (!buffer.empty) {
                    track.write(buffer.samples, buffer.offset, buffer.count);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (session != 0) {
                OpenCoreAmr.closeDecodeSession(session);
            }
            synchronized (this) {
                if (track != null) {
                    if (!aborted) {
                        track.stop();
                    }
                    track.release();
                    track = null;
                }
            }
        }
    }

    @Override
    protected void onPostExecute(Boolean played) {
        if (listener != null) {
            if (played) {
                listener.onStop();
            } else {
                listener.onError();
            }
        }
    }

    /**
     * The end of the last whole frame written, counting from the read position; each frame's
     * first byte gives its mode and so its size.
     */
    private int completeFrames() {
        byte[] bytes = data.toByteArray();
        int position = cursor.readPosition;
        while (position < bytes.length) {
            int mode = frameMode(bytes[position]);
            int size = mode < 8 ? OpenCoreAmr.getFrameSize(mode) : 1;
            if (position + size > bytes.length) {
                break;
            }
            position += size;
        }
        return position;
    }

    private static int frameMode(byte header) {
        return (header >> 3) & 0x0F;
    }
}
