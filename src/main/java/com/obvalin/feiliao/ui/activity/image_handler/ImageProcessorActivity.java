/*
 * Shows a picture, or crops it to a square, optionally applies an effect, saves it as a JPEG and
 * returns its path in the result intent. onCreate decodes the picture named by the intent,
 * downsampled until its sides fit 800 pixels. It then shows either a preview with send and process
 * buttons or, when the enter_type extra is true, the editing view at once. ImageTouchListener and
 * ImageRotateClickListener change the shown image through package-visible fields. cropVisibleArea
 * maps the visible square onto a 640x640 bitmap through the image matrix. Effects run in an
 * ImageEffectTask while the processing flag makes onClick ignore clicks.
 */
package com.obvalin.feiliao.ui.activity.image_handler;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片处理器
 */
public class ImageProcessorActivity extends BaseActivity implements View.OnClickListener {
    private TextView lomoLabel;
    private TextView blackWhiteLabel;
    private TextView lovelyLabel;
    private TextView ancientLabel;
    private TextView originalLabel;

    private Button processButton;
    private Button sendButton;
    private Button okButton;
    private Button cancelButton;

    /**
     * Downsampled source image. ImageRotateClickListener replaces it with rotated copies, and
     * every crop reads from it.
     */
    Bitmap decodedBitmap;
    private Bitmap sourceBitmap;
    /**
     * 640x640 crop of the visible square. cropVisibleArea rebuilds it before each save of the
     * original and before each effect.
     */
    Bitmap effectBitmap;
    /**
     * Blank 640x640 bitmap created at the end of onCreate. OK saves it when currentEffect holds an
     * effect code rather than 0 or 999.
     */
    Bitmap resultBitmap;

    ImageView mainImage;
    private ImageView previewImage;
    ImageView rotateButton;

    private View effectLayout;
    View bottomLayout;
    private View cropRectView;

    /**
     * Package-visible so the description listeners and ImageProcessLayoutRunnable can read it and
     * lay it out.
     */
    TextView descriptionView;

    private String savePath = null;
    private String filePath = null;
    private String tempPath = null;
    private boolean showDescription = false;
    private String fileName = null;

    /**
     * Image matrix captured by the first crop and reused by later crops, so repeated effects take
     * the same region. Choosing Original clears it, so the next crop captures the current
     * position.
     */
    private Matrix baseMatrix = null;

    private Uri imageUri;
    /**
     * 0 is original, 1 lomo, 3 black and white, 5 lovely, 7 ancient. 999 is set by any touch on
     * the image. It picks the icon to reset and the bitmap that OK saves.
     */
    int currentEffect;

    String descriptionText;
    Dialog progressDialog;
    /**
     * True from an effect click until finishProcessing runs, or until the same effect is picked
     * again. onClick ignores every view while it is set.
     */
    boolean processing = false;
    private boolean effectApplied = false;
    /**
     * From the enter_type extra. True skips the preview and opens the editing view directly.
     */
    private boolean enterType;

    /**
     * Bound to the looper of the thread creating the activity. It runs the description update and
     * the delayed process kill.
     */
    Handler handler = new Handler();
    private View.OnClickListener descriptionClickListener = new ImageDescriptionClickListener(
            this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image_processor);
        mainImage
                = (ImageView) findViewById(R.id.imagepro_show);
        previewImage = (ImageView) findViewById(R.id.imagepro_preview);

        sendButton = (Button) findViewById(R.id.layout_imagepro_send);
        processButton = (Button) findViewById(R.id.layout_imagepro_process);
        okButton = (Button) findViewById(R.id.layout_imagepro_ok);
        cancelButton = (Button) findViewById(R.id.layout_imagepro_cancel);
        effectLayout = findViewById(R.id.layout_imagepro_effect);
        bottomLayout = findViewById(R.id.layout_imagepro_layout);
        cropRectView = findViewById(R.id.imagetpro_rect);

        originalLabel = (TextView) findViewById(R.id.imagepro_original);
        lomoLabel = (TextView) findViewById(R.id.imagepro_lomo);
        blackWhiteLabel = (TextView) findViewById(R.id.imagepro_blackwhite);
        lovelyLabel = (TextView) findViewById(R.id.imagepro_lovely);
        ancientLabel = (TextView) findViewById(R.id.imagepro_ancient);

