/*
 * Lets the user drag and pinch-zoom the image in the activity's main view by setting its image
 * matrix directly. A press records the shown matrix and the start point. Moves then either
 * translate from that saved matrix, with the view kept covered, or scale it around the view centre
 * once a second finger is down. Lifting a second finger snaps the image back: it is centred on an
 * axis where it is smaller than the view, its edges are pulled to the view edges otherwise, and it
 * is scaled up to a minimum zoom.
 */
package com.obvalin.feiliao.ui.activity.image_handler;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

final class ImageTouchListener implements View.OnTouchListener {
    /**
     * Bitmap size in pixels, given at construction. The view size is re-read on every event
     * instead.
     */
    private int imageWidth;
    private int imageHeight;
    private int viewWidth;
    private int viewHeight;

    private Matrix matrix;
    private Matrix savedMatrix;

    private static final int DRAG = 1;
    private static final int ZOOM = 2;

    /**
     * 0 means idle, DRAG (1) follows a press, and ZOOM (2) follows a second finger more than 10 px
     * from the first.
     */
    int mode;

    private PointF startPoint;
    private PointF midPoint;
    /**
     * Finger spacing when the zoom began. Scale is the current spacing divided by it, so spreading
     * from 100 to 150 px gives 1.5.
     */
    private float oldDistance;

    private boolean inBounds;
    final ImageProcessorActivity activity;

    public ImageTouchListener(ImageProcessorActivity activity, int Width, int Height) {
        this.activity = activity;

        viewWidth = 0;
        viewHeight = 0;
        imageWidth = 0;
        imageHeight = 0;
        matrix = new Matrix();
        savedMatrix = new Matrix();
        mode = 0;
        startPoint = new PointF();
        midPoint = new PointF();
        oldDistance = 1.0F;
        inBounds = false;

        imageWidth = Width;
        imageHeight = Height;
    }

