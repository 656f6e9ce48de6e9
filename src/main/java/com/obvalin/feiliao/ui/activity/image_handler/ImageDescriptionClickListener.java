/*
 * Opens an input dialog when the description view is clicked, seeded with the view's current text.
 * Whatever the user enters goes to an ImageDescriptionSelectListener, which reaches the activity
 * back through this listener's activity field.
 */
package com.obvalin.feiliao.ui.activity.image_handler;

import android.view.View;

import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

final class ImageDescriptionClickListener
        implements View.OnClickListener {
    ImageDescriptionClickListener(ImageProcessorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        DialogFactory.showInputDialog(
                activity,
                 0,
                activity.getString(R.string.image_process_description),
                null,
                activity.getString(R.string.image_process_description_selection),
                activity.descriptionView.getText().toString(),
                new ImageDescriptionSelectListener(this),
                Integer.MAX_VALUE);

    }

    final ImageProcessorActivity activity;
}
