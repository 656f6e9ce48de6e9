/*
 * Tests for sending video from a one-to-one chat, plus the app's own recorder and its time limit.
 * The first test sends a clip picked from the gallery, then one recorded through the preview
 * screen and the system camera. Each must reach the peer as three queue entries in a fixed order,
 * which assertArrives checks. makeVideo writes a random file under DCIM and registers the metadata
 * and a frame that Robolectric's retriever returns for that path. The second test starts
 * VideoRecordActivity directly, advances the main looper's clock to the 60 s limit and checks that
 * the recording stops and can be sent. It then checks the path handed back.
 */
package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.media.MediaRecorder;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.ui.activity.PreviewVideoActivity;
import com.obvalin.feiliao.ui.activity.VideoRecordActivity;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;

/** Sending a video in a one-to-one chat: alice (the app) to bob (a second client of the protocol classes). */
@RunWith(RobolectricTestRunner.class)
public class VideoTest
{
    /**
     * Filled by bob's client; each sent video yields exactly three entries, read in order by
     * assertArrives.
     */
    private final BlockingQueue<String> peer = new LinkedBlockingQueue<String>();

    @After
    public void tearDown() throws Exception
    {
        // Runs after each test regardless of outcome, so chats and accounts opened here do not
        // reach the next test.
        AppHost.reset();
    }

    /** The user's taps: the video item of the attachment panel, then a choice of the dialog it opens. */
    private static void chooseVideo(Activity chat, int choice)
    {
        AppHost.attach(chat, R.string.attachment_panel_video);
        // Item 0 of the dialog picks from the gallery and item 1 records, as the test uses them.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(choice);
        AppHost.idle();
    }

