package com.obvalin.feiliao.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Runs on the handler thread. It puts the thumbnail into the download panel and keeps that panel
 * visible.
 */
final class ThumbShowTask implements Runnable
{
	private final Bitmap bitmap;
	private final ItemHolder holder;
	private final ImageView imageView;
    private final TextView tipView;
	private final View showPanel;
	private final View downloadPanel;
	
	final ThumbLoadTask loader;
    ThumbShowTask(ThumbLoadTask paramThumbLoadTask, ItemHolder paramItemHolder, ImageView paramImageView, Bitmap paramBitmap, TextView paramView1, View paramView2, View paramView3)
    {
        loader = paramThumbLoadTask;
        holder = paramItemHolder;
        imageView = paramImageView;
        bitmap = paramBitmap;
        tipView = paramView1;
        showPanel = paramView2;
        downloadPanel = paramView3;
    }

	@Override
	public final void run()
	{
		// Only the active flag is checked here; the bitmap is set without a recycled check.
		if (this.holder.isActive)
		{
			this.imageView.setImageBitmap(this.bitmap);
			this.tipView.setVisibility(8);
			this.showPanel.setVisibility(8);
			this.downloadPanel.setVisibility(0);
		}
	}
}
