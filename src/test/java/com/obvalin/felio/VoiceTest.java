package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.ui.activity.RecordActivity;
import com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity;
import com.obvalin.feiliao.utils.media.voice.OpenCoreAmr;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Voices: the microphone is Robolectric's AudioRecord fed with a tone the test makes; what is
 * recorded is AMR (felio-sound) that decodes back to the tone's length, changed by the voice
 * changer's tempo.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceTest
{
    private static final int RATE = 8000;

    @After
    public void tearDown() throws Exception
    {
        ShadowAudioRecord.clearSource();
        AppHost.reset();
    }

    /** Samples the microphone has given since the last take began. */
    private static final int[] heard = { 0 };

    /** A microphone that hears two seconds of a 440 Hz tone, then nothing. */
    private static void twoSecondsOfTone()
    {
        heard[0] = 0;
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
        {
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking)
            {
                int n = Math.min(size, 2 * RATE - heard[0]);
                for (int i = 0; i < n; i++, heard[0]++)
                    buffer[offset + i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * heard[0] / RATE));
                return n;
            }
        });
    }

    @Test
    public void theVoiceSignatureIsRecordedAsAmrWithItsVoiceChangeAndPlayed() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its SD card
        Credentials c = AppHost.register(13800000021L, "alice");
        AppCore core = AppCore.getInstance();
        core.settings.setFromAccount(c);
        core.initEngineSettings();
        core.initServices();
        core.getSyncManager().updateSelfCredentials(c);
        AppHost.restart();
        Activity main = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(main instanceof MainContainerActivity);

        // The own card's record choice (RecordChoiceListener) opens RecordActivity.
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class,
                new Intent(main, RecordActivity.class)).setup().get();
        record(record, null);
        // Played back from the recording, to its end.
        record.findViewById(R.id.layout_record_image).performClick();
        assertTrue("playing", AppHost.waitFor(() -> VoicePlayer.getInstance().isPlaying(), 5));
        assertTrue("played", AppHost.waitFor(() -> !VoicePlayer.getInstance().isPlaying(), 10));
        assertEquals(2.0, seconds(release(record)), 0.05);

        // The optimus effect slows the voice by 6 %, the dolphin speeds it up by 6 %.
        RecordActivity optimus = Robolectric.buildActivity(RecordActivity.class, new Intent(main, RecordActivity.class)).setup().get();
        record(optimus, R.id.sound_value_optimus_icon);
        double slow = seconds(release(optimus));
        RecordActivity dolphin = Robolectric.buildActivity(RecordActivity.class, new Intent(main, RecordActivity.class)).setup().get();
        record(dolphin, R.id.sound_value_dolphin_icon);
        double fast = seconds(release(dolphin));
        assertEquals(2.0 / 0.94, slow, 0.1);
        assertEquals(2.0 / 1.06, fast, 0.1);
    }

    /** Picks the effect and holds the record button while the microphone hears the tone. */
    private static void record(RecordActivity record, Integer effect) throws Exception
    {
        if (effect != null) record.findViewById(effect).performClick();
        twoSecondsOfTone();
        View button = record.findViewById(R.id.button_record);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertTrue("heard", AppHost.waitFor(() -> heard[0] == 2 * RATE, 10));
        Thread.sleep(200);
        AppHost.idle();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        AppHost.idle();
    }

    /** The release button hands the recording back as the card takes it. */
    private static List release(RecordActivity record)
    {
        record.findViewById(R.id.button_record_release).performClick();
        Intent result = shadowOf(record).getResultIntent();
        assertNotNull("released", result);
        return (List) result.getSerializableExtra("audioData");
    }

    /** The length of the AMR chunks, decoded by felio-sound. */
    private static double seconds(List chunks)
    {
        ByteArrayOutputStream amr = new ByteArrayOutputStream();
        for (Object chunk : chunks) amr.write((byte[]) chunk, 0, ((byte[]) chunk).length);
        byte[] bytes = amr.toByteArray();
        long session = OpenCoreAmr.openDecodeSession();
        try
        {
            return OpenCoreAmr.decodeSessionDecode(session, bytes, 0, bytes.length).length / (double) RATE;
        }
        finally
        {
            OpenCoreAmr.closeDecodeSession(session);
        }
    }
}
