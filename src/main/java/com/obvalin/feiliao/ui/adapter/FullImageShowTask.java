/*
 * UI-thread half of FullImageLoadTask: shows the decoded full image in the page's show panel and
 * hides the tip and the download panel.
 */
package com.obvalin.feiliao.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class FullImageShowTask implements Runnable
{
	private final Bitmap bitmap;
	private final View showPanel;
	private final View downloadPanel;
	private final ItemHolder holder;
	private final ImageView imageView;
	private final TextView tipView;
	
	final FullImageLoadTask loader;

    FullImageShowTask(FullImageLoadTask loadTask, ItemHolder itemHolder, Bitmap decodedBitmap, ImageView targetImageView, TextView tipTextView, View showPanelView, View downloadPanelView)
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
		// The isActive check keeps a late result from touching a page that destroyItem has already
		// removed; a recycled bitmap is skipped as well.
		if ((this.holder.isActive) && (!this.bitmap.isRecycled()))
		{
			this.imageView.setImageBitmap(this.bitmap);
			this.tipView.setVisibility(8);
			this.showPanel.setVisibility(0);
			this.downloadPanel.setVisibility(8);
		}
	}
}
