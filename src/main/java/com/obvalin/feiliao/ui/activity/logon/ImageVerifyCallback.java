/*
 * Handles the image-code reply. Success opens RegisterImageVerifyActivity with the code id and
 * image bytes and awaits its result under request code 153; failure shows the error.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.Intent;

import com.obvalin.feiliao.utils.Logger;

final class ImageVerifyCallback extends RegResponseCallback {

    final RegisterBaseActivity activity;
    
    ImageVerifyCallback(RegisterBaseActivity a) {
        activity = a;
    }
    
    
    @Override
    public final void onResult() {
        Logger.logInfo("getcredCallback -> " + succeeded);
        activity.dismissProgressDialog();
        if (succeeded) {
            Intent intent = new Intent(activity,
                    RegisterImageVerifyActivity.class);
            intent.putExtra("EXTRA_PIC_CODE_ID", tag);
            intent.putExtra("EXTRA_PIC_CODE_BYTES", imageData);
            // SINGLE_TOP with CLEAR_TOP reuses an existing instance and clears screens above it,
            // so repeated replies do not stack verify screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivityForResult(intent,
                    153);
        } else {
            activity.showError(this);
        }
    }

}
