package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import com.obvalin.feiliao.ui.activity.discover.DiscoverActivity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;
import com.obvalin.feiliao.cache.ContactStore;
import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.utils.misc.Md5Utils;
import com.obvalin.feiliao.ui.activity.RecordActivity;
import com.obvalin.feiliao.ui.activity.card.MyCardActivity;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity;
import com.obvalin.feiliao.utils.media.voice.OpenCoreAmr;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.net.Socket;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import android.media.AudioTrack;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.RuntimeEnvironment;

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

    /** A microphone that hears two seconds of a 440 Hz tone as they pass, then nothing. */
    private static void twoSecondsOfTone()
    {
        heard[0] = 0;
        long start = System.currentTimeMillis();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
        {
            public int readInShortArray(short[] buffer, int offset, int size, boolean blocking)
            {
                int n = Math.min(size, 2 * RATE - heard[0]);
                try
                {
                    Thread.sleep(Math.max(0, start + (heard[0] + n) * 1000L / RATE - System.currentTimeMillis()));
                }
                catch (InterruptedException e)
                {
                    return 0;
                }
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
        // the first start (no account yet) is over before the stored account is started again
        assertTrue(AppHost.waitFor(() -> AppCore.startupDone, 10));
        AppHost.store(c);
        Activity main = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(main instanceof MainContainerActivity);

        // The own card's record choice (RecordChoiceListener) opens RecordActivity.
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class,
                new Intent(main, RecordActivity.class)).setup().get();
        record(record, null);
        // Played back from the recording, to its end.
        record.findViewById(R.id.layout_record_image).performClick();
        assertTrue("playing", VoicePlayer.getInstance().isPlaying()); // its end comes through the main looper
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

    @Test
    @Config(shadows = Played.class)
    public void twoSecondsHeldInAChatReachThePeerAsAmr() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Credentials bob = AppHost.register(13800000032L, "bob");
        Credentials c = AppHost.register(13800000031L, "alice");
        // the first start (no account yet) is over before the stored account is started again
        assertTrue(AppHost.waitFor(() -> AppCore.startupDone, 10));
        AppHost.storeAccount(c).getStorageManager().userSettings.clearFirstLogin(); // it has logged on before
        // Bob is in the phone's address book; the app's sync at logon makes him Alice's buddy.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        // The phone has a proximity sensor (5 cm its range).
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        shadowOf(proximity).setMaximumRange(5);
        shadowOf(sensors).addSensor(proximity);
        AppHost.restart();
        Activity main = AppHost.launchOnline();
        ContactStore contacts = AppCore.getInstance().getSyncManager();
        assertTrue("buddy", AppHost.waitFor(() -> contacts.findContactById(bob.getAccountId()) != null, 10));

        // Bob's card opens the chat (CardClickListener).
        Intent chat = new Intent(main, SingleChatActivity.class).putExtra("chat_type", 0)
                .putExtra("chat_contact_id", bob.getAccountId());
        Activity screen = Robolectric.buildActivity(SingleChatActivity.class, chat).setup().get();
        screen.findViewById(R.id.chat_footer_mode).performClick();
        View button = screen.findViewById(R.id.chat_footer_voice_controller);
        assertEquals(View.VISIBLE, button.getVisibility());
        hold(button);

        // Bob logs on, is handed the voice and downloads it: AMR of about two seconds.
        Peer peer = new Peer(bob);
        MultiByteTag voice = peer.awaitPush(0x51);
        assertEquals(11, voice.getHeader((byte) 13).getLong());
        assertEquals(c.getAccountId(), voice.getHeader((byte) 1).getLong());
        byte[] amr = peer.download(voice.getHeader((byte) 9).getBytes());
        assertEquals(2.0, seconds(Collections.singletonList(amr)), 0.1);
        // Alice's own voice plays back from its bubble.
        ListView list = (ListView) screen.findViewById(R.id.activity_chat_message_list);
        assertEquals(AudioManager.STREAM_MUSIC, play(voiceRow(list, R.id.session_item_voice_right_context_panel)
                .findViewById(R.id.session_item_voice_right_context_panel)));

        // The voice-mode picker's dolphin (tempo +8) speeds the next voice up by 8 %.
        screen.findViewById(R.id.chat_footer_voice_mode).performClick();
        ((GridView) ((ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .getChildAt(0)).performItemClick(null, 3, 3);
        hold(button);
        byte[] fast = peer.download(peer.awaitPush(0x51).getHeader((byte) 9).getBytes());
        assertEquals(2.0 / 1.08, seconds(Collections.singletonList(fast)), 0.1);

        // Bob answers with the same voice: Alice's app fetches it and shows it in the chat.
        peer.upload(c.getAccountId(), amr);
        peer.close();
        View[] row = new View[1];
        assertTrue("received", AppHost.waitFor(() -> (row[0] = voiceRow(list, R.id.session_item_voice_left_context_voice2txt)) != null, 10));
        // Played on the speaker; the earpiece setting (the top action) sends it to the receiver.
        View bubble = row[0].findViewById(R.id.session_item_voice_left_context_icon);
        assertEquals(AudioManager.STREAM_MUSIC, play(bubble));
        screen.findViewById(R.id.chat_top_action_text).performClick();
        AppHost.idle();
        assertEquals(AudioManager.STREAM_VOICE_CALL, play(bubble));
        screen.findViewById(R.id.chat_top_action_text).performClick();
        AppHost.idle();
        assertEquals(AudioManager.STREAM_MUSIC, play(bubble));
        // Without it the proximity sensor steers: held to the ear while it plays, the voice stops
        // and plays next on the receiver.
        bubble.performClick();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(proximity)
                .setValues(new float[] { 0 }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        assertTrue("stopped", AppHost.waitFor(() -> !VoicePlayer.getInstance().isPlaying(), 10));
        assertEquals(AudioManager.STREAM_VOICE_CALL, play(bubble));
        // Speech to text: the recognizer recognises nothing and the popup says so.
        row[0].findViewById(R.id.session_item_voice_left_context_voice2txt).performClick();
        TextView result = null;
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) // the popup's window
            if (root.findViewById(R.id.trans_result_textview) != null) result = (TextView) root.findViewById(R.id.trans_result_textview);
        assertNotNull("popup", result);
        TextView shown = result;
        String failed = screen.getString(R.string.chat_voice_trans_fail);
        assertTrue("not recognised", AppHost.waitFor(() -> shown.getVisibility() == View.VISIBLE
                && failed.equals(shown.getText().toString()), 10));
        // A second voice from Bob: the failed first leaves the queue, so the second is recognised too.
        Peer again = new Peer(bob);
        again.upload(c.getAccountId(), amr);
        again.close();
        Object first = row[0].findViewById(R.id.session_item_voice_left_context_voice2txt).getTag();
        assertTrue("second received", AppHost.waitFor(() -> (row[0] = voiceRow(list, R.id.session_item_voice_left_context_voice2txt)) != null
                && row[0].findViewById(R.id.session_item_voice_left_context_voice2txt).getTag() != first, 10));
        row[0].findViewById(R.id.session_item_voice_left_context_voice2txt).performClick();
        assertEquals("popup cleared for the second", View.GONE, shown.getVisibility());
        assertTrue("second not recognised", AppHost.waitFor(() -> shown.getVisibility() == View.VISIBLE
                && failed.equals(shown.getText().toString()), 10));
    }

    @Test
    public void theOwnCardRecordsItsVoiceSignatureUploadsAndPlaysIt() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Credentials bob = AppHost.register(13800000042L, "bob");
        Credentials c = AppHost.register(13800000041L, "alice");
        assertTrue(AppHost.waitFor(() -> AppCore.startupDone, 10));
        Activity main = AppHost.launchLoggedOn(c);
        assertTrue(main.getClass().getName(), main instanceof MainContainerActivity);
        MyCardActivity card = AppHost.tabAsTimePasses(main, MyCardActivity.class);

        // The card's voice item offers the recorder (no signature yet).
        View voice = card.findViewById(R.id.layout_feiliaocard_voice_layout);
        voice.performClick();
        AppHost.idle();
        shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        AppHost.idle();
        ShadowActivity.IntentForResult asked = shadowOf(card).getNextStartedActivityForResult();
        assertNotNull("recorder", asked);
        assertEquals(RecordActivity.class.getName(), asked.intent.getComponent().getClassName());
        RecordActivity record = Robolectric.buildActivity(RecordActivity.class, asked.intent).setup().get();
        record(record, null);
        release(record);
        shadowOf(card).receiveResult(asked.intent, shadowOf(record).getResultCode(), shadowOf(record).getResultIntent());

        // The card uploads it as the account's voice mood.
        byte[][] stored = new byte[1][];
        assertTrue("uploaded", AppHost.waitFor(() -> (stored[0] = AppHost.server().getVoiceMood(c.getAccountId())) != null, 10));
        assertEquals(2.0, seconds(Collections.singletonList(stored[0])), 0.1);

        // Now the voice item offers to play it; playing starts the player (its task held until looked at).
        assertTrue("has voice", AppHost.waitFor(() -> AppCore.getInstance().getSyncManager().getSelfContact().hasVoiceFile(), 10));
        java.util.List<Runnable> tasks = new java.util.concurrent.CopyOnWriteArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        ShadowAlertDialog.reset();
        voice.performClick();
        AppHost.idle();
        shadowOf((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue("playing", VoicePlayer.getInstance().isPlaying());
        assertEquals(1, tasks.size());
        new Thread(tasks.get(0)).start();
        assertTrue("played", AppHost.waitFor(() -> !VoicePlayer.getInstance().isPlaying(), 10));

        // Bob's app: alice's card fetches her signature from the server, and its voice item plays it.
        ShadowPausedAsyncTask.overrideExecutor(null);
        AppCore.getInstance().logout();
        CardTest.store(bob, c);
        Activity frame = AppHost.launchOnline();
        AppHost.asTimePasses(() -> {
            Activity other = CardTest.openCard(frame, c.getAccountId());
            Contact alice = (Contact) ((BaseCardActivity) other).getCardData();
            assertTrue("fetched", AppHost.waitFor(alice::hasVoiceFile, 20));
            tasks.clear();
            ShadowPausedAsyncTask.overrideExecutor(tasks::add);
            other.findViewById(R.id.layout_feiliaocard_voice_layout).performClick();
            assertTrue("playing hers", VoicePlayer.getInstance().isPlaying());
            new Thread(tasks.get(0)).start();
            assertTrue("played hers", AppHost.waitFor(() -> !VoicePlayer.getInstance().isPlaying(), 10));
            return null;
        });
    }

    @Test
    public void aNoteCarriesARecordedVoiceClip() throws Exception
    {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity frame = AppHost.launchLoggedOn(AppHost.register(13800000051L, "alice"));
        DiscoverActivity discover = AppHost.tab(frame, DiscoverActivity.class);
        AppHost.idle();
        Activity write = AppHost.click(NoteTest.quotaShown(NoteTest.openNotes(discover)), R.id.note_write);
        AppHost.type(write, R.id.note_write_content, "hear me");
        // The clip's third row records; the recording comes back, is uploaded and offered to play.
        ImageView annex = (ImageView) write.findViewById(R.id.note_write_add_annex);
        annex.performClick();
        shadowOf((ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.listView1)).performItemClick(2);
        RecordActivity record = (RecordActivity) AppHost.followForResult(write);
        record(record, null);
        release(record);
        String saved = shadowOf(record).getResultIntent().getStringExtra("audioPath");
        assertTrue(saved, new java.io.File(saved).isAbsolute() && new java.io.File(saved).length() > 0); // in the account's audio folder
        AppHost.returnResult(record);
        assertTrue("uploaded", AppHost.waitFor(() -> annex.getDrawable() != null && shadowOf(annex.getDrawable()).getCreatedFromResId() == R.drawable.note_write_audio_play, 20));
        // The board takes a voice note only with its file whole.
        write.findViewById(R.id.note_write_send).performClick();
        assertTrue("note thrown", AppHost.waitForTimed(write::isFinishing, 10));
    }

    /**
     * The newest row of a voice whose view with the id shows: a received voice's speech-to-text
     * button once it has come whole, an own voice's bubble.
     */
    private static View voiceRow(ListView list, int id)
    {
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++)
        {
            View b = list.getChildAt(i).findViewById(id);
            if (b != null && b.getTag() instanceof AudioMessage && b.isShown()) row = list.getChildAt(i);
        }
        return row;
    }

    /** Bob's client, of the protocol's codec: logs on, answers pushes, fetches a stored voice. */
    private static final class Peer
    {
        private final Socket socket;
        private final DataInputStream in;
        private final long id;
        private int call = 1;

        Peer(Credentials c) throws Exception
        {
            id = c.getAccountId();
            socket = new Socket("127.0.0.1", AppHost.server().getSocketPort());
            socket.setSoTimeout(10000);
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            byte[] nonce = request(0x02, 1, new Value((byte) 1, id)).getHeader((byte) 0x12).getBytes();
            SingleByteTag logon = request(0x02, 2, new Value((byte) 1, id), new Value((byte) 5, "android_2.2.0002"),
                    new Value((byte) 9, Md5Utils.md5Salted(id, nonce, c.getPassword())),
                    new Value((byte) 0x0b, 100001L), new Value((byte) 0x0c, 189L));
            assertEquals("logon", (byte) 0x80, logon.getTagByte());
        }

        private final java.util.ArrayList<MultiByteTag> pushes = new java.util.ArrayList<MultiByteTag>();

        /** Sends a request and returns its answer; pushes that come meanwhile are answered and kept. */
        SingleByteTag request(int code, int sub, Value... headers) throws Exception
        {
            MultiByteTag r = new MultiByteTag((byte) code);
            r.add(new Value((byte) 4, (long) call++));
            r.add(new Value((byte) 13, (byte) sub));
            if (code != 0x02) r.add(new Value((byte) 2, id));
            for (Value v : headers) r.add(v);
            socket.getOutputStream().write(r.toBytes());
            while (true)
            {
                Batch b = standin.Wire.read(in);
                if (b instanceof SingleByteTag) return (SingleByteTag) b;
                answer((MultiByteTag) b);
            }
        }

        MultiByteTag awaitPush(int code) throws Exception
        {
            while (true)
            {
                for (MultiByteTag p : pushes) if ((p.getCode() & 0xff) == code && pushes.remove(p)) return p;
                Batch b = standin.Wire.read(in);
                if (b instanceof MultiByteTag) answer((MultiByteTag) b);
            }
        }

        private void answer(MultiByteTag push) throws Exception
        {
            pushes.add(push);
            socket.getOutputStream().write(new SingleByteTag(push, (byte) 0x80).toBytes());
        }

        /** Sends a voice to the user as the app does (0x52/1 open with 17 = its AMR mode 1, 3 chunks, 4 complete). */
        void upload(long to, byte[] amr) throws Exception
        {
            byte[] token = new byte[16];
            new java.util.Random().nextBytes(token);
            assertEquals((byte) 0x80, request(0x52, 1, new Value((byte) 9, token), new Value((byte) 1, to),
                    new Value((byte) 21, 11L), new Value((byte) 12, 0L), new Value((byte) 22, 1L), new Value((byte) 17, 1L),
                    new Value((byte) 19, (long) (amr.length / 14 / 50))).getTagByte());
            assertEquals((byte) 0x80, request(0x52, 3, new Value((byte) 9, token), new Value((byte) 10, 0L),
                    new LongValue(amr)).getTagByte());
            assertEquals((byte) 0x80, request(0x52, 4, new Value((byte) 9, token)).getTagByte());
        }

        /** The stored file's chunks (0x52/6) one after another up to the end. */
        byte[] download(byte[] token) throws Exception
        {
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (int i = 0;; i++)
            {
                SingleByteTag chunk = request(0x52, 6, new Value((byte) 9, token), new Value((byte) 10, (long) i));
                if (chunk.getTagByte() != (byte) 0x80) return file.toByteArray();
                byte[] data = chunk.getBody().getBytes();
                file.write(data, 0, data.length);
            }
        }

        void close() throws Exception
        {
            socket.close();
        }
    }

    /** The phone's address book: Bob's number. */
    public static final class AddressBook extends AppHost.Provider
    {
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
        {
            String[] columns = projection != null ? projection : new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER };
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++)
                row[i] = columns[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? "13800000032"
                        : columns[i].equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? "bob" : (Object) 1;
            MatrixCursor cursor = new MatrixCursor(columns);
            cursor.addRow(row);
            return cursor;
        }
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

    /** Holds the chat's talk button while the microphone hears the tone; the voice then goes. */
    static void hold(View button) throws Exception
    {
        twoSecondsOfTone();
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue("heard", AppHost.waitFor(() -> heard[0] == 2 * RATE, 10));
        Thread.sleep(200);
        AppHost.idle();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 10, 0));
        AppHost.waitFor(() -> false, 2);
    }

    /** Plays a voice bubble to its end; the stream its sound went to. */
    private static int play(View bubble) throws Exception
    {
        Played.streams.clear();
        bubble.performClick();
        assertTrue("played", AppHost.waitFor(() -> !Played.streams.isEmpty() && !VoicePlayer.getInstance().isPlaying(), 10));
        return Played.streams.get(0);
    }

    /** The speaker: tells the stream of each track that sound (16-bit samples) is written to. */
    @Implements(AudioTrack.class)
    public static class Played extends ShadowAudioTrack
    {
        static final List<Integer> streams = new java.util.concurrent.CopyOnWriteArrayList<Integer>();
        @RealObject private AudioTrack track;

        @Implementation
        protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking)
        {
            streams.add(track.getAudioAttributes().getVolumeControlStream());
            return size;
        }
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
    static double seconds(List chunks)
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
