/*
 * Shows a scratch card message as a GraffitiView built from the card's image and, once one exists,
 * a stored mask. The message is found through the data cache by the sessionIndex and messageIndex
 * extras. Its save path holds the image and its file name holds the mask. Leaving through the back
 * button or the back key writes the view's merged bitmap as PNG over the mask path. When the
 * result extra is true, it also returns the message id and mask path to the caller.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.ScratchMessage;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.graffiti.GraffitiView;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.io.IOException;

/**
 * 刮刮卡
 */
public class ScratchCardActivity extends BaseActivity implements View.OnClickListener
{
    private LinearLayout imagePanel = null;

    private View titleView = null;

    private TextView titleText = null;

    private ImageView backButton = null;
    private ImageView rightButton = null;

    /**
     * Set from the result extra; only when it is true do the back paths hand the message id and
     * mask path to the caller.
     */
    private boolean returnResult = false;

    private GraffitiView graffitiView = null;

    private ScratchMessage message = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_scratch_card);

        titleView = (View) findViewById(R.id.title);
        imagePanel = (LinearLayout) findViewById(R.id.scratch_card_image_panel);

        backButton = (ImageView) findViewById(R.id.main_top_left_controller);
        rightButton = (ImageView) findViewById(R.id.main_top_right_controller);

        titleText = (TextView) findViewById(R.id.main_top_center_controller);

        titleView.setBackgroundColor(getResources().getColor(R.color.transparent));

        titleText.setText(getString(R.string.scratch_card));

        backButton.setBackgroundResource(R.drawable.common_back_selector);
        backButton.setOnClickListener(this);

        rightButton.setVisibility(View.INVISIBLE);

        returnResult = getIntent().getBooleanExtra("result", false);

        // Both default to 0 when missing. The chained lookups and the cast assume they name an
        // existing session and an existing scratch message.
        int sessionIndex = getIntent().getIntExtra("sessionIndex", 0);
        int messageIndex = getIntent().getIntExtra("messageIndex", 0);

        message =
                (ScratchMessage) AppCore.getInstance().getDataCache().findById(sessionIndex)
                    .findMessageById(messageIndex);

        // The save path is the image file and the file name is the mask file, the same path
        // saveScratchMask writes to.
        String originPath = message.getSavePath();
        String maskPath = message.getFileName();

        byte[] imageData = FileUtils.readBytes(new File(originPath));

        File maskFile = new File(maskPath);

        if (!maskFile.exists())
        {
            // With no mask file yet, the view is built from the image and a zero byte argument
            // instead of mask data.
            graffitiView = new GraffitiView(this, imageData, (byte) 0);
        }
        else
        {
            byte[] maskData = null;

            try
            {
                maskData = FileUtils.readBytes(new File(maskPath));

                // Null mask data closes the screen with a not-found toast, and the return keeps
                // the view from being built.
                if (maskData == null)
                {
                    ToastUtils.showShortResource(R.string.chat_image_not_exist);
                    finish();
                    return;
                }
            }
            catch (Exception e)
            {}

            graffitiView = new GraffitiView(this, imageData, maskData);
        }

        // The first value from getDisplayInfo sets both sides of a square, centered panel with a
        // 50 pixel top margin; setMargins takes pixels.
        int screenWidth = DensityUtil.getDisplayInfo(this).getFirst();

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, screenWidth);
        params.gravity = Gravity.CENTER;
        params.setMargins(0, 50, 0, 0);

        // Cleared first so the panel holds only this view.
        imagePanel.removeAllViews();
        imagePanel.addView(graffitiView, params);
    }

    /**
     * Writes the merged bitmap as PNG over the mask path, so the next opening starts from this
     * mask. A write failure is only logged.
     */
    private void saveScratchMask()
    {
        File file = new File(message.getFileName());

        try
        {
            BitmapUtils.saveBitmap(file, graffitiView.getMergedBitmap(), Bitmap.CompressFormat.PNG);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.equals(backButton))
        {
            if (returnResult)
            {
                // setResult comes before finish so the caller receives the id and mask path.
                Intent getIntent = new Intent();
                getIntent.putExtra("intent_scratch_index", message.getId());
                getIntent.putExtra("intent_scratch_maskpath", message.getFileName());

                setResult(Activity.RESULT_OK, getIntent);
            }

            saveScratchMask();

            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The back key takes the same steps as the back button except finish; the call to super
        // below passes the key on to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (returnResult)
            {
                Intent getIntent = new Intent();

                getIntent.putExtra("intent_scratch_index", message.getId());
                getIntent.putExtra("intent_scratch_maskpath", message.getFileName());

                setResult(Activity.RESULT_OK, getIntent);
            }

            saveScratchMask();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
}
