package com.obvalin.feiliao.ui.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.utils.bitmap.BitmapUtils;

/**
 * Worker-thread loader for the full image. The scaled bytes are cached in holder.fullData, so a
 * later run decodes without scaling again.
 */
final class FullImageLoadTask implements Runnable
{
	private final String url;
	private final View showPanel;
	private final View downloadPanel;
	private final ImageView imageView;
	private final ItemHolder holder;
    private final TextView tipView;
    
    final ImageBrowseAdapter adapter;
	FullImageLoadTask(ImageBrowseAdapter paramImageBrowseAdapter, ItemHolder paramItemHolder, String paramString, ImageView paramImageView1, TextView paramView1, View paramView2, View paramView3)
	{
		this.adapter = paramImageBrowseAdapter;
		this.holder = paramItemHolder;
		this.url = paramString;
		this.imageView = paramImageView1;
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
			arrayOfByte = BitmapUtils.compressImage(adapter.context, Uri.parse(this.url), 75, 800, 800);
			holder.fullData = arrayOfByte;
		}
		// If decoding fails, nothing is posted and the page keeps its current panels.
		Bitmap localBitmap = BitmapUtils.decodeBytes(arrayOfByte);
		if (localBitmap == null);
		else
		{
			this.holder.fullBitmap = localBitmap;
			// Posted through the adapter's handler so the views are touched on that handler's
			// thread.
			this.adapter.handler.post(new FullImageShowTask(this, this.holder, localBitmap, this.imageView, this.tipView, this.showPanel, this.downloadPanel));
		}
	}
}
