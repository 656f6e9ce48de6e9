package com.obvalin.feiliao.ui.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.utils.bitmap.BitmapUtils;

/**
 * Same flow as FullImageLoadTask and shares holder.fullData with it, so whichever runs first fills
 * the cache for the other.
 */
final class ContextImageLoadTask implements Runnable
{
	private final String url;
	private final View showPanel;
	private final View downloadPanel;
	private final ImageView imageView;
	private final ItemHolder holder;
    private final TextView tipView;
    
	final ImageBrowseAdapter adapter;
	ContextImageLoadTask(ImageBrowseAdapter paramImageBrowseAdapter, ItemHolder paramItemHolder, String paramString, ImageView paramImageView, TextView paramView1, View paramView2, View paramView3)
	{
		this.adapter = paramImageBrowseAdapter;
		this.holder = paramItemHolder;
		this.url = paramString;
		this.imageView = paramImageView;
		this.tipView = paramView1;
		this.showPanel = paramView2;
		this.downloadPanel = paramView3;
	}

	@Override
	public final void run()
	{
		byte[] arrayOfByte = this.holder.fullData;
		if (arrayOfByte == null)
		{
			arrayOfByte = BitmapUtils.compressImage(this.adapter.context, Uri.parse(this.url), 75, 800, 800);
			this.holder.fullData = arrayOfByte;
		}
		// A null bitmap ends the task silently; the tip stays visible.
		Bitmap localBitmap = BitmapUtils.decodeBytes(arrayOfByte);
		if (localBitmap == null);
		else
		{
			this.holder.fullBitmap = localBitmap;
			// UI work is posted to the adapter's handler rather than done on this worker thread.
			this.adapter.handler.post(new ContextImageShowTask(this, this.holder, localBitmap, this.imageView, this.tipView, this.showPanel, this.downloadPanel));
		}
	}
}