    private static File makeVideo(String name, int size) throws Exception
    {
        File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
        // mkdirs because DCIM need not exist yet on the emulated storage.
        dir.mkdirs();
        File file = new File(dir, name);
        byte[] bytes = new byte[size];
        // Seeding with the size makes the content repeatable per size, so the 20000-byte and
        // 9000-byte clips differ.
        new java.util.Random(size).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        // what the media framework reads from it: a 320 x 240 clip of 2 s, green at 1 s
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(0xff20c040);
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "2000");
        // The frame's time is in microseconds: 1000000 is 1 s, the middle of the 2000 ms clip.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 1000000L, frame);
        return file;
    }

    private void assertArrives(File video) throws Exception
    {
        // The first entry gives name and length, for example "video:picked.mp4:20000".
        assertEquals("video:" + video.getName() + ":" + video.length(), peer.poll(20, TimeUnit.SECONDS));
        String picture = peer.poll(20, TimeUnit.SECONDS);
        assertTrue(picture, picture.startsWith("videopicture:"));
        // the picture is the thumbnail the chat made of the clip's frame
        File[] thumbs = new File(AppPaths.imageDir).listFiles((d, n) -> n.endsWith("Thumb.jpg"));
        // Sorted by name; the last one is taken as the thumbnail the chat made for this clip.
        java.util.Arrays.sort(thumbs);
        byte[] thumb = Files.readAllBytes(thumbs[thumbs.length - 1].toPath());
        assertTrue(thumb.length > 0);
        // The picture entry must equal the Base64 of that thumbnail file exactly, not just start
        // with the prefix.
        assertEquals("videopicture:" + Base64.getEncoder().encodeToString(thumb), picture);
        String bytes = peer.poll(20, TimeUnit.SECONDS);
        // The third entry carries the whole video file, Base64 encoded.
        assertEquals("videobytes:" + Base64.getEncoder().encodeToString(Files.readAllBytes(video.toPath())), bytes);
    }

    @Test
    public void aPickedAndARecordedVideoReachThePeer() throws Exception
    {
        SingleChatActivity chat = AppHost.openChat(13800000121L, 13800000122L, peer, true);

        // from the gallery: the picked video is sent as it is
        File picked = makeVideo("picked.mp4", 20000);
        chooseVideo(chat, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Delivers the gallery's answer as a file URI to the picked clip, as the system picker
        // would.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        AppHost.idle();
        assertArrives(picked);

        // recorded by the system camera: previewed, played, then sent
        File recorded = makeVideo("recorded.mp4", 9000);
        chooseVideo(chat, 1);
        Activity preview = AppHost.followForResult(chat);
        assertTrue(preview instanceof PreviewVideoActivity);
        org.robolectric.shadows.ShadowActivity.IntentForResult camera = shadowOf(preview).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.intent.getAction());
        // The preview screen itself starts the camera, so the camera result goes to preview, not
        // to the chat.
        shadowOf(preview).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(recorded)));
        AppHost.idle();
        assertEquals(View.VISIBLE, preview.findViewById(R.id.layout_preview_image).getVisibility());
        preview.findViewById(R.id.layout_preview_play).performClick();
        assertTrue("playing", ((android.widget.VideoView) preview.findViewById(R.id.layout_preview_videoview)).isPlaying());
        preview.findViewById(R.id.layout_preview_send).performClick();
        AppHost.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        // After confirming, the preview finishes; returnResult then hands its result to the chat,
        // which sends the clip.
        assertTrue(preview.isFinishing());
        AppHost.returnResult(preview);
        assertArrives(recorded);
    }

    @Test
    public void theOwnRecorderStopsAtItsMaximumDuration() throws Exception
    {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With the real CountDownTimer the duration limit follows the looper's idleFor clock; the
        // finally block clears the property for later tests.
        System.setProperty("robolectric.useRealCountDownTimer", "true"); // the limit runs on the looper's clock
        try
        {
            // the app logged on (its account's folders set); nothing in the app starts the recorder, so it is started directly
            AppHost.launchLoggedOn(AppHost.register(13800000123L, "carol"));
            Activity recorder = Robolectric.buildActivity(VideoRecordActivity.class).setup().get();
            // the system creates the preview surface
            ShadowSurfaceView.FakeSurfaceHolder surface = shadowOf((SurfaceView) recorder.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback c : surface.getCallbacks()) c.surfaceCreated(surface);
            // Calling each callback's surfaceCreated and then a 480 x 640 change stands in for the
            // system creating the preview surface.
            surface.emitSurfaceChanged(0, 480, 640);

            recorder.findViewById(R.id.record).performClick();
            // Reads the private mediaRecorder field by reflection, so renaming that field breaks
            // this test.
            java.lang.reflect.Field field = VideoRecordActivity.class.getDeclaredField("mediaRecorder");
            field.setAccessible(true);
            MediaRecorder mediaRecorder = (MediaRecorder) field.get(recorder);
            assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(mediaRecorder).getState());
            String output = shadowOf(mediaRecorder).getOutputPath();
            Files.write(new File(output).toPath(), new byte[] { 0, 0, 0, 0x18, 'f', 't', 'y', 'p' }); // what the recorder writes
            // At 59 s the recorder must still be recording, with send hidden.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(59));
            assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(mediaRecorder).getState());
            assertEquals(View.GONE, recorder.findViewById(R.id.send).getVisibility());

            // One more second reaches 60 s, where the limit stops and resets the recorder.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
            assertEquals(ShadowMediaRecorder.STATE_INITIAL, shadowOf(mediaRecorder).getState()); // stopped and reset
            // Idling 200 ms covers the toast posted 100 ms after the stop.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200)); // the toast comes 100 ms later
            assertEquals(recorder.getString(R.string.videorecord_maxonemintues), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, recorder.findViewById(R.id.send).getVisibility());
            assertEquals(View.GONE, recorder.findViewById(R.id.record).getVisibility());

            recorder.findViewById(R.id.send).performClick();
            AppHost.idle();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            AppHost.idle();
            assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
            // The result carries the recorder's own output path under the "path" extra.
            assertEquals(output, shadowOf(recorder).getResultIntent().getStringExtra("path"));
        }
        finally
        {
            System.clearProperty("robolectric.useRealCountDownTimer");
        }
    }
}
