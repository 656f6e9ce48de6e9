/*
 * Each click turns the decoded image a quarter turn clockwise and replaces the activity's
 * decodedBitmap with the rotated copy. The copy is shown center-cropped, and a new
 * ImageTouchListener sized to its width and height is installed.
 */
package com.obvalin.feiliao.ui.activity.image_handler;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

final class ImageRotateClickListener
        implements View.OnClickListener {
    ImageRotateClickListener(ImageProcessorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Matrix matrix = new Matrix();
        activity.mainImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        matrix.setRotate(
                90.0F,
                activity.decodedBitmap
                        .getWidth() / 2,
                activity.decodedBitmap
                        .getHeight() / 2);
        // The copy made with the matrix has its sides swapped, so a 600x800 bitmap becomes
        // 800x600. Filtering smooths it.
        activity.decodedBitmap = Bitmap.createBitmap(
                activity.decodedBitmap, 0, 0,
                activity.decodedBitmap
                        .getWidth(),
                activity.decodedBitmap
                        .getHeight(), matrix, true);
        activity.mainImage.setImageBitmap(activity.decodedBitmap);
        // A new listener is needed because the old one holds the pre-rotation width and height for
        // its bounds checks.
        activity.mainImage.setOnTouchListener(
                new ImageTouchListener(activity, activity.decodedBitmap.getWidth(), activity.decodedBitmap.getHeight()));
    }

    final ImageProcessorActivity activity;
}
