/*
 * Shows a picture code, sends the user's answer to the server and handles refusals. showCaptcha
 * reads the code id and image bytes from an Intent and draws them in the ImageView. It runs on
 * first start through initData and again from onNewIntent when a new picture is delivered to this
 * running instance. commitVerifyCode sends the id and the trimmed input to CinClient.checkPicCode,
 * and CheckPicCodeCallback receives the reply.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * 图片验证码验证
 */
public class RegisterImageVerifyActivity extends RegisterBaseActivity {

    private ImageView codeImage = null;
    private EditText codeInput = null;

    private String codeId = null;
    private byte[] codeBytes = null;

    private RegResponseCallback callback = new CheckPicCodeCallback(this);

    /**
     * Missing or empty bytes leave the current image in place.
     */
    private void showCaptcha(Intent intent) {
        codeId = intent.getStringExtra("EXTRA_PIC_CODE_ID");
        codeBytes = intent.getByteArrayExtra("EXTRA_PIC_CODE_BYTES");
        
        if (codeBytes != null && codeBytes.length > 0) {
            // decodeByteArray returns null for bytes it cannot decode, and setting a null bitmap
            // clears the view.
            Bitmap bitmap = BitmapFactory.decodeByteArray(codeBytes, 0, codeBytes.length, BitmapUtils.getDecodeOptions());
            codeImage.setImageBitmap(bitmap);
        }
    }

    @Override
    protected final int layoutResId() {
        return R.layout.activity_reg_image_verify;
    }

    @Override
    public final void initViews() {
        codeImage = (ImageView) findViewById(R.id.iv_verify_code);
        codeInput = (EditText) findViewById(R.id.et_verify_code);
    }

    @Override
    public final void setupTitle() {
        setTitleText(getString(R.string.regaccount_verifycode));
    }

    public void commitVerifyCode(View view) {
        // Only an empty field is rejected here; the value sent below is trimmed.
        if (codeInput.getText().length() > 0) {
            showProgressDialog(getString(R.string.regaccount_beingverified));
            CinClient.getInstance(this).checkPicCode(codeId,
                    codeInput.getText().toString().trim(), callback);

        } else {
            ToastUtils.showShortResource(R.string.regaccount_pleaseinputimageverifycode);
        }
    }

    @Override
    public final void initData() {
        showCaptcha(getIntent());
    }

    /**
     * The code was refused: the reason is shown (a -122 reply fetches a new picture, which
     * arrives through onNewIntent). The screen stays open for another try.
     */
    final void onVerifyFailed() {
        showError(callback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // RESULT_CANCELED is recorded before the default back handling, so a caller that
            // started this screen for a result sees it cancelled.
            setResult(RESULT_CANCELED);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The new picture replaces the old one before the superclass handles the intent.
        showCaptcha(intent);
        super.onNewIntent(intent);
    }
}