        rotateButton = (ImageView) findViewById(R.id.rotate_right);

        descriptionView = (TextView) findViewById(R.id.description);

        if (descriptionView != null)
            descriptionView.setOnClickListener(descriptionClickListener);

        sendButton.setOnClickListener(this);
        processButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        originalLabel.setOnClickListener(this);
        lomoLabel.setOnClickListener(this);
        blackWhiteLabel.setOnClickListener(this);
        lovelyLabel.setOnClickListener(this);
        ancientLabel.setOnClickListener(this);

        rotateButton.setOnClickListener(new ImageRotateClickListener(this));

        // savePath is joined directly to the timestamp and name in saveBitmap, so it must end with
        // a path separator.
        if (getIntent() != null)
        {
            filePath = getIntent().getStringExtra("entirePath");
            savePath = getIntent().getStringExtra("savePath");
            showDescription = getIntent().getBooleanExtra("showDescription", false);
            imageUri = Uri.parse(filePath);
            fileName = getIntent().getStringExtra("fileName");

            enterType = getIntent().getBooleanExtra("enter_type", false);
            Logger.logDebug(String.valueOf(enterType));
        }

        // With no savePath nothing could be saved, so the activity exits before decoding anything.
        if (savePath == null)
        {
            Logger.logErrorWithTag("ImageProcessor", "Save the picture path is null.");
            exitActivity();
            return;
        }
        else
        {
            InputStream inputStream = null;
            try
            {
                BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
                inputStream = getContentResolver().openInputStream(StringUtils.toUri(filePath));
                // The first pass only reads the dimensions into outWidth and outHeight; no pixels
                // are allocated.
                boundsOptions.inJustDecodeBounds = true;
                boundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                BitmapFactory.decodeStream(inputStream, null, boundsOptions);

                int outWidth = boundsOptions.outWidth;
                int outHeight = boundsOptions.outHeight;

                // halve the sample size until both sides fit within 800 pixels
                int sampleSize = 1;
                // Example: 3000x2000 tries 1, then 2 (1500 still too wide), then 4 (750x500). So
                // sampleSize is 4 and about 750x500 pixels are decoded.
                while ((outWidth / sampleSize > 800) || (outHeight / sampleSize > 800))
                {
                    sampleSize *= 2;
                }
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                decodeOptions.inSampleSize = sampleSize;
                decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                // The bounds pass has consumed the stream, so it is closed and a fresh one is
                // opened for the real decode.
                if (inputStream != null)
                    inputStream.close();
                inputStream = getContentResolver().openInputStream(StringUtils.toUri(filePath));
                this.decodedBitmap = BitmapFactory.decodeStream(inputStream, null, decodeOptions);
            }
            catch (Exception e)
            {
                // Any failure in opening or decoding leaves decodedBitmap null, which makes the
                // activity exit below.
                e.printStackTrace();
            }
            finally
            {
                if (inputStream != null)
                    try
                    {
                        inputStream.close();
                    }
                    catch (IOException ignored)
                    {
                    }

            }

        }

        // The crop frame is a square whose side equals the screen width.
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        cropRectView.setLayoutParams(layoutParams);

        // Covers both a decode failure and a missing picture.
        if (decodedBitmap == null)
        {
            exitActivity();
            return;
        }

