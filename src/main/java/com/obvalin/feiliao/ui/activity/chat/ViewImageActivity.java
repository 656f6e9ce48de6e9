/*
 * Full-screen viewer for a chat image, opened either on a message found by session and message
 * index from the intent or on a plain path. In download mode it shows only the message thumbnail
 * and a progress line. Otherwise loadImage decodes a downsampled bitmap, fills in the file details
 * text and attaches gesture and touch listeners built with the bitmap's size. translateImage and
 * centerImage move the image through the view's image matrix and keep it against or centred in the
 * view. Session listeners are registered in onResume and cleared in finish, so session callbacks
 * reach only a live activity, while onClick handles rotation, the info toggle and saving.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.ChatMessageList;
import com.obvalin.feiliao.datastruct.ChatSession;
import com.obvalin.feiliao.datastruct.GroupSession;
import com.obvalin.feiliao.datastruct.ImageMessage;
import com.obvalin.feiliao.datastruct.MultiChatSession;
import com.obvalin.feiliao.datastruct.ChatSessionListener;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ViewImageActivity extends BaseActivity implements View.OnClickListener
{
    public static String TAG = "ViewImage";
    public static int PROGRESS_MAX = 100;

    /**
     * Created in loadImage and reused when rotation or a configuration change rebuilds the touch
     * listener. It stays null until loadImage has a decoded bitmap, for example throughout
     * download mode.
     */
    private GestureDetector gestureDetector;

    private View imageLayout;
    private ImageView rotateRightView;
    ImageView imageView;
    private ImageView infoButton;
    private TextView infoText;
    private ImageView thumbView;

    private TextView fileSizeText;
    private ProgressBar progressBar;

    View controlPanel;
    private View thumbPanel;

    /**
     * Downsampled decode of imagePath. Rotation replaces it and so does re-decoding on a
     * configuration change, and onDestroy recycles it.
     */
    Bitmap bitmap;
    /**
     * Horizontal scale read from the image matrix right after a rotation.
     */
    float scale = 1.0f;

    /**
     * Path or URI string of the image, taken from the message's file path or else from the
     * entirePath extra.
     */
    String imagePath = null;
    private String fileName;
    private String fileDir;
    private String fileCreateTime;
    private String fileSize;
    private String fileResolution;

    private String sourcePath = null;
    private boolean isDownload = false;
    private int pendingIndex = 0;

    boolean isLoaded = false;
    /**
     * Starts true and is turned off by rotation and by disableAutoFit.
     */
    boolean autoFit = true;
    boolean isDragging = false;
    Handler uiHandler = new Handler();

    // session
    private ChatSession chatSession = null;
    private GroupSession groupSession = null;
    /**
     * Message being viewed, or null when the intent named no matching session message; in that
     * case the save action stays hidden.
     */
    ImageMessage message = null;
    private View titleBar = null;
    private ImageView titleBackButton = null;
    private Button titleActionButton = null;
    private TextView titleText = null;

    /**
     * updateHandler and sessionListener are built with this activity. sessionListener is the one
     * registered on the chat session in onResume.
     */
    Handler updateHandler = new ViewImageHandler(this);
    ChatSessionListener sessionListener = new ImageDataListener(this);

    /**
     * Reads the x-scale entry of the 3x3 matrix values. For a matrix that only scales and
     * translates, this is the current zoom factor.
     */
    protected static float getMatrixScale(Matrix m)
    {
        float values[] = new float[9];
        m.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /**
     * Builds the loaded/total text. total is in bytes and current is a percentage, so current *
     * total / 102400 is that percentage of total in kilobytes. For total 204800 and current 50
     * this gives 100KB/200KB. The multiply happens in long before the divide, so small percentages
     * are not cut to zero early.
     */
    private void updateLoadProgress(long total, int current)
    {
        String fileSize = getString(R.string.viewiamge_loadingimage);
        fileSize +=
                String.valueOf(current * total / 102400L) + "KB/"
                        + String.valueOf(total / 1024) + "KB）";
        fileSizeText.setText(fileSize);
        progressBar.setProgress(current);
    }

    /**
     * Package-level entry to the private progress update, for code outside this class.
     */
    static void showLoadProgress(ViewImageActivity activity, long total, int current)
    {
        activity.updateLoadProgress(total, current);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // control panel
    // ///////////////////////////////////////////////////////////////////////////////////////////
    private void showControls(boolean updateControlPanel, boolean updateInfoText)
    {
        // Each element fades in over 300 ms, but only when its flag is set and it is not already
        // visible, so repeated calls don't restart the animation.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(300);
        if (controlPanel.getVisibility() != View.VISIBLE && updateControlPanel)
        {
            controlPanel.startAnimation(fadeIn);
            controlPanel.setVisibility(View.VISIBLE);
        }

        if (infoText.getVisibility() != View.VISIBLE && updateInfoText)
        {
            infoText.startAnimation(fadeIn);
            infoText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counterpart of showControls: fades out over 300 ms and sets GONE, only for flagged elements
     * that are currently visible.
     */
    final void hideControls(boolean updateControlPanel, boolean updateInfoText)
    {
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setDuration(300);
        if (controlPanel.getVisibility() == View.VISIBLE && updateControlPanel)
        {
            controlPanel.startAnimation(fadeOut);
            controlPanel.setVisibility(View.GONE);

        }

        if (infoText.getVisibility() == View.VISIBLE && updateInfoText)
        {
            infoText.startAnimation(fadeOut);
            infoText.setVisibility(View.GONE);
        }
    }

    /**
     * Shows only the control panel and leaves the info text as it is.
     */
    static void showControlPanel(ViewImageActivity activity)
    {
        activity.showControls(true, false);
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // load image
    // ///////////////////////////////////////////////////////////////////////////////////////////
    final void loadImage()
    {
        // Switches from the thumbnail layout to the full image layout before decoding.
        titleBar.setVisibility(View.VISIBLE);
        infoButton.setVisibility(View.VISIBLE);
        imageLayout.setVisibility(View.VISIBLE);
        thumbPanel.setVisibility(View.GONE);
        this.isLoaded = false;
        // The displayed bitmap is decoded first. The file lookup below only gathers details for
        // the info text, and a null bitmap at the end closes the activity.
        decodeScaledBitmap();


        File file = null;
        Cursor cursor = null;
        int column_index = 0;

        // Resolves imagePath to a File in one of three ways: a content URI through the MediaStore
        // DATA column, a file URI through its path, and anything else as a plain path.
        if ("content".equals(Uri.parse(imagePath).getScheme()))
        {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = getContentResolver().query(Uri.parse(imagePath), proj, null, null, null);

            column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            file = new File(cursor.getString(column_index));
            cursor.close();
        }
        else if ("file".equals(Uri.parse(imagePath).getScheme()))
        {
            file = new File(Uri.parse(imagePath).getPath());
        }
        else
        {
            file = new File(imagePath);
        }
        InputStream input = null;
        BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
        try
        {
            input = getContentResolver().openInputStream(Uri.fromFile(file));
        }
        catch (FileNotFoundException e)
        {

            e.printStackTrace();
        }

        // A second bounds-only decode reads the original pixel size for the resolution line, since
        // bitmap holds a downsampled copy.
        boundsOptions.inJustDecodeBounds = true;
        boundsOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeStream(input, null, boundsOptions);
        if (null != input)
        {
            try
            {
                input.close();
            }
            catch (IOException e)
            {
                // Nothing
            }
        }

        int width = boundsOptions.outWidth;
        int height = boundsOptions.outHeight;

        Date fileDate = new Date(file.lastModified());
        SimpleDateFormat fileTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        fileName = getResources().getString(R.string.image_view_filename) + file.getName();
        fileDir = getResources().getString(R.string.image_view_filedir) + file.getParent();
        fileCreateTime = getResources().getString(R.string.image_view_filecreattime) + fileTime.format(fileDate);
        // Rounds the size in kilobytes to two decimals. For example, 1536 bytes is 1.5, times 100
        // is 150, rounded, then divided by 100 gives 1.5kb.
        fileSize = getResources().getString(R.string.image_view_filesize) + Math.round(file.length() / 1024.0 * Math.pow(10, 2)) / Math.pow(10, 2) + "kb";
        // The resolution is written height first, then width.
        fileResolution = getResources().getString(R.string.image_view_fileresolution) + height + "x" + width;

        String fileDetail = fileName + "\n" + fileCreateTime + "\n" + fileSize + "\n" + fileResolution;
        infoText.setText(fileDetail);
        // Without a decoded bitmap there is nothing to show, so the activity closes and no
        // listeners are attached.
        if (null == bitmap)
        {
            this.finish();
        }
        else
        {
            imageView.setImageBitmap(bitmap);
            rotateRightView.setOnClickListener(this);
            infoButton.setOnClickListener(this);

            // Register gesture detector
            gestureDetector = new GestureDetector(this, new ImageGestureListener(this));
            // The touch listener receives the bitmap's pixel size, and rotation and configuration
            // changes rebuild it with the new dimensions.
            imageView.setOnTouchListener(new ImageTouchListener(this, bitmap.getWidth(), bitmap.getHeight(), gestureDetector));
        }
    }


    /**
     * Decodes imagePath into bitmap with a power-of-two sample size so that neither side exceeds
     * 800 pixels. A bounds-only pass reads the size, and the stream is reopened because that pass
     * consumed it. For a 3000x2000 image the sample size goes 1, 2, 4 and stops at 4, giving about
     * 750x500. Any exception is swallowed, and if it occurs before the final decode, bitmap keeps
     * its previous value.
     */
    private void decodeScaledBitmap()
    {
        InputStream is = null;
        try
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            is = getContentResolver().openInputStream(StringUtils.toUri(imagePath));
            opts.inJustDecodeBounds = true;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            BitmapFactory.decodeStream(is, null, opts);
            int wh = opts.outWidth;
            int ht = opts.outHeight;

            final int MAX = 800;
            int sampleSize = 1;
            while (true)
            {
                // When the bounds can't be read the sizes are -1, so the loop ends at once with a
                // sample size of 1.
                if (((wh / sampleSize) > MAX) || ((ht / sampleSize) > MAX))
                {
                    sampleSize *= 2;
                }
                else
                {
                    break;
                }
            }

            // A fresh Options object drops inJustDecodeBounds, so this pass returns pixels.
            opts = new BitmapFactory.Options();
            opts.inSampleSize = sampleSize;
            opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
            if (null != is)
            {
                is.close();
            }
            is = getContentResolver().openInputStream(StringUtils.toUri(imagePath));
            bitmap = BitmapFactory.decodeStream(is, null, opts);
        }
        catch (Exception e)
        {

        }
        finally
        {
            if (null != is)
            {
                try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    // Nothing
                }
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // Image translation
    // ///////////////////////////////////////////////////////////////////////////////////////////
    private RectF getImageRect()
    {
        // Maps the bitmap's full rectangle through the view's image matrix to find where the image
        // sits on screen, in view pixels.
        Matrix m = imageView.getImageMatrix();
        RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        m.mapRect(r);
        return r;
    }

    /**
     * Lets other classes in the package turn auto-fit off, as rotation does.
     */
    static void disableAutoFit(ViewImageActivity activity)
    {
        activity.autoFit = false;
    }

    /**
     * Pans the image by deltaX and deltaY, clamps the step so no gap opens at the view edges, and
     * then recentres any axis on which the image fits.
     */
    public final void translateImage(float deltaX, float deltaY)
    {
        final float PADDING = 0;
        RectF r = getImageRect();
        // The RectF serves only as a pair: left holds the x step and top holds the y step.
        RectF d = new RectF(deltaX, deltaY, 0, 0);
        float width = imageView.getWidth(), height = imageView.getHeight();
        // An axis on which the image already fits inside the view gets no movement.
        if (r.top >= 0 && r.bottom <= height)
            d.top = 0;
        if (r.left >= 0 && r.right <= width)
            d.left = 0;
        // If the step would open a gap above an image taller than the view, it is cut so the top
        // lands on 0, and the next check does the same for a gap at the bottom. With the top at
        // -30 and a step of 50, the step becomes 30.
        if (r.top + d.top >= 0 && (r.bottom > height))
            d.top = (int) (PADDING - r.top);
        if ((r.bottom + d.top <= height - PADDING) && r.top < 0)
            d.top = (int) (height - PADDING - r.bottom);

        // The horizontal limits have no overflow condition. With the left edge at -100 and a step
        // of 150, the step becomes 100, so the left edge lands on 0; an image narrower than the
        // view is recentred afterwards by centerImage. The int casts drop fractions of a pixel.
        if ((r.left + d.left >= 0))
            d.left = (int) (PADDING - r.left);
        if ((r.right + d.left <= width - PADDING))
            d.left = (int) (width - PADDING - r.right);

        // The translation is applied in place to the view's current image matrix.
        imageView.getImageMatrix().postTranslate(d.left, d.top);

        centerImage();
    }

    /**
     * Moves the image so that it is centred or touches the view edges.
     */
    protected final void centerImage()
    {
        if (null == bitmap)
        {
            return;
        }
        RectF offset = new RectF(0, 0, 0, 0);

        if (bitmap != null)
        {
            offset = new RectF(0, 0, 0, 0);

            if (bitmap == null)
            {
                offset.left = 0;
                offset.top = 0;
            }
            else
            {
                RectF r = getImageRect();
                float height = r.height();
                float width = r.width();

                float deltaX = 0, deltaY = 0;
                int viewHeight = imageView.getHeight();
                // Vertically, an image shorter than the view is centred. Otherwise a gap at the
                // top pulls it up, and a gap at the bottom pushes it down. For a view 800 high and
                // an image 600 high at top 50, deltaY = 100 - 50 = 50, which moves the top to 100.
                if (height < viewHeight)
                {
                    deltaY = (viewHeight - height) / 2 - r.top;

                }
                else if (r.top > 0)
                {
                    deltaY = -r.top;

                }
                else if (r.bottom < viewHeight)
                {
                    deltaY = imageView.getHeight() - r.bottom;
                }
                // The same rule applies horizontally.
                int viewWidth = imageView.getWidth();
                if (width < viewWidth)
                {
                    deltaX = (viewWidth - width) / 2 - r.left;

                }
                else if (r.left > 0)
                {
                    deltaX = -r.left;
                }
                else if (r.right < viewWidth)
                {
                    deltaX = viewWidth - r.right;
                }

                offset = new RectF(deltaX, deltaY, 0, 0);
            }
            // The matrix is changed only when there is a non-zero offset.
            if (offset.left != 0 || offset.top != 0)
            {
                imageView.getImageMatrix().postTranslate(offset.left, offset.top);
            }
        }
    }

    // ///////////////////////////////////////////////////////////////////////////////////////////
    // life cycle
    // ///////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void finish()
    {

        // Detaches this activity from both sessions before finishing so they stop calling into it.
        // The back key, the title back button and the early exits in onCreate and loadImage all
        // close through here.
        if (chatSession != null)
            chatSession.clearListener();
        if (groupSession != null)
            groupSession.clearListener();
        super.finish();
    }

    public void onClick(View v)
    {
        // Rotates 90 degrees about the bitmap's centre by creating a new bitmap. Width and height
        // swap, so the touch listener is rebuilt with the new size, the current matrix scale is
        // recorded and auto-fit is turned off.
        if (v.equals(rotateRightView))
        {

            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            Matrix matrix = new Matrix();
            matrix.setRotate(90, bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            Bitmap tempBitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                            matrix, true);
            bitmap = tempBitmap;
            imageView.setImageBitmap(bitmap);
            imageView.setOnTouchListener(new ImageTouchListener(this, bitmap.getWidth(), bitmap.getHeight(), gestureDetector));
            scale = getMatrixScale(imageView.getImageMatrix());
            autoFit = false;

        }
        else if (v.equals(infoButton))
        {
            if (infoText.getVisibility() == View.VISIBLE)
            {
                hideControls(false, true);

            }
            else
            {
                showControls(false, true);
            }

        }
        else if (v.equals(titleActionButton))
        {
            // The save choice is offered only when the message's file exists, and its single item
            // is handled by SaveImageListener with that source file.
            File src = new File(message.getFilePath());
            if (src.exists())
            {
                CharSequence[] items = { getString(R.string.download_to_local) };
                DialogFactory.showChoiceDialog(this, false, 0, this.getString(R.string.layoutcard_select),
                                               items, 0, new SaveImageListener(this, src));
            }
        }
        else if (v.equals(titleBackButton))
        {
            finish();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Decodes again from imagePath, which also replaces a rotated bitmap with the unrotated
        // decode.
        decodeScaledBitmap();
        // gestureDetector is null until loadImage has attached listeners, as in download mode, so
        // in that case only the decode happens.
        if (null == bitmap || null == gestureDetector)
        {
            return;
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageBitmap(bitmap);
        // Register gesture detector
        imageView.setOnTouchListener(new ImageTouchListener(this, bitmap.getWidth(),
                                                            bitmap.getHeight(), gestureDetector));

    }

    /**
     * The full-screen window flags are set before super.onCreate and setContentView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image);

        // Init views
        controlPanel = findViewById(R.id.viewimage_control);
        thumbPanel = findViewById(R.id.thumb_panel);
        imageLayout = findViewById(R.id.layout_image_layout);

        rotateRightView = (ImageView) findViewById(R.id.rotate_right);
        imageView = (ImageView) findViewById(R.id.switcher);
        thumbView = (ImageView) findViewById(R.id.thumb);

        infoButton = (ImageView) findViewById(R.id.imageInfo);
        infoText = (TextView) findViewById(R.id.imageInfoText);
        fileSizeText = (TextView) findViewById(R.id.filesize);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        titleBar = findViewById(R.id.layout_draw_title);
        titleBackButton = (ImageView) findViewById(R.id.layout_draw_title_left);
        titleActionButton = (Button) findViewById(R.id.layout_draw_title_right);
        titleText = (TextView) findViewById(R.id.layout_draw_title_name);

        // Get session info
        if (null != getIntent())
        {
            // The isDwonload extra selects the thumbnail-and-progress layout instead of the full
            // image.
            this.isDownload = getIntent().getBooleanExtra("isDwonload", false);
            // Both indexes default to 0 when the extras are absent.
            int sessionId = getIntent().getIntExtra("sessionIndex", 0);
            int messageId = getIntent().getIntExtra("messageIndex", 0);

            ChatMessageList session =
                    AppCore.getInstance().getDataCache().findById(sessionId);
            if (null != session)
            {
                // Types 1 and 2 keep their session in a field so that onResume can register a
                // listener and finish can clear it. Type 3 only supplies the message, so no
                // listener is set for it, and any other type leaves message null.
                if (session.getType() == 1)
                {
                    chatSession = (ChatSession) session;
                    // Get message
                    this.message = (ImageMessage) chatSession.getMessageAt(messageId);
                }
                else if (session.getType() == 2)
                {
                    groupSession = (GroupSession) session;
                    // Get broadcast message
                    this.message = (ImageMessage) groupSession.getMessageAt(messageId);
                }
                else if (session.getType() == 3)
                {
                    this.message = (ImageMessage) ((MultiChatSession) session).getMessageAt(messageId);
                }
            }

            // A found message supplies the path; otherwise the entirePath extra is used, which may
            // be null.
            if (null != message)
            {

                this.imagePath = message.getFilePath();
            }
            else
            {

                this.imagePath = getIntent().getStringExtra("entirePath");
            }

        }
        // Load message image
        if (isDownload)
        {
            // Download mode hides the title bar, info button and image layout and shows only the
            // thumbnail with the current progress. loadImage does not run, so no gesture or touch
            // listeners exist.
            titleBar.setVisibility(View.GONE);
            infoButton.setVisibility(View.GONE);
            imageLayout.setVisibility(View.GONE);
            thumbPanel.setVisibility(View.VISIBLE);
            // Without a message there is no thumbnail or progress to show, so the activity closes.
            if (null == message)
            {
                this.finish();
            }
            else
            {
                // Decoded into a local variable, so the bitmap field stays unset in download mode.
                Bitmap bitmap =
                        BitmapFactory.decodeFile(message.getThumbnailPath(),
                                                 BitmapUtils.getDecodeOptions());
                thumbView.setImageBitmap(bitmap);
                updateLoadProgress(message.getFileSize(), message.getProgress());

            }
        }
        else
        {
            loadImage();
        }
        // init title bar
        titleText.setText(R.string.check_image);
        titleBackButton.setOnClickListener(this);
        // The save action appears only for a message whose direction is not 1, so views opened
        // from a plain path never show it.
        if ((message != null) && (message.getDirection() != 1))
        {
            titleActionButton.setVisibility(View.VISIBLE);
            titleActionButton.setOnClickListener(this);
        }
        else
        {
            titleActionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Recycles the displayed bitmap and drops the session and message references.
        if (bitmap != null)
        {
            bitmap.recycle();
        }
        chatSession = null;
        groupSession = null;
        message = null;
    }


    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled = true;
        // Back goes through the overridden finish, so session listeners are cleared. Other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            finish();
        }
        else
        {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }


    @Override
    protected void onResume()
    {
        super.onResume();
        // Listeners are attached on every resume. The chat session reuses sessionListener, while
        // the group session gets a new GroupImageMessageListener each time.
        if (null != chatSession)
        {
            chatSession.setListener(sessionListener);
        }
        if (null != groupSession)
        {
            groupSession.setListener(new GroupImageMessageListener(this));
        }
    }

}
