/*
 * Applies the activity's chosen image effect off the main thread. onPreExecute hides the rotate
 * button and shows a progress dialog. doInBackground rewrites the source pixels in place and
 * copies them into the activity's resultBitmap. onPostExecute shows that bitmap, recycles
 * effectBitmap and closes the dialog. All shared state lives on the activity, and resultBitmap
 * must already exist at the source's width and height before the task runs.
 */
package com.obvalin.feiliao.ui.activity.image_handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.media.imageprocess.ImageProcessor;
import com.obvalin.felio.R;

final class ImageEffectTask extends AsyncTask<Object, Object, Object> {

    final ImageProcessorActivity activity;

    private ImageEffectTask(ImageProcessorActivity activity) {
        this.activity = activity;
    }

    ImageEffectTask(ImageProcessorActivity activity, byte marker) {
        this(activity);
    }

    @Override
    protected final void onPostExecute(Object result) {
        // doInBackground always returns null, so result is null here and the image shown comes
        // from activity.resultBitmap instead.
        super.onPostExecute((Bitmap) result);

        activity.mainImage.setImageBitmap(activity.resultBitmap);
        activity.mainImage.setOnTouchListener(null);
        activity.mainImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        activity.effectBitmap.recycle();
        activity.finishProcessing();
        activity.progressDialog.cancel();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        activity.rotateButton.setVisibility(View.GONE);

        activity.progressDialog = DialogFactory.createProgressDialog(activity, null, activity.getString(R.string.image_process_progressdialog), false);
        activity.progressDialog.show();
    }

    @Override
    protected final Object doInBackground(Object... params) {

        // params: [0] source pixels, [1][0] width, [2][0] height
        int[][] pixelsList = (int[][]) params;
        // The caller must pass a real int[][] as the varargs array or the cast above fails. This
        // buffer receives the mask, width × height ints; a 640×480 image needs 307,200 entries,
        // and getPixels throws if a mask drawable is smaller than that.
        int[] pixels = new int[pixelsList[1][0] * pixelsList[2][0]];
        Bitmap maskBitmap = null;

        // Effects 1, 5 and 7 decode a mask drawable, copy its top-left width × height region into
        // pixels and recycle it before blending. Effect 3 uses the source alone. Any other value
        // leaves the source unchanged, though it is still written to resultBitmap.
        switch (activity.currentEffect) {
            case 1:
                maskBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.effectlomo);
                maskBitmap.getPixels(pixels, 0, pixelsList[1][0], 0, 0, pixelsList[1][0], pixelsList[2][0]);
                maskBitmap.recycle();
                ImageProcessor.pixelLomo(pixelsList[0], pixels, pixelsList[1][0], pixelsList[2][0]);
                break;
            case 3:
                ImageProcessor.pixelBlackwhite(pixelsList[0], pixelsList[1][0], pixelsList[2][0]);
                break;
            case 5:
                maskBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.effectlovely);
                maskBitmap.getPixels(pixels, 0, pixelsList[1][0], 0, 0, pixelsList[1][0], pixelsList[2][0]);
                maskBitmap.recycle();
                ImageProcessor.pixelLovely(pixelsList[0], pixels, pixelsList[1][0], pixelsList[2][0]);
                break;
            case 7:
                maskBitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.effectancient);
                maskBitmap.getPixels(pixels, 0, pixelsList[1][0], 0, 0, pixelsList[1][0], pixelsList[2][0]);
                maskBitmap.recycle();
                ImageProcessor.pixelAncient(pixelsList[0], pixels, pixelsList[1][0], pixelsList[2][0]);
                break;
            default:
                break;
        }

        // The processors work on pixelsList[0] in place, so that array holds the finished image.
        // It is then cleared from the argument array and a collection is requested to reclaim the
        // large buffers.
        activity.resultBitmap.setPixels(pixelsList[0], 0, pixelsList[1][0], 0, 0, pixelsList[1][0], pixelsList[2][0]);
        pixelsList[0] = null;
        System.gc();

        return null;
    }

}