        // Sets up the same editing view as the process button, but without posting
        // ImageProcessLayoutRunnable.
        if (enterType == true)
        {
            previewImage.setVisibility(View.GONE);
            sendButton.setVisibility(View.GONE);
            processButton.setVisibility(View.GONE);
            descriptionView.setVisibility(View.GONE);
            this.mainImage
                    .setVisibility(View.VISIBLE);
            this.mainImage
                    .setImageBitmap(this.decodedBitmap);
            this.mainImage.setOnTouchListener(new ImageTouchListener(this, decodedBitmap.getWidth(), decodedBitmap.getHeight()));

            this.effectLayout.setVisibility(View.VISIBLE);
            this.bottomLayout.setVisibility(View.VISIBLE);
            this.cropRectView.setVisibility(View.VISIBLE);
            this.originalLabel.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    getResources().getDrawable(R.drawable.original),
                    null,
                    null);
        }
        else
        {
            // The description view is shown only when the caller asked for it through the
            // showDescription extra.
            if (showDescription)
            {
                descriptionView.setVisibility(View.VISIBLE);
            }
            else
                descriptionView.setVisibility(View.GONE);

            previewImage.setImageBitmap(decodedBitmap);
        }

        // Allocated here even when an effect is never used.
        this.resultBitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
    }

    /**
     * Finishes the activity, then kills the whole process 300 ms later through
     * ImageProcessExitRunnable. Back, Cancel, Send, OK and failed setup all leave through here.
     */
    private void exitActivity()
    {
        finish();

        handler.postDelayed(
                new ImageProcessExitRunnable(this),
                300L);
    }

    /**
     * Writes the bitmap as a quality-70 JPEG named savePath + current millis + name + ".jpg", for
     * example dir/<millis>original.jpg. It returns the file URI string, or "" if compression or
     * writing fails. filePath is replaced before writing; imageUri is replaced only on success.
     */
    private String saveBitmap(Bitmap bitmap, String name)
    {
        filePath = savePath + System.currentTimeMillis() + name + ".jpg";
        File file = new File(filePath);
        try
        {
            FileOutputStream fileOutputStream =
                    new FileOutputStream(file);
            try
            {
                // When compress fails, the finally block still closes the stream and the caller
                // receives an empty path.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fileOutputStream))
                    return "";
                fileOutputStream.flush();
            }
            finally
            {
                fileOutputStream.close();
            }
            this.imageUri = Uri.fromFile(file);
            return Uri.fromFile(file).toString();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onClick(View v)
    {
        // While an effect is running, every click is ignored, OK and Cancel included.
        if (!processing)
        {
            switch (v.getId())
            {
                // Sends the picture back unchanged under entirePath, with the description added
                // only if it is not blank. -1 is RESULT_OK.
                case R.id.layout_imagepro_send:
                    Intent sendIntent = new Intent();

                    sendIntent.putExtra("entirePath", filePath);
                    if (!StringUtils.isBlank(descriptionView.getText().toString()))
                    {
                        sendIntent.putExtra("img_description", descriptionView.getText().toString());
                    }
                    setResult(-1, sendIntent);

                    exitActivity();
                    break;
                // Switches from the preview to the editing view with the crop frame, effect bar
                // and bottom bar.
                case R.id.layout_imagepro_process:
                    this.sendButton
                            .setVisibility(View.GONE);
                    this.processButton
                            .setVisibility(View.GONE);
                    this.previewImage
                            .setVisibility(View.GONE);
                    this.mainImage
                            .setVisibility(View.VISIBLE);
                    this.mainImage
                            .setOnTouchListener(new ImageTouchListener(this, decodedBitmap.getWidth(), decodedBitmap.getHeight()));
                    this.mainImage
                            .setImageBitmap(this.decodedBitmap);
                    this.cropRectView
                            .setVisibility(View.VISIBLE);
                    this.effectLayout
                            .setVisibility(View.VISIBLE);
                    this.bottomLayout
                            .setVisibility(View.VISIBLE);

                    // Posted rather than run now, because the bar's height it reads is only
                    // updated by a layout pass after the visibility change.
                    this.bottomLayout
                            .post(new ImageProcessLayoutRunnable(this));

                    this.originalLabel.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            getResources().getDrawable(R.drawable.original),
                            null,
                            null);
                    break;
                case R.id.layout_imagepro_ok:
                    // Clearing Cancel's listener keeps it from also running once OK has been
                    // chosen.
                    this.cancelButton
                            .setOnClickListener(null);

                    Intent intent = new Intent();

                    String str = "OK";

                    if (!StringUtils.isBlank(descriptionView.getText().toString()))
                    {
                        intent.putExtra("img_description", descriptionView.getText().toString());
                    }
                    // Original (0) and touched-image (999) crop the visible square from
                    // decodedBitmap and save it as "original". Any effect code saves resultBitmap
                    // under the name "OK".
                    switch (currentEffect)
                    {
                        case 0:
                            cropVisibleArea();
                            str = "original";

                            intent.putExtra("entirePath",
                                    saveBitmap(effectBitmap, str));

                            setResult(-1, intent);

                            exitActivity();
                            break;
                        case 999:
                            cropVisibleArea();

                            str = "original";

                            intent.putExtra("entirePath",
                                    saveBitmap(effectBitmap, str));

                            setResult(-1, intent);

                            exitActivity();
                            break;
                        default:
                            intent.putExtra("entirePath", saveBitmap(resultBitmap, str));

                            setResult(-1, intent);

                            exitActivity();
                    }
                    break;
                // Clears OK's listener and exits without setting a result here.
                case R.id.layout_imagepro_cancel:
                    this.okButton
                            .setOnClickListener(null);
                    exitActivity();
                    break;
                // Restores the uncropped decoded image with its own touch listener. It drops
                // baseMatrix so the next crop captures a fresh position, and puts back the
                // previous effect's icon. processing is left alone because nothing runs in the
                // background.
                case R.id.imagepro_original:
                    Toast.makeText(this, R.string.image_process_original_hint, Toast.LENGTH_SHORT).show();
                    this.baseMatrix = null;

                    setEffectIcon(this.currentEffect);
                    this.originalLabel.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            getResources().getDrawable(R.drawable.original2),
                            null,
                            null);
                    this.mainImage
                            .setImageBitmap(this.decodedBitmap);
                    this.mainImage
                            .setScaleType(
                                    ImageView.ScaleType.CENTER_CROP);
                    this.mainImage
                            .setOnTouchListener(new ImageTouchListener(this, decodedBitmap.getWidth(), decodedBitmap.getHeight()));
                    this.rotateButton
                            .setVisibility(View.VISIBLE);
                    currentEffect = 0;
                    break;
                // Each effect click first blocks further clicks, puts back the old icon and
                // highlights this one. switchEffect then gets the old and new codes and clears
                // processing itself if they match.
                case R.id.imagepro_lomo:
                    processing = true;
                    setEffectIcon(this.currentEffect);
                    this.lomoLabel.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            getResources().getDrawable(R.drawable.lomo2),
                            null,
                            null);
                    switchEffect(this.currentEffect, 1);
                    break;
                case R.id.imagepro_blackwhite:
                    processing = true;
                    setEffectIcon(this.currentEffect);
                    this.blackWhiteLabel.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            getResources().getDrawable(R.drawable.blackwhite2),
                            null,
                            null);
                    switchEffect(this.currentEffect, 3);
                    break;
                case R.id.imagepro_lovely:
                    processing = true;
                    setEffectIcon(this.currentEffect);
                    this.lovelyLabel.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            getResources().getDrawable(R.drawable.lovely2),
                            null,
                            null);
                    switchEffect(this.currentEffect, 5);
                    break;
                case R.id.imagepro_ancient:
                    processing = true;
                    setEffectIcon(this.currentEffect);
                    this.ancientLabel.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            getResources().getDrawable(R.drawable.ancient2),
                            null,
                            null);
                    switchEffect(this.currentEffect, 7);
            }

        }

    }

    /**
     * Restores the unselected icon for effect code type. Codes outside 0, 1, 3, 5 and 7, such as
     * 999, restore the Original icon.
     */
    private void setEffectIcon(int type)
    {
        switch (type)
        {
            case 0:
                this.originalLabel.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.original), null, null);
                break;
            case 1:
                this.lomoLabel.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.lomo), null, null);
                break;
            case 3:
                this.blackWhiteLabel.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.blackwhite), null, null);
                break;
            case 5:
                this.lovelyLabel.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.lovely), null, null);
                break;
            case 7:
                this.ancientLabel.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.ancient), null, null);
                break;
            default:
                this.originalLabel.setCompoundDrawablesWithIntrinsicBounds(null,
                        getResources().getDrawable(R.drawable.original), null, null);
        }
    }

    /**
     * Crops the visible square into effectBitmap and passes its ARGB pixels to an ImageEffectTask
     * as {pixels, {width}, {height}}. For the 640x640 crop that is 409600 ints. Picking the
     * current effect again only unblocks clicks.
     */
    private void switchEffect(int oldEffect, int newEffect)
    {
        if (oldEffect != newEffect)
        {
            // Set before the crop, so setEffectIcon on the next click resets the icon of this
            // effect.
            this.currentEffect = newEffect;
            cropVisibleArea();

            // Width and height travel as one-element arrays so that all three values fit in the
            // int[][] the task takes.
            int[] widthArray = new int[1];
            int[] heightArray = new int[1];
            widthArray[0] = this.effectBitmap.getWidth();
            heightArray[0] = this.effectBitmap.getHeight();
            try
            {
                int[] pixels = new int[widthArray[0] * heightArray[0]];
                this.effectBitmap.getPixels(pixels, 0, widthArray[0], 0, 0, widthArray[0], heightArray[0]);

                int[][] array = new int[3][];

                array[0] = pixels;
                array[1] = widthArray;
                array[2] = heightArray;

                new ImageEffectTask(this, (byte) 0).execute(array);
            }
            catch (Exception e)
            {
                // On failure the progress dialog is dismissed and a toast reports that beautifying
                // failed.
                e.printStackTrace();
                this.progressDialog.dismiss();
                ToastUtils.showLongResource(R.string.imageprocessor_beautifyfail);
            }
        }
        else
        {
            this.processing = false;
        }
    }

    /**
     * Called once ImageEffectTask has shown its result: clicks are taken again.
     */
    final void finishProcessing()
    {
        this.processing = false;
    }

    // Draws the part of the image visible in the crop square into a 640x640 bitmap
    private void cropVisibleArea()
    {
        // Both branches start from a new 640x640 bitmap, so each crop draws onto a fresh surface.
        if (this.effectBitmap != null)
        {
            this.effectBitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
        }
        else
        {
            this.effectBitmap = Bitmap.createBitmap(640, 640, Bitmap.Config.ARGB_8888);
            this.effectBitmap.prepareToDraw();
        }

        int viewWidth = this.mainImage.getWidth();

        Matrix matrix = new Matrix();
        // The first crop copies the view's current image matrix into baseMatrix, and later crops
        // reuse that copy.
        if (baseMatrix == null)
        {
            matrix = this.mainImage.getImageMatrix();
            baseMatrix = new Matrix(matrix);
        }
        else
        {
            matrix.set(baseMatrix);
        }

        // The matrix holds only scale and translation, so values[0] is the scale and values[2] and
        // values[5] are the on-screen offsets. Dividing maps the view's top-left corner and its
        // width back to bitmap pixels. Example: scale 1.2, offset (-120, -60) and a 720-wide view
        // give left 100, top 50, right 700, bottom 650.
        float[] values = new float[9];
        matrix.getValues(values);

        int left = Math.round(values[2] / values[0]) * -1;
        int top = Math.round(values[5] / values[0]) * -1;
        int right = Math.round(viewWidth / values[0] + left);
        // The view width is used for both sides, so the source rectangle is square like the
        // 640x640 target.
        int bottom = Math.round(viewWidth / values[0] + top);

        Rect src = new Rect(left, top, right, bottom);
        Rect dst = new Rect(0, 0, 640, 640);
        Canvas canvas = new Canvas(this.effectBitmap);
        // Adds flags 3 (ANTI_ALIAS_FLAG | FILTER_BITMAP_FLAG), so scaling the source square to 640
        // pixels is smoothed.
        canvas.setDrawFilter(
                new PaintFlagsDrawFilter(0, 3));
        canvas.drawBitmap(this.decodedBitmap, src, dst, null);
        return;
    }

    @Override
    public void onDestroy()
    {
        // Frees the pixel memory of each bitmap still held.
        super.onDestroy();

        if (this.sourceBitmap != null)
            this.sourceBitmap.recycle();
        if (this.decodedBitmap != null)
            this.decodedBitmap.recycle();
        if (this.effectBitmap != null)
            this.effectBitmap.recycle();
        if (this.resultBitmap != null)
            this.resultBitmap.recycle();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // 4 is KEYCODE_BACK. Back goes through exitActivity, so it also ends the process.
        if (keyCode == 4)
        {
            exitActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
