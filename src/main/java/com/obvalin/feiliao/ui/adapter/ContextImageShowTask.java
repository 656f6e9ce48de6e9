/*
 * Runs on the adapter's handler to put a bitmap decoded by ContextImageLoadTask into the page's
 * image view, hide the tip and download panel, and show the show panel.
 */
package com.obvalin.feiliao.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ContextImageShowTask implements Runnable
{
	private final Bitmap bitmap;
	private final View showPanel;
	private final View downloadPanel;
	private final ItemHolder holder;
	private final ImageView imageView;
	private final TextView tipView;
	
	final ContextImageLoadTask loader;

    ContextImageShowTask(ContextImageLoadTask loadTask, ItemHolder itemHolder, Bitmap decodedBitmap, ImageView targetImageView, TextView tipTextView, View showPanelView, View downloadPanelView)
    {
        loader = loadTask;
        holder = itemHolder;
        bitmap = decodedBitmap;
        imageView = targetImageView;
        tipView = tipTextView;
        showPanel = showPanelView;
        downloadPanel = downloadPanelView;
    }

	@Override
	public final void run()
	{
		// Skipped when the page was destroyed in the meantime (destroyItem clears isActive) or the
		// bitmap has been recycled, so views of a page no longer in the pager are not touched.
		if ((this.holder.isActive) && (!this.bitmap.isRecycled()))
		{
			this.imageView.setImageBitmap(this.bitmap);
			this.tipView.setVisibility(8);
			this.showPanel.setVisibility(0);
			this.downloadPanel.setVisibility(8);
		}
	}
}