    /**
     * Distance between the first two pointers, so it needs an event with at least two pointers.
     */
    private static float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);

        return FloatMath.sqrt(x * x + y * y);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Any touch, even one that moves nothing, marks the image as positioned by the user. OK
        // then crops it like the original.
        activity.currentEffect = 999;

        ImageView showView = (ImageView) v;
        // setImageMatrix only takes effect with the MATRIX scale type.
        showView.setScaleType(ImageView.ScaleType.MATRIX);

        float[] matrixValues = new float[9];
        // These values describe the matrix on screen before this event and drive the bounds checks
        // below.
        showView.getImageMatrix().getValues(matrixValues);

        viewWidth = showView.getWidth();
        viewHeight = showView.getHeight();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                matrix.set(showView.getImageMatrix());
                savedMatrix.set(matrix);
                startPoint.set(event.getX(), event.getY());
                // A new press always starts a drag from the matrix currently on screen.
                mode = 1;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // inBounds is true only when the scaled image covers the view on both axes.
                    // Scale X serves for both sides because the matrix is scaled uniformly.
                    if ((imageWidth * matrixValues[Matrix.MSCALE_X] < viewWidth)
                            || (imageHeight * matrixValues[Matrix.MSCALE_X] < viewHeight)) {
                        inBounds = false;
                    } else {
                        inBounds = true;
                    }
                    if (inBounds) {
                        // Each move offsets the matrix saved at press time by the total finger
                        // movement, so moves do not pile up. The result is applied only if
                        // translation stays between view size minus shown size and 0. Example: a
                        // 720-wide view showing 1000 px keeps translation X within -280..0.
                        matrix.set(savedMatrix);
                        matrix.postTranslate(event.getX() - startPoint.x, event.getY()
                                - startPoint.y);

                        matrix.getValues(matrixValues);
                        float fImageShowWidth = matrixValues[Matrix.MSCALE_X] * imageWidth;
                        float fImageShowHeight = matrixValues[Matrix.MSCALE_X] * imageHeight;

                        if ((imageWidth * matrixValues[Matrix.MSCALE_X] > viewWidth)
                                && (imageHeight * matrixValues[Matrix.MSCALE_X] > viewHeight)
                                && (matrixValues[Matrix.MTRANS_X] <= 0F)
                                && (matrixValues[Matrix.MTRANS_Y] <= 0F)
                                && (matrixValues[Matrix.MTRANS_X] >= (viewWidth - fImageShowWidth))
                                && (matrixValues[Matrix.MTRANS_Y] >= (viewHeight - fImageShowHeight))) {

                            showView.setImageMatrix(matrix);
                        }
                    } else {
                        // If the image covers the view on only one axis, the drag follows that
                        // axis alone, with the same limits.
                        if ((imageWidth * matrixValues[Matrix.MSCALE_X] > viewWidth)) {
                            matrix.set(savedMatrix);
                            matrix.postTranslate(event.getX() - startPoint.x, 0F);

                            matrix.getValues(matrixValues);
                            float fImageShowWidth = matrixValues[Matrix.MSCALE_X] * imageWidth;

                            if ((matrixValues[Matrix.MTRANS_X] <= 0F)
                                    && (matrixValues[Matrix.MTRANS_X] >= (viewWidth - fImageShowWidth))) {
                                showView.setImageMatrix(matrix);
                            }

                        } else if ((imageHeight * matrixValues[Matrix.MSCALE_X] > viewHeight)) {

                            matrix.set(savedMatrix);
                            matrix.postTranslate(0F, event.getY() - startPoint.y);

                            matrix.getValues(matrixValues);
                            float fImageShowHeight = matrixValues[Matrix.MSCALE_X] * imageHeight;

                            if ((matrixValues[Matrix.MTRANS_Y] <= 0F)
                                    && (matrixValues[Matrix.MTRANS_Y] >= (viewHeight - fImageShowHeight))) {
                                showView.setImageMatrix(matrix);
                            }
                        }
                    }
                } else if (mode == ZOOM) {
                    // Scaling always starts from savedMatrix taken when the second finger went
                    // down, and it centres on the view centre rather than between the fingers.
                    float newDistance = spacing(event);
                    float scale = newDistance / oldDistance;

                    matrix.set(savedMatrix);

                    matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
                    showView.setImageMatrix(matrix);
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                oldDistance = spacing(event);

                // Requiring more than 10 px keeps oldDistance, the divisor in ZOOM, away from
                // zero.
                if (oldDistance > 10F) {
                    savedMatrix.set(showView.getImageMatrix());
                    midPoint.set((event.getX(0) + event.getX(1)) / 2F,
                            (event.getY(0) + event.getY(1)) / 2F);
                    mode = 2;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture. A remaining finger cannot drag until a new
                // press.
                mode = 0;

                float fMinZoom;

                matrix.set(showView.getImageMatrix());
                matrix.getValues(matrixValues);

                // Minimum zoom fits the longer image side to the view height. Example: a 600x800
                // image in a 720-tall view gives 720/800 = 0.9.
                if (imageHeight > imageWidth) {
                    fMinZoom = ((float) viewHeight) / imageHeight;
                } else {
                    fMinZoom = ((float) viewHeight) / imageWidth;
                }

                // Narrower than the view: centre it horizontally. A shown width of 600 in a
                // 720-wide view gives translation 60.
                if ((matrixValues[Matrix.MSCALE_X] * imageWidth <= viewWidth)) {
                    matrixValues[Matrix.MTRANS_X] = (viewWidth - matrixValues[Matrix.MSCALE_X] * imageWidth) / 2F;
                    matrix.setValues(matrixValues);
                }

                if ((matrixValues[Matrix.MSCALE_X] * imageHeight <= viewHeight)) {
                    matrixValues[Matrix.MTRANS_Y] = (viewHeight - matrixValues[Matrix.MSCALE_X] * imageHeight) / 2F;
                    matrix.setValues(matrixValues);
                }

                // Wider than the view: no gap is allowed at the left edge, and the next checks do
                // the same for top, right and bottom.
                if ((matrixValues[Matrix.MSCALE_X] * imageWidth > viewWidth)
                        && (matrixValues[Matrix.MTRANS_X] > 0F)) {
                    matrixValues[Matrix.MTRANS_X] = 0F;
                    matrix.setValues(matrixValues);
                }

                if ((matrixValues[Matrix.MSCALE_X] * imageHeight > viewHeight)
                        && (matrixValues[Matrix.MTRANS_Y] > 0F)) {
                    matrixValues[Matrix.MTRANS_Y] = 0F;
                    matrix.setValues(matrixValues);
                }

                if ((matrixValues[Matrix.MSCALE_X] * imageWidth > viewWidth)
                        && (matrixValues[Matrix.MTRANS_X] < (viewWidth - matrixValues[Matrix.MSCALE_X]
                        * imageWidth))) {
                    matrixValues[Matrix.MTRANS_X] = viewWidth - matrixValues[Matrix.MSCALE_X]
                            * imageWidth;
                    matrix.setValues(matrixValues);
                }

                if ((matrixValues[Matrix.MSCALE_X] * imageHeight > viewHeight)
                        && (matrixValues[Matrix.MTRANS_Y] < (viewHeight - matrixValues[Matrix.MSCALE_X]
                        * imageHeight))) {
                    matrixValues[Matrix.MTRANS_Y] = viewHeight - matrixValues[Matrix.MSCALE_X]
                            * imageHeight;
                    matrix.setValues(matrixValues);
                }

                // Below the minimum zoom, the image is scaled up around the view centre by the
                // ratio. Example: 0.6 against 0.9 gives 1.5.
                if (matrixValues[Matrix.MSCALE_X] < fMinZoom) {
                    float fScale = fMinZoom / matrixValues[Matrix.MSCALE_X];
                    matrix.postScale(fScale, fScale, viewWidth / 2, viewHeight / 2);
                }

                showView.setImageMatrix(matrix);
                showView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }
}
