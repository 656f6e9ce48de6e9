/*
 * Background job that builds a page's thumbnail while the full image is still transferring, then
 * posts a ThumbShowTask to the adapter's handler. ImageBrowseAdapter.instantiateItem starts it
 * when the message has a thumbnail path.
 */
package com.obvalin.feiliao.ui.adapter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.utils.bitmap.BitmapUtils;

final class ThumbLoadTask implements Runnable
{
	private final String url;
	private final View showPanel;
	private final View downloadPanel;
	private final ImageView imageView;
	private final ItemHolder holder;
    private final TextView tipView;
    
	final ImageBrowseAdapter adapter;
	ThumbLoadTask(ImageBrowseAdapter adapter, ItemHolder holder, String url, ImageView imageView, TextView tipView, View showPanel, View downloadPanel)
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
		// Uses its own cache, holder.thumbData, separate from fullData, and compresses with 200,
		// 200 instead of the 800, 800 used by the full-image tasks.
		byte[] imageBytes = this.holder.thumbData;
		if (imageBytes == null)
		{
			imageBytes = BitmapUtils.compressImage(this.adapter.context, Uri.parse(this.url), 75, 200, 200);
			this.holder.thumbData = imageBytes;
		}
		Bitmap bitmap = BitmapUtils.decodeBytes(imageBytes);
		if (bitmap == null);
		else
		{
			this.holder.thumbBitmap = bitmap;
			this.adapter.handler.post(new ThumbShowTask(this, this.holder, this.imageView, bitmap, this.tipView, this.showPanel, this.downloadPanel));
		}
	}
}
