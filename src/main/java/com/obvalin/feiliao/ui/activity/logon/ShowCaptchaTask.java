/*
 * Shows a loaded captcha on the UI thread. It decodes the picture bytes into the verification
 * image, closes the cancelable progress and switches the flipper to its third child.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.graphics.BitmapFactory;

import com.obvalin.feiliao.utils.bitmap.BitmapUtils;

final class ShowCaptchaTask implements Runnable
{
    private final BindPhoneCaptchaCallback owner;

    /**
     * Captcha picture bytes
     */
    private final byte[] PIC_BYTES;

    ShowCaptchaTask(final BindPhoneCaptchaCallback OWNER, final byte[] PIC_BYTES)
    {
        this.owner = OWNER;
        this.PIC_BYTES = PIC_BYTES;
    }

    @Override
    public final void run()
    {
        // decodeByteArray returns null for bytes it cannot decode, and setImageBitmap(null) then
        // leaves the image view empty.
        this.owner.activity.verifyCodeImage.setImageBitmap(BitmapFactory.decodeByteArray(this.PIC_BYTES, 0, this.PIC_BYTES.length, BitmapUtils.getDecodeOptions()));
        this.owner.activity.dismissCancelableProgress();
        this.owner.activity.flipper.setDisplayedChild(2);
    }

}
