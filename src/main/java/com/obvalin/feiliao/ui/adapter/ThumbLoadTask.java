package com.obvalin.feiliao.ui.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.utils.bitmap.BitmapUtils;

/**
 * Worker-thread loader for the thumbnail. It uses its own cache, holder.thumbData, separate from
 * the full-image bytes.
 */
final class ThumbLoadTask implements Runnable
{
	private final String url;
	private final View showPanel;
	private final View downloadPanel;
	private final ImageView imageView;
	private final ItemHolder holder;
    private final TextView tipView;
    
	final ImageBrowseAdapter adapter;
	ThumbLoadTask(ImageBrowseAdapter paramImageBrowseAdapter, ItemHolder paramItemHolder, String paramString, ImageView paramImageView1, TextView paramView1, View paramView2, View paramView3)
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
		byte[] arrayOfByte = this.holder.thumbData;
		if (arrayOfByte == null)
		{
			arrayOfByte = BitmapUtils.compressImage(this.adapter.context, Uri.parse(this.url), 75, 200, 200);
			this.holder.thumbData = arrayOfByte;
		}
		// If decoding fails, nothing is posted and the download panel stays without a thumbnail.
		Bitmap localBitmap = BitmapUtils.decodeBytes(arrayOfByte);
		if (localBitmap == null);
		else
		{
			this.holder.thumbBitmap = localBitmap;
			this.adapter.handler.post(new ThumbShowTask(this, this.holder, this.imageView, localBitmap, this.tipView, this.showPanel, this.downloadPanel));
		}
	}
}
