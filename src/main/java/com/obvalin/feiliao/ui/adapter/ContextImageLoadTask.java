/*
 * Background job that compresses the image at a page's file path, decodes it and hands the bitmap
 * to the adapter's handler as a ContextImageShowTask. ImageBrowseAdapter.instantiateItem starts it
 * on a new thread when a page's image is read from its file path.
 */
package com.obvalin.feiliao.ui.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.utils.bitmap.BitmapUtils;

final class ContextImageLoadTask implements Runnable
{
	private final String url;
	private final View showPanel;
	private final View downloadPanel;
	private final ImageView imageView;
	private final ItemHolder holder;
    private final TextView tipView;
    
	final ImageBrowseAdapter adapter;
	ContextImageLoadTask(ImageBrowseAdapter adapter, ItemHolder holder, String url, ImageView imageView, TextView tipView, View showPanel, View downloadPanel)
	{
		this.adapter = adapter;
		this.holder = holder;
		this.url = url;
		this.imageView = imageView;
		this.tipView = tipView;
		this.showPanel = showPanel;
		this.downloadPanel = downloadPanel;
	}

	@Override
	public final void run()
	{
		// holder.fullData is shared with FullImageLoadTask, so once either task has compressed the
		// file, later loads for the same page only decode the cached bytes.
		byte[] imageBytes = this.holder.fullData;
		if (imageBytes == null)
		{
			imageBytes = BitmapUtils.compressImage(this.adapter.context, Uri.parse(this.url), 75, 800, 800);
			this.holder.fullData = imageBytes;
		}
		Bitmap bitmap = BitmapUtils.decodeBytes(imageBytes);
		// When decoding yields null, nothing is posted and the page's views stay as they were.
		if (bitmap == null);
		else
		{
			this.holder.fullBitmap = bitmap;
			this.adapter.handler.post(new ContextImageShowTask(this, this.holder, bitmap, this.imageView, this.tipView, this.showPanel, this.downloadPanel));
		}
	}
}
