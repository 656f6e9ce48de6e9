/*
 * Pager adapter for browsing chat images, with one page per ImageMessage. Each page is cached in
 * an ItemHolder keyed by message id, so a page swiped away and back reuses its view and the image
 * bytes already loaded. Image work runs on new threads (ContextImageLoadTask, FullImageLoadTask,
 * ThumbLoadTask), and each one posts a show task through handler. The show tasks check isActive,
 * which instantiateItem sets and destroyItem clears. updateItemState lets the caller refresh a
 * page as its transfer moves on.
 */
package com.obvalin.feiliao.ui.adapter;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.ImageMessage;
import com.obvalin.feiliao.ui.activity.chat.ImageBrowseActivity;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ImageBrowseAdapter extends PagerAdapter
{
	private static final String TAG = ImageBrowseAdapter.class.getSimpleName();
	/**
	 * ImageMessage list backing the pages, replaced as a whole by setItems.
	 */
	private ArrayList items = new ArrayList();
	/**
	 * Maps message id to its ItemHolder. Entries are only put, never removed, so each message
	 * keeps its view and cached bytes for the adapter's lifetime.
	 */
	private HashMap holders = new HashMap();

	Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Created on the thread that constructs the adapter, so posted show tasks run on that thread's
	 * looper.
	 */
	Handler handler = new Handler();

	public ImageBrowseAdapter(ImageBrowseActivity activity)
	{
		if (activity == null)
		{
			Logger.logErrorWithTag("ImageBrowseAdapter", "Context is null.");
			throw new NullPointerException();
		}
		this.context = activity;
		this.inflater = LayoutInflater.from(this.context);
	}

	// text shows loaded KB / total KB
	private void showProgress(ProgressBar progressBar, TextView fileSizeView, ImageMessage message)
	{
		// Divides by 100*1024, treating progress as a percentage. For example, fileSize 204800 and
		// progress 50 give 204800*50/102400 = 100 KB loaded, out of 204800/1024 = 200 KB.
		String text = this.context.getString(R.string.viewiamge_loadingimage) + String.valueOf(message.getFileSize() * message.getProgress() / 102400L) + "KB/" + String.valueOf(message.getFileSize() / 1024L) + "KB）";
		progressBar.setProgress(message.getProgress());
		fileSizeView.setText(text);
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	public final ImageMessage getItem(int position)
	{
		return (ImageMessage) items.get(position);
	}

	@Override
	public final Object instantiateItem(ViewGroup container, int position)
	{
		ImageMessage message = (ImageMessage) items.get(position);
		// Reuses the cached page for this message id if there is one; otherwise a new page is
		// inflated and cached under that id.
		ItemHolder holder = (ItemHolder) this.holders.get(message.getMessageId());
		View pageView = null;
		if (holder == null)
		{
			pageView = this.inflater.inflate(R.layout.item_browse_image, null);
			holder = new ItemHolder(this, pageView);
			this.holders.put(message.getMessageId(), holder);
		}
		else
		{
			pageView = holder.view;
		}
		// Marks the page live again, so show tasks posted for it may update its views.
		holder.isActive = true;
		ItemHolder pageHolder = (ItemHolder) this.holders.get(message.getMessageId());
		if (pageHolder == null)
		{
			Logger.logErrorWithTag(TAG, "DataObject object is null.");
		}
		else
		{
			ProgressBar progressBar;
			TextView fileSizeView;
			View showPanel = pageHolder.view.findViewById(R.id.browse_image_item_show_panel);
			View downloadPanel = pageHolder.view.findViewById(R.id.browse_image_item_download_panel);
			TextView tipView = (TextView) pageHolder.view.findViewById(R.id.browse_image_item_tip);
			tipView.setText(R.string.image_browse_loading);
			// Transfer state 8 or a sent image (direction 1) loads the full image from the file path.
			// Anything else shows the thumbnail plus download progress.
			if (message.getTransferState() == 8 || message.getDirection() == 1)
			{
				ImageView imageView = (ImageView) showPanel.findViewById(R.id.browse_image_item_context);
				String filePath = message.getFilePath();
				if (!StorageUtils.isNullOrEmpty(filePath))
				{
					// Full-image decoding runs off the handler's thread. A null or empty file path
					// starts no load.
					Thread loadThread = new Thread(new ContextImageLoadTask(this, pageHolder, filePath, imageView, tipView, showPanel, downloadPanel));
					loadThread.start();
				}
			}
			else
			{
				ImageView thumbView = (ImageView) downloadPanel.findViewById(R.id.browse_image_item_thumb);
				progressBar = (ProgressBar) downloadPanel.findViewById(R.id.browse_image_item_progressBar);
				fileSizeView = (TextView) downloadPanel.findViewById(R.id.browse_image_item_filesize);
				String thumbnailPath = message.getThumbnailPath();
				if (!StorageUtils.isNullOrEmpty(thumbnailPath))
				{
					// The thumbnail loads on its own thread while the progress bar and size text
					// are filled straight away below.
					Thread thumbThread = new Thread(new ThumbLoadTask(this, pageHolder, thumbnailPath, thumbView, tipView, showPanel, downloadPanel));
					thumbThread.start();
				}
				showProgress(progressBar, fileSizeView, message);

			}
		}
		// The same view is added back whether it was newly inflated or reused, and it is returned
		// as the page key that isViewFromObject compares against.
		container.addView(pageView);

		return pageView;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object)
	{
		return view == object;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object)
	{
		// Clears isActive so show tasks still in flight for this page do nothing. The holder and
		// its cached bytes stay in the map for a later instantiateItem.
		ImageMessage message = (ImageMessage) this.items.get(position);
		((ItemHolder) this.holders.get(message.getMessageId())).isActive = false;
		container.removeView((View) object);
	}

	public final void updateItemState(ImageMessage message)
	{
		// Expects instantiateItem to have already created the holder for this message id.
		ItemHolder holder = (ItemHolder) this.holders.get(message.getMessageId());
		View pageView = holder.view;
		if (pageView == null)
		{
			Logger.logErrorWithTag("ImageBrowseAdapter", "view is null.");
		}
		else
		{
			ProgressBar progressBar;
			TextView fileSizeView;
			String filePath;
			View showPanel = pageView.findViewById(R.id.browse_image_item_show_panel);
			View downloadPanel = pageView.findViewById(R.id.browse_image_item_download_panel);
			TextView tipView = (TextView) holder.view.findViewById(R.id.browse_image_item_tip);
			// Any state other than 6 and 9 switches the page to the show panel and decodes the
			// full file; states 6 and 9 show the download panel with the current progress.
			if (message.getTransferState() != 6 && message.getTransferState() != 9)
			{
				showPanel.setVisibility(0);
				downloadPanel.setVisibility(8);
				ImageView imageView = (ImageView) showPanel.findViewById(R.id.browse_image_item_context);
				filePath = message.getFilePath();
				if (!StorageUtils.isNullOrEmpty(filePath))
				{
					Thread loadThread = new Thread(new FullImageLoadTask(this, holder, filePath, imageView, tipView, showPanel, downloadPanel));
					loadThread.start();
				}
			}
			else
			{
				showPanel.setVisibility(8);
				downloadPanel.setVisibility(0);
				tipView.setVisibility(8);
				progressBar = (ProgressBar) downloadPanel.findViewById(R.id.browse_image_item_progressBar);
				fileSizeView = (TextView) downloadPanel.findViewById(R.id.browse_image_item_filesize);
				showProgress(progressBar, fileSizeView, message);
			}
		}
	}

	/**
	 * Replaces the list without notifying the pager; existing holders stay keyed by message id.
	 */
	public final void setItems(ArrayList items)
	{
		this.items = items;
	}
}
