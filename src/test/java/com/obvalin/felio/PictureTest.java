/*
 * Checks the black-and-white effect of the image processor screen on a picture the test writes. A
 * 320x320 PNG with a red left half and a blue right half is handed to ImageProcessorActivity
 * through the extras a chat passes. The test opens the effects, applies black-and-white, waits for
 * the progress dialog to close and confirms, then reads the saved JPEG back and samples each side.
 * Robolectric's native graphics mode makes bitmap pixels, PNG encoding and JPEG decoding real,
 * which these pixel checks rely on.
 */
package com.obvalin.felio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.obvalin.feiliao.ui.activity.image_handler.ImageProcessorActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The image processor a chat opens for a picked picture: its effects run in imageprocessor-jni. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest
{
    @After
    public void tearDown() throws Exception
    {
        AppHost.reset();
    }

    @Test
    public void theBlackAndWhiteEffectTurnsThePictureGrey() throws Exception
    {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File picture = new File(dir, "picked.png");
        Bitmap made = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        // Pixels with x below 160 get 0xffd02020 and the rest 0xff2040c0, so the two halves have
        // known but different greys.
        for (int y = 0; y < 320; y++)
            for (int x = 0; x < 320; x++)
                made.setPixel(x, y, x < 160 ? 0xffd02020 : 0xff2040c0);
        FileOutputStream out = new FileOutputStream(picture);
        made.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        // what BaseChatActivity.openImageProcessor starts for a picture from the gallery
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageProcessorActivity.class);
        intent.putExtra("type", "browse");
        intent.putExtra("entirePath", Uri.fromFile(picture).toString());
        intent.putExtra("savePath", dir.getPath() + "/");
        intent.putExtra("showDescription", true);
        Activity processor = Robolectric.buildActivity(ImageProcessorActivity.class, intent).setup().get();
        processor.findViewById(R.id.layout_imagepro_process).performClick();
        // Opening the effects panel queues main-thread work, which idle runs before the effect
        // button is clicked.
        AppHost.idle();
        processor.findViewById(R.id.imagepro_blackwhite).performClick();
        // The effect runs behind a progress dialog, so the dialog no longer showing marks the
        // effect as done.
        assertTrue("effect done", AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 20));
        processor.findViewById(R.id.layout_imagepro_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(processor).getResultCode());
        String saved = shadowOf(processor).getResultIntent().getStringExtra("entirePath");
        byte[] jpeg = java.nio.file.Files.readAllBytes(new File(Uri.parse(saved).getPath()).toPath());
        Bitmap result = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The saved picture is 640 wide, twice the 320 source, so x=100 falls in the red half,
        // x=540 in the blue half, and y=320 is the middle row.
        assertEquals(640, result.getWidth());
        int left = result.getPixel(100, 320), right = result.getPixel(540, 320);
        // grey: red, green and blue alike (JPEG keeps them within a few steps)
        for (int p : new int[] { left, right })
        {
            // The int channels are compared as doubles with a delta of 4, so each neighbouring
            // pair may differ by up to 4.
            assertEquals(Integer.toHexString(p), (p >> 16) & 0xff, (p >> 8) & 0xff, 4);
            assertEquals(Integer.toHexString(p), (p >> 8) & 0xff, p & 0xff, 4);
        }
        // luminance of 0xd02020 is 0.299*208 + 0.587*32 + 0.114*32 = 85, of 0x2040c0 is 69
        assertEquals(85, left & 0xff, 4);
        assertEquals(69, right & 0xff, 4);
    }
}
