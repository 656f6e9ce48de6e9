/*
 * Background job started by ImageBrowseAdapter.updateItemState when a message is in any transfer
 * state other than 6 or 9. It compresses the image at the file path, decodes it and posts a
 * FullImageShowTask to the adapter's handler.
 */
package com.obvalin.feiliao.ui.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.utils.bitmap.BitmapUtils;

final class FullImageLoadTask implements Runnable
{
	private final String url;
	private final View showPanel;
	private final View downloadPanel;
	private final ImageView imageView;
	private final ItemHolder holder;
    private final TextView tipView;
    
    final ImageBrowseAdapter adapter;
	FullImageLoadTask(ImageBrowseAdapter adapter, ItemHolder holder, String url, ImageView imageView, TextView tipView, View showPanel, View downloadPanel)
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
		// Reuses bytes already cached by ContextImageLoadTask for the same page. Only a null cache
		// triggers compression, and the result is then stored for later loads.
		byte[] imageBytes = this.holder.fullData;
		if (imageBytes == null)
		{
			imageBytes = BitmapUtils.compressImage(adapter.context, Uri.parse(this.url), 75, 800, 800);
			holder.fullData = imageBytes;
		}
		Bitmap bitmap = BitmapUtils.decodeBytes(imageBytes);
		// A null bitmap ends the task without posting anything and leaves fullBitmap unchanged.
		if (bitmap == null);
		else
		{
			this.holder.fullBitmap = bitmap;
			this.adapter.handler.post(new FullImageShowTask(this, this.holder, bitmap, this.imageView, this.tipView, this.showPanel, this.downloadPanel));
		}
	}
}
