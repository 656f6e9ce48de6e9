/*
 * Stores the text entered in the description dialog on the activity, then posts an
 * ImageDescriptionUpdater so the view shows it.
 */
package com.obvalin.feiliao.ui.activity.image_handler;

import com.obvalin.feiliao.ui.dialog.StringCallback;

final class ImageDescriptionSelectListener implements StringCallback
{
    final ImageDescriptionClickListener descriptionClickListener;

    ImageDescriptionSelectListener(ImageDescriptionClickListener clickListener)
    {
        descriptionClickListener = clickListener;
    }

    @Override
    public final void onTextEntered(String text)
    {
        // Null input changes nothing. So does text equal to the stored description ignoring case,
        // and that check runs before trimming.
        if ((text == null) || (text
                .equalsIgnoreCase(descriptionClickListener.activity.descriptionText)))
            return;
        // Removes surrounding blanks and every newline, so " a\nb " becomes "ab".
        text = text.trim()
                .replaceAll("\n", "");
        descriptionClickListener.activity.descriptionText = text;
        descriptionClickListener.activity.handler.post(new ImageDescriptionUpdater(this));
    }
}
