/*
 * UI-thread half of ThumbLoadTask: puts the thumbnail into the download panel's image view and
 * keeps the download panel shown together with the progress bar and size text.
 */
package com.obvalin.feiliao.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ThumbShowTask implements Runnable
{
	private final Bitmap bitmap;
	private final ItemHolder holder;
	private final ImageView imageView;
    private final TextView tipView;
	private final View showPanel;
	private final View downloadPanel;
	
	final ThumbLoadTask loader;
    ThumbShowTask(ThumbLoadTask loadTask, ItemHolder itemHolder, ImageView targetImageView, Bitmap decodedBitmap, TextView tipTextView, View showPanelView, View downloadPanelView)
    {
        loader = loadTask;
        holder = itemHolder;
        imageView = targetImageView;
        bitmap = decodedBitmap;
        tipView = tipTextView;
        showPanel = showPanelView;
        downloadPanel = downloadPanelView;
    }

	@Override
	public final void run()
	{
		// Only isActive is checked, so a page destroyed before this runs is left alone. Unlike the
		// full-image show tasks, this does not test the bitmap for recycling.
		if (this.holder.isActive)
		{
			this.imageView.setImageBitmap(this.bitmap);
			this.tipView.setVisibility(8);
			this.showPanel.setVisibility(8);
			this.downloadPanel.setVisibility(0);
		}
	}
}
