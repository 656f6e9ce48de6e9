/*
 * Title-bar callback for the preview screen. Only the left action does anything: it returns the
 * recorded file's path and closes the screen.
 */
package com.obvalin.feiliao.ui.activity;

import android.content.Intent;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class PreviewResultCallback implements TitleActionListener {
    final PreviewVideoActivity activity;

    PreviewResultCallback(PreviewVideoActivity previewVideoActivity) {
        activity = previewVideoActivity;
    }

    @Override
    public final void onLeftClick() {
        Intent intent = new Intent();
        intent.putExtra("path", PreviewVideoActivity.recordedFile
                .getPath());
        // -1 is Activity.RESULT_OK, and the caller reads the file path from the "path" extra.
        activity.setResult(-1, intent);
        activity.finish();
    }

    @Override
    public final void onRightClick() {
    }
}
