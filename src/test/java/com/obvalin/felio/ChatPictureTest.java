/*
 * Drives a one-to-one chat under Robolectric with native graphics. openChat registers MediaStand
 * as the media store and opens a chat; bob's commands go out through the bob consumer, and each
 * message he receives arrives in the peer queue as "kind:" followed by base64 bytes. Outgoing
 * tests build pictures with makePicture or noise and feed them through the picker or camera
 * answers. The picture then passes through process or the drawing board (drawn on with stroke).
 * What bob received is decoded and compared with assertSamePicture on a 16-pixel grid that skips
 * edges. Incoming tests have bob send a file, wait for its bubble with last, open it and check the
 * bytes or pixels kept in the message's file.
 */
package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.ScratchMessage;
import com.obvalin.feiliao.datastruct.ImageMessage;
import com.obvalin.feiliao.ui.activity.chat.ImageBrowseActivity;
import com.obvalin.feiliao.ui.activity.chat.ScratchCardActivity;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.activity.graffiti.GraffitiActivity;
import com.obvalin.feiliao.ui.activity.image_handler.ImageProcessorActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** Pictures in a one-to-one chat from the start: alice (the app) sends, bob (ChatPeer) receives them by token. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatPictureTest
{
    /**
     * Filled with one string per message bob receives. received and the scratch check poll it with
     * a 20-second limit.
     */
    private final BlockingQueue<String> peer = new LinkedBlockingQueue<String>();
    /** Bob's commands (ChatPeer). */
    private java.util.function.Consumer<String> bob;

    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    private SingleChatActivity openChat(long aliceMobile, long bobMobile) throws Exception
    {
        Robolectric.setupContentProvider(MediaStand.class, MediaStore.AUTHORITY);
        SingleChatActivity chat = AppHost.openChat(aliceMobile, bobMobile, peer, true);
        // AppHost.peerClient is read right after openChat. Tests then send bob's commands through
        // it, such as "send image:" plus a path.
        this.bob = AppHost.peerClient;
        return chat;
    }

    /** A picture of four coloured quarters, saved as PNG. */
    private static void makePicture(File file, int[] colours) throws Exception
    {
        Bitmap made = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 240; y++)
            for (int x = 0; x < 320; x++)
                made.setPixel(x, y, colours[(y < 120 ? 0 : 2) + (x < 160 ? 0 : 1)]);
        // Creates the parent folders so the output stream can open the file.
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        made.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The pictures are alike (JPEG at quality 75 keeps each colour within a few steps) and show the colours. */
    private static void assertSamePicture(Bitmap expected, Bitmap picture, int[] colours)
    {
        assertEquals(expected.getWidth(), picture.getWidth());
        assertEquals(expected.getHeight(), picture.getHeight());
        java.util.Set<Integer> seen = new java.util.HashSet<Integer>();
        // Samples the centres of 16-pixel cells: 8, 24, 40 and so on, giving 20×15 points on a
        // 320×240 picture.
        for (int y = 8; y < picture.getHeight(); y += 16)
            for (int x = 8; x < picture.getWidth(); x += 16)
            {
                int e = expected.getPixel(x, y), p = picture.getPixel(x, y);
                // Points near an edge are skipped, since JPEG smears colour there.
                if (!flat(expected, x, y)) continue; // JPEG blurs sharp edges
                for (int shift = 0; shift <= 16; shift += 8)
                    assertEquals(x + "," + y + ": " + Integer.toHexString(p), (e >> shift) & 0xff, (p >> shift) & 0xff, 24);
                // Records which expected colours appear, each channel within 11, so a picture that
                // is close but one colour short still fails below.
                for (int c = 0; colours != null && c < colours.length; c++)
                    if (Math.abs(((colours[c] >> 16) & 0xff) - ((p >> 16) & 0xff)) < 12 && Math.abs(((colours[c] >> 8) & 0xff) - ((p >> 8) & 0xff)) < 12
                            && Math.abs((colours[c] & 0xff) - (p & 0xff)) < 12) seen.add(c);
            }
        // With a null colour list only the pixel comparison applies.
        if (colours != null) assertEquals("the picture's four colours", 4, seen.size());
    }

    private static boolean flat(Bitmap b, int x, int y)
    {
        // Checks the 3×3 neighbours at offsets −6, 0 and +6. Only the upper bounds are checked,
        // since sample points start at 8 and stay at least 2 inside.
        for (int dy = -6; dy <= 6; dy += 6)
            for (int dx = -6; dx <= 6; dx += 6)
                if (x + dx < b.getWidth() && y + dy < b.getHeight() && b.getPixel(x + dx, y + dy) != b.getPixel(x, y)
                        && Math.abs((b.getPixel(x + dx, y + dy) & 0xff) - (b.getPixel(x, y) & 0xff)) > 8) return false;
        return true;
    }

    private static Bitmap frame(int colour)
    {
        // A 640×24 strip of one colour, compared with the top 640×24 of the processed picture.
        Bitmap strip = Bitmap.createBitmap(640, 24, Bitmap.Config.ARGB_8888);
        strip.eraseColor(colour);
        return strip;
    }

    private Bitmap received(String kind) throws Exception
    {
        String event = peer.poll(20, TimeUnit.SECONDS);
        // A null means nothing arrived within 20 seconds.
        assertNotNull("bob got nothing", event);
        assertTrue(event, event.startsWith(kind + ":"));
        // Strips "kind:" and decodes the base64; BitmapFactory returns null if the bytes are not
        // an image.
        byte[] jpeg = Base64.getDecoder().decode(event.substring(kind.length() + 1));
        return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
    }

    /**
     * The image processor the chat opens for a picked or taken picture: sent as it is, or after the
     * effects tapped one after the other (the last one stays); returns the picture it hands back.
     */
    private static Bitmap process(Activity chat, int... effects) throws Exception
    {
        Activity processor = AppHost.followForResult(chat);
        // Without effects, the picture is sent unchanged through the send button.
        if (effects.length == 0)
            processor.findViewById(R.id.layout_imagepro_send).performClick();
        else
        {
            processor.findViewById(R.id.layout_imagepro_process).performClick();
            // Idling after "process" lets the effect buttons become usable before they are tapped.
            AppHost.idle();
            for (int effect : effects)
            {
                processor.findViewById(effect).performClick();
                // Each effect shows a dialog while it works. The next tap waits until the latest
                // dialog is hidden, so the effects apply in order.
                assertTrue("effect done", AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 20));
            }
            processor.findViewById(R.id.layout_imagepro_ok).performClick();
        }
        // The result intent carries the picture's location as a URI string under "entirePath". It
        // is read before returnResult hands the result to the chat.
        Bitmap sent = BitmapFactory.decodeFile(Uri.parse(shadowOf(processor).getResultIntent().getStringExtra("entirePath")).getPath());
        AppHost.returnResult(processor);
        return sent;
    }

    @Test
    public void picturesFromGalleryAndCameraReachThePeerAndAreBrowsedInOrder() throws Exception
    {
        SingleChatActivity chat = openChat(13800000031L, 13800000032L);
        int[] gallery = { 0xffd02020, 0xff20c040, 0xff2040c0, 0xfff0f0f0 };
        int[] camera = { 0xff202020, 0xffe0e020, 0xff20e0e0, 0xffc020c0 };

        File picked = new File(chat.getCacheDir(), "gallery.png");
        makePicture(picked, gallery);
        AppHost.attach(chat, R.string.attachment_panel_picture);
        AppHost.answerForResult(chat, asked -> {
            assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
            // Answers the gallery request with a file: URI of the PNG just written.
            return new Intent().setData(Uri.fromFile(picked));
        });
        process(chat);
        // The sent picture must match the source PNG and show all four quarter colours.
        assertSamePicture(BitmapFactory.decodeFile(picked.getPath()), received("image"), gallery);

        AppHost.attach(chat, R.string.attachment_panel_photo);
        AppHost.answerForResult(chat, asked -> {
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
            Uri output = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try
            {
                File shot = new File(chat.getCacheDir(), "shot.png");
                makePicture(shot, camera);
                // Writes the shot through the resolver into the EXTRA_OUTPUT URI, which
                // MediaStand.openFile maps to a registered file.
                java.io.OutputStream out = chat.getContentResolver().openOutputStream(output);
                out.write(java.nio.file.Files.readAllBytes(shot.toPath()));
                out.close();
            }
            catch (Exception e) { throw new AssertionError(e); }
            // The camera answers with no intent; the picture is already in the output URI's file.
            return null;
        });
        // the lomo, lovely and ancient effects lay their masks (a frame) over the picture
        Bitmap taken = process(chat, R.id.imagepro_lomo, R.id.imagepro_lovely, R.id.imagepro_ancient);
        // taken must be at least 640×24 for this crop; its top strip must match a single brownish
        // colour.
        assertSamePicture(frame(0xff704020), Bitmap.createBitmap(taken, 0, 0, 640, 24), null);
        assertSamePicture(taken, received("image"), null);

        // tapping the first picture's bubble browses the chat's pictures, that one first
        ListView list = (ListView) chat.findViewById(R.id.activity_chat_message_list);
        int first = -1;
        // Walks from the end back to the start, so first ends on the lowest index holding an
        // ImageMessage. It stays −1 if there is none.
        for (int i = list.getAdapter().getCount() - 1; i >= 0; i--)
            if (list.getAdapter().getItem(i) instanceof ImageMessage) first = i;
        View bubble = AppHost.bubble(list.getAdapter().getView(first, null, list), (ImageMessage) list.getAdapter().getItem(first));
        bubble.performClick();
        // The browser is built from the intent the bubble tap started.
        ImageBrowseActivity browse = Robolectric.buildActivity(ImageBrowseActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        ViewPager pager = (ViewPager) browse.findViewById(R.id.viewFlowImage);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // The title is the browse_image string formatted with the 1-based position and the total,
        // here 1 of 2.
        assertEquals(browse.getString(R.string.browse_image, 1, 2), ((TextView) browse.findViewById(R.id.main_top_center_controller)).getText().toString());
        pager.setCurrentItem(1);
        AppHost.idle();
        assertEquals(browse.getString(R.string.browse_image, 2, 2), ((TextView) browse.findViewById(R.id.main_top_center_controller)).getText().toString());

        // saving puts the shown picture (the camera's) on the SD card
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        browse.findViewById(R.id.card_top_rignt_controller).performClick();
        // Exactly one file is expected in DCIM, so the directory must start empty in each test.
        File[] saved = dcim.listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        // The second page was shown when saving, so the saved file must match the camera picture.
        assertSamePicture(taken, BitmapFactory.decodeFile(saved[0].getPath()), null);
    }

    @Test
    public void aGraffitiAndAScratchCardDrawnByTouchReachThePeer() throws Exception
    {
        SingleChatActivity chat = openChat(13800000033L, 13800000034L);

        // a plain graffiti: the type picked in the title, a stroke drawn across the board
        AppHost.attach(chat, R.string.attachment_panel_scrape);
        Activity board = AppHost.followForResult(chat);
        board.findViewById(R.id.layout_draw_title_content).performClick();
        android.app.AlertDialog types = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(types).clickOnItem(0);
        // Picks the first type in the list and confirms it; the title then shows graffiti_normal.
        types.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(board.getString(R.string.graffiti_normal), ((TextView) board.findViewById(R.id.layout_draw_title_name_info)).getText().toString());
        // Draws one line at y = 100 from x = 40 to 260.
        stroke(board, R.id.myPictureLayout, 40, 100, 260);
        board.findViewById(R.id.layout_draw_title_right).performClick();
        // The board's result names the drawn file under "imagePath". It is decoded before the
        // result is returned.
        Bitmap drawn = BitmapFactory.decodeFile(shadowOf(board).getResultIntent().getStringExtra("imagePath"));
        AppHost.returnResult(board);
        Bitmap got = received("image");
        assertSamePicture(drawn, got, null);
        // The blue channel is low on the line at (150, 100) and high on the untouched board at
        // (150, 200).
        assertTrue("the stroke", (got.getPixel(150, 100) & 0xff) < 60);
        assertTrue("the board", (got.getPixel(150, 200) & 0xff) > 200);

        // a scratch card (the board's first type): the peer gets the drawing's file
        AppHost.attach(chat, R.string.attachment_panel_scrape);
        board = AppHost.followForResult(chat);
        // The second board opens in the graffiti_guagua type without any pick.
        assertEquals(board.getString(R.string.graffiti_guagua), ((TextView) board.findViewById(R.id.layout_draw_title_name_info)).getText().toString());
        stroke(board, R.id.myPictureLayout, 60, 150, 200);
        board.findViewById(R.id.layout_draw_title_right).performClick();
        byte[] card = java.nio.file.Files.readAllBytes(new File(shadowOf(board).getResultIntent().getStringExtra("imagePath")).toPath());
        AppHost.returnResult(board);
        String event = peer.poll(20, TimeUnit.SECONDS);
        // bob must receive the card file's exact bytes, base64-encoded after "scratch:".
        assertEquals("scratch:" + Base64.getEncoder().encodeToString(card), event);

        // her own card's bubble opens it; a stroke along her line uncovers what she drew
        View own = last((ListView) chat.findViewById(R.id.activity_chat_message_list), ScratchMessage.class);
        own.performClick();
        Activity scratch = AppHost.followForResult(chat);
        // Scratches along y = 150, the row of the line drawn at 558, from x = 20 to 300.
        stroke(scratch, R.id.scratch_card_image_panel, 20, 150, 300);
        scratch.findViewById(R.id.main_top_left_controller).performClick();
        // Rereads the card from the message's own file after the scratch screen is left.
        Bitmap shown = BitmapFactory.decodeFile(((ScratchMessage) own.getTag()).getFileName());
        assertTrue("her line", (shown.getPixel(130, 150) & 0xff) < 60);
        assertTrue("the board beside it", (shown.getPixel(250, 150) & 0xff) > 200);
        // The blue channel below the scratch, at (130, 250), must stay under 200, showing the
        // cover is still there.
        assertTrue("still covered", (shown.getPixel(130, 250) & 0xff) < 200);
    }

    /** Back on a board with a stroke asks first; the board stays open until the user confirms. */
    @Test
    public void backOnADrawnBoardAsksBeforeLeaving() throws Exception
    {
        SingleChatActivity chat = openChat(13800000039L, 13800000040L);
        AppHost.attach(chat, R.string.attachment_panel_scrape);
        Activity board = AppHost.followForResult(chat);
        stroke(board, R.id.myPictureLayout, 40, 100, 260);
        board.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        // A full back press is a down event followed by an up event.
        board.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        AppHost.idle();
        assertFalse("still open", board.isFinishing());
        // Only after the dialog is confirmed may the board finish.
        AppHost.confirmDialog();
        assertTrue("left", board.isFinishing());
    }

    /** Both screens end their process when they close, so each runs in one of its own. */
    @Test
    public void theImageProcessorAndTheDrawingBoardRunOutsideTheAppsProcess() throws Exception
    {
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        // Reads each activity's declared process name from the package manager and requires it to
        // differ from the application's.
        for (Class<?> screen : new Class<?>[] { GraffitiActivity.class, ImageProcessorActivity.class })
            assertNotEquals(app.getApplicationInfo().processName,
                    app.getPackageManager().getActivityInfo(new android.content.ComponentName(app, screen), 0).processName);
    }

    /** A picture of noise, each pixel a colour of its own: a PNG of about 90 kB, eleven chunks. */
    static byte[] noise(File file) throws Exception
    {
        Bitmap made = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        // The fixed seed gives the same noise and the same PNG bytes on every run.
        java.util.Random random = new java.util.Random(1);
        for (int y = 0; y < 160; y++)
            for (int x = 0; x < 160; x++)
                made.setPixel(x, y, 0xff000000 | random.nextInt());
        FileOutputStream out = new FileOutputStream(file);
        made.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Returns the file's bytes so later checks can require an exact byte-for-byte copy.
        return java.nio.file.Files.readAllBytes(file.toPath());
    }

    /** The last message of the chat once it is one of the class; its view in the list. */
    static <T> View last(ListView list, Class<T> type) throws Exception
    {
        // Waits up to 20 seconds until the list is non-empty and its last item is of the given
        // type.
        assertTrue("received", AppHost.waitFor(() -> list.getAdapter().getCount() > 0
                && type.isInstance(list.getAdapter().getItem(list.getAdapter().getCount() - 1)), 20));
        int last = list.getAdapter().getCount() - 1;
        return AppHost.bubble(list.getAdapter().getView(last, null, list), list.getAdapter().getItem(last));
    }

    @Test
    public void aPictureFromThePeerIsKeptAsSentAndSavedAsItIs() throws Exception
    {
        SingleChatActivity chat = openChat(13800000035L, 13800000036L);
        File sent = new File(chat.getCacheDir(), "bob.png");
        byte[] bytes = noise(sent);
        // bob is told to send the noise file by its path.
        bob.accept("send image:" + sent);

        // its bubble opens the browser, which fetches the picture into the message's own file
        View bubble = last((ListView) chat.findViewById(R.id.activity_chat_message_list), ImageMessage.class);
        ImageMessage picture = (ImageMessage) bubble.getTag();
        bubble.performClick();
        ImageBrowseActivity browse = Robolectric.buildActivity(ImageBrowseActivity.class, shadowOf(chat).getNextStartedActivity()).setup().get();
        // Waits until the message's transfer state reads 8.
        assertTrue("fetched", AppHost.waitFor(() -> picture.getTransferState() == 8, 20));
        // The fetched file must equal the sent bytes exactly, with no re-encoding.
        assertArrayEquals(bytes, java.nio.file.Files.readAllBytes(picture.getImageBody().toPath()));

        // saving puts those bytes on the SD card
        browse.findViewById(R.id.card_top_rignt_controller).performClick();
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).listFiles();
        assertEquals(1, saved.length);
        // Saving copies the same bytes to DCIM.
        assertArrayEquals(bytes, java.nio.file.Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void aScratchCardFromThePeerOpensAndIsScratched() throws Exception
    {
        SingleChatActivity chat = openChat(13800000037L, 13800000038L);
        File card = new File(chat.getCacheDir(), "card.png");
        int[] colours = { 0xffd02020, 0xff20c040, 0xff2040c0, 0xfff0f0f0 };
        makePicture(card, colours);
        bob.accept("send scratch:" + card);

        // the first tap fetches the card, the next one opens it
        View bubble = last((ListView) chat.findViewById(R.id.activity_chat_message_list), ScratchMessage.class);
        ScratchMessage message = (ScratchMessage) bubble.getTag();
        bubble.performClick();
        assertTrue("fetched", AppHost.waitFor(() -> message.getState() == 8, 20));
        // The same bubble is tapped twice: the first tap fetches the card and the second opens it.
        bubble.performClick();
        Activity scratch = AppHost.followForResult(chat);
        assertTrue(scratch instanceof ScratchCardActivity);

        // a stroke across the top half wipes the cover off there; leaving keeps the card as scratched
        stroke(scratch, R.id.scratch_card_image_panel, 20, 80, 300);
        scratch.findViewById(R.id.main_top_left_controller).performClick();
        Bitmap shown = BitmapFactory.decodeFile(message.getFileName());
        // The exact colours come back because the card is a lossless PNG. Both top quarters are
        // uncovered along the stroke.
        assertEquals("scratched", colours[0], shown.getPixel(80, 80));
        assertEquals("scratched", colours[1], shown.getPixel(240, 80));
        // The bottom-left quarter at (80, 240) lies away from the stroke and must not show its own
        // colour.
        assertNotEquals("covered", colours[2], shown.getPixel(80, 240));
    }

    /** Draws a horizontal stroke with the finger on the drawing in the panel, and lets the screen show it. */
    private static void stroke(Activity board, int panel, int x0, int y, int x1)
    {
        // Touch events go to the panel's first child, the drawing itself.
        View view = ((ViewGroup) board.findViewById(panel)).getChildAt(0);
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int x = x0 + 20; x < x1; x += 20)
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + x, android.view.MotionEvent.ACTION_MOVE, x, y, 0));
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + x1, android.view.MotionEvent.ACTION_UP, x1, y, 0));
        View decor = board.getWindow().getDecorView();
        // Drawing the decor view lets pending drawing take effect. The bitmap is at least 1×1,
        // because createBitmap rejects a zero size.
        decor.draw(new android.graphics.Canvas(Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888)));
    }

    /**
     * Android hands a camera a file: URI of an app of this age as a media-store content URI
     * (MediaStore.scanFile); Robolectric has no media store, so this one registers the file and
     * opens it for the camera.
     */
    public static final class MediaStand extends AppHost.Provider
    {
        /**
         * Maps each handed-out URI to its file; it is filled only by call.
         */
        private final java.util.Map<Uri, File> files = new java.util.HashMap<Uri, File>();

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras)
        {
            // The next id is the map size plus one, so the first registered file becomes
            // .../media/1. The method name is ignored and arg is taken as the file's path.
            Uri uri = Uri.parse("content://media/external/images/media/" + (files.size() + 1));
            files.put(uri, new File(arg));
            android.os.Bundle out = new android.os.Bundle();
            // The new URI is returned in the bundle under Intent.EXTRA_STREAM.
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException
        {
            // Opens the file registered for the URI in the requested mode, for example "w" when
            // the camera writes its shot.
            return android.os.ParcelFileDescriptor.open(files.get(uri), android.os.ParcelFileDescriptor.parseMode(mode));
        }

        public String getType(Uri uri) { return "image/jpeg"; }
    }
}
