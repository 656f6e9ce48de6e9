/*
 * Copies the activity's stored description text into its description view. It runs from the
 * handler after ImageDescriptionSelectListener has saved the text.
 */
package com.obvalin.feiliao.ui.activity.image_handler;

final class ImageDescriptionUpdater
        implements Runnable
{
    ImageDescriptionUpdater(ImageDescriptionSelectListener listener)
    {
        selectListener = listener;
    }

    @Override
    public final void run()
    {
        selectListener.descriptionClickListener.activity.descriptionView.setText(
                selectListener.descriptionClickListener.activity.descriptionText);
    }

    final ImageDescriptionSelectListener selectListener;
}
