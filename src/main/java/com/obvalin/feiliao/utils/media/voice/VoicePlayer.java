package com.obvalin.feiliao.utils.media.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.obvalin.feiliao.ui.activity.discover.nearby.AroundPrefs;
import com.obvalin.feiliao.utils.misc.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's one voice player and recorder. Playback goes through VoicePlaybackManager and may go on while
 * data still arrives (write); the listener hears of start, stop and error on the main thread.
 * Recording takes 8 kHz mono from the microphone, changes the pitch of the chosen voice mode and
 * hands AMR data and the sound level to the data listener.
 */
public final class VoicePlayer {
    private static final int SAMPLE_RATE = 8000;
    /** 20 ms of samples, the length of one AMR frame. */
    private static final int FRAME_SAMPLES = 160;
    /** The AMR mode voices are recorded in. */
    private static final int RECORD_AMR_MODE = 1;

    private static VoicePlayer instance;

    /** Told when playback starts and ends; may be cleared to null. */
    public VoicePlaybackListener listener;
    /** Set while the proximity sensor steers the playback. */
    public boolean sensorActive;

    private final VoicePlaybackManager player = new VoicePlaybackManager();
    private VoiceDataListener dataListener;
    private AudioOutputRoute route = AudioOutputRoute.PlayWithSpeaker;
    private volatile boolean playing;
    private boolean paused;
    private int expectedLength;
    private int writtenLength;
    private volatile Thread recorder;

    private int generation;

    private VoicePlayer() {
    }

    public static synchronized VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    public boolean isPlaying() {
        return playing && !paused;
    }

    /**
     * Plays a voice file of the given length in bytes.
     */
    public void play(String path, int length) {
        byte[] data = FileUtils.readBytes(new File(path));
        if (data == null) {
            if (listener != null) {
                listener.onError();
            }
            return;
        }
        start(length);
        write(data);
    }

    /**
     * Plays voice data of the given length in bytes; while less has come, the rest is awaited
     * through write.
     */
    public void play(List chunks, int length) {
        start(length);
        for (Object chunk : chunks) {
            write((byte[]) chunk);
        }
        if (chunks.isEmpty() && length <= 0) {
            player.finish(false);
        }
    }

    /**
     * More data for the voice playing; an empty chunk means no more will come.
     */
    public void write(byte[] data) {
        if (!playing) {
            return;
        }
        if (data.length == 0) {
            player.finish(false);
            return;
        }
        player.writeData(data);
        writtenLength += data.length;
        if (writtenLength >= expectedLength) {
            player.finish(false);
        }
    }

    /**
     * Ends the playback: with cancel at once, without it once the data written is played.
     */
    public void stop(boolean cancel) {
        player.finish(cancel);
    }

    /**
     * Drops what is left of a playback that has ended.
     */
    public void stop() {
        player.finish(true);
        playing = false;
    }

    /**
     * Holds the playback where it is, or goes on from there.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
        player.sendMessage(paused ? "pause" : "resume");
    }

    /**
     * Near the ear the voice goes to the phone receiver, otherwise to the speaker; it applies
     * from the next playback. The chat's earpiece setting (USER_PLAY_MODE) sends every voice to
     * the receiver.
     */
    public void setProximityState(boolean near) {
        route = near ? AudioOutputRoute.PlayWithPhoneReceiver : AudioOutputRoute.PlayWithSpeaker;
    }

    public void setPlaybackListener(VoicePlaybackListener listener) {
        this.listener = listener;
    }

    public void setDataListener(VoiceDataListener dataListener) {
        this.dataListener = dataListener;
    }

    /**
     * Starts recording with the voice mode (the tempo change of a ResourceTable.voiceModes row or
     * a RecordActivity effect, 0 for none) as the voice change; the recording is kept in the file
     * at the path.
     */
    public void startRecord(String path, int voiceMode) {
        stopRecord();
        VoiceConfig config = new VoiceConfig();
        config.filePath = path;
        config.sampleRate = SAMPLE_RATE;
        config.amrMode = RECORD_AMR_MODE;
        config.tempo = voiceMode;
        config.soundTouchEnabled = config.tempo != 0;
        Thread thread = new Thread(new RecordLoop(config), "VoiceRecorder");
        recorder = thread;
        thread.start();
    }

    public void stopRecord() {
        Thread thread = recorder;
        recorder = null;
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void start(int length) {
        player.finish(true);
        player.setListener(new PlaybackState(++generation));
        expectedLength = length;
        writtenLength = 0;
        paused = false;
        playing = true;
        player.prepare(0, AroundPrefs.loadBoolean("USER_PLAY_MODE", false) ? AudioOutputRoute.PlayWithPhoneReceiver : route);
        player.startPlayback();
    }

    /**
     * Passes one playback's events on to the listener; only the latest playback's end clears
     * the playing state.
     */
    private final class PlaybackState implements VoicePlaybackListener {
        private final int id;

        PlaybackState(int id) {
            this.id = id;
        }

        @Override
        public void onStart() {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onStop() {
            if (id == generation) {
                playing = false;
            }
            if (listener != null) {
                listener.onStop();
            }
        }

        @Override
        public void onError() {
            if (id == generation) {
                playing = false;
            }
            if (listener != null) {
                listener.onError();
            }
        }
    }

    /**
     * Reads the microphone until stopRecord, encoding every read to AMR.
     */
    private final class RecordLoop implements Runnable {
        private final VoiceConfig config;

        RecordLoop(VoiceConfig config) {
            this.config = config;
        }

        @Override
        public void run() {
            VoiceDataListener listener = dataListener;
            int bufferSize = Math.max(AudioRecord.getMinBufferSize(config.sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT), FRAME_SAMPLES * 2 * 10);
            AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, config.sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            long session = OpenCoreAmr.openEncodeSession();
            List<byte[]> recorded = new ArrayList<byte[]>();
            try {
                OpenCoreAmr.encodeSessionSetAmrMode(session, config.amrMode, 0f);
                if (config.soundTouchEnabled) {
                    OpenCoreAmr.encodeSessionEnableSoundTouch(session, config.sampleRate, config.tempo);
                }
                record.startRecording();
                if (listener != null) {
                    listener.onStart();
                }
                short[] pcm = new short[FRAME_SAMPLES * 10];
                while (recorder == Thread.currentThread()) {
                    int count = record.read(pcm, 0, pcm.length);
                    if (count <= 0) {
                        continue;
                    }
                    byte[] amr = OpenCoreAmr.encodeSessionEncode(session, pcm, 0, count);
                    if (amr != null && amr.length > 0) {
                        recorded.add(amr);
                    }
                    if (listener != null) {
                        if (amr != null && amr.length > 0) {
                            listener.onData(amr, amr.length);
                        }
                        listener.onProgress(level(pcm, count));
                    }
                }
                record.stop();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } finally {
                record.release();
                OpenCoreAmr.closeEncodeSession(session);
                try {
                    AmrWriter.write(recorded, config.filePath);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onStop();
                }
            }
        }
    }

    /**
     * The mean size of the samples, 0 for silence up to 32767.
     */
    private static int level(short[] pcm, int count) {
        long sum = 0;
        for (int i = 0; i < count; i++) {
            sum += Math.abs(pcm[i]);
        }
        return (int) (sum / count);
    }
}
