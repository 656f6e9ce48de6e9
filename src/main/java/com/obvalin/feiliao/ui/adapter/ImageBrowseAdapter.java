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

/**
 * Pager adapter with one page per ImageMessage. Each page's view and decoded image bytes are
 * cached per message id, so reopening a page reuses them.
 */
public class ImageBrowseAdapter extends PagerAdapter
{
	private static final String TAG = ImageBrowseAdapter.class.getSimpleName();
	private ArrayList items = new ArrayList();
	/**
	 * Keyed by message id. Entries are never removed here, so a holder outlives destroyItem and is
	 * picked up again by instantiateItem.
	 */
	private HashMap holders = new HashMap();

	Context context = null;
	private LayoutInflater inflater = null;
	Handler handler = new Handler();

	/**
	 * Logs and throws NullPointerException on a null activity, so context and inflater are never
	 * null afterwards.
	 */
	public ImageBrowseAdapter(ImageBrowseActivity paramImageBrowseActivity)
	{
		if (paramImageBrowseActivity == null)
		{
			Logger.logErrorWithTag("ImageBrowseAdapter", "Context is null.");
			throw new NullPointerException();
		}
		this.context = paramImageBrowseActivity;
		this.inflater = LayoutInflater.from(this.context);
	}

	// text shows loaded KB / total KB
	private void showProgress(ProgressBar paramProgressBar, TextView paramTextView, ImageMessage paramImageMessage)
	{
		// Progress is treated as a percent: fileSize * progress / 102400 is fileSize * progress /
		// 100 / 1024. For example, 204800 bytes at 50 gives "100KB/200KB".
		String str = this.context.getString(R.string.viewiamge_loadingimage) + String.valueOf(paramImageMessage.getFileSize() * paramImageMessage.getProgress() / 102400L) + "KB/" + String.valueOf(paramImageMessage.getFileSize() / 1024L) + "KB）";
		paramProgressBar.setProgress(paramImageMessage.getProgress());
		paramTextView.setText(str);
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
	public final Object instantiateItem(ViewGroup paramViewGroup, int paramInt)
	{
		ImageMessage localImageMessage = (ImageMessage) items.get(paramInt);
		// Reuse the page built earlier for this message; otherwise inflate one and register it.
		ItemHolder localItemHolder = (ItemHolder) this.holders.get(localImageMessage.getMessageId());
		View localObject = null;
		if (localItemHolder == null)
		{
			localObject = this.inflater.inflate(R.layout.item_browse_image, null);
			localItemHolder = new ItemHolder(this, localObject);
			this.holders.put(localImageMessage.getMessageId(), localItemHolder);
		}
		else
		{
			localObject = localItemHolder.view;
		}
		// Set before any load starts, because the show tasks posted back only touch the page while
		// this is true.
		localItemHolder.isActive = true;
		ItemHolder localItemHolder1 = (ItemHolder) this.holders.get(localImageMessage.getMessageId());
		if (localItemHolder1 == null)
		{
			Logger.logErrorWithTag(TAG, "DataObject object is null.");
		}
		else
		{
			ProgressBar localProgressBar;
			TextView localTextView1;
			View localView = localItemHolder1.view.findViewById(R.id.browse_image_item_show_panel);
			View localDownloadPanel = localItemHolder1.view.findViewById(R.id.browse_image_item_download_panel);
			TextView localTipView = (TextView) localItemHolder1.view.findViewById(R.id.browse_image_item_tip);
			localTipView.setText(R.string.image_browse_loading);
			// Transfer state 8 or a sent image (direction 1) loads the full image from the file path.
			// Anything else shows the thumbnail plus download progress.
			if (localImageMessage.getTransferState() == 8 || localImageMessage.getDirection() == 1)
			{
				ImageView localImageView2 = (ImageView) localView.findViewById(R.id.browse_image_item_context);
				String str = localImageMessage.getFilePath();
				// With an empty path no load starts and the page keeps the loading tip.
				if (!StorageUtils.isNullOrEmpty(str))
				{
					// Decoding runs off the UI thread; the result comes back through handler.
					Thread localThread2 = new Thread(new ContextImageLoadTask(this, localItemHolder1, str, localImageView2, localTipView, localView, localDownloadPanel));
					localThread2.start();
				}
			}
			else
			{
				ImageView localImageView1 = (ImageView) localDownloadPanel.findViewById(R.id.browse_image_item_thumb);
				localProgressBar = (ProgressBar) localDownloadPanel.findViewById(R.id.browse_image_item_progressBar);
				localTextView1 = (TextView) localDownloadPanel.findViewById(R.id.browse_image_item_filesize);
				String str6 = localImageMessage.getThumbnailPath();
				if (!StorageUtils.isNullOrEmpty(str6))
				{
					Thread localThread1 = new Thread(new ThumbLoadTask(this, localItemHolder1, str6, localImageView1, localTipView, localView, localDownloadPanel));
					localThread1.start();
				}
				showProgress(localProgressBar, localTextView1, localImageMessage);

			}
		}
		// The view itself is the page key returned to the pager, which isViewFromObject relies on.
		paramViewGroup.addView(localObject);

		return localObject;
	}

	@Override
	public final boolean isViewFromObject(View paramView, Object paramObject)
	{
		// Identity match, since instantiateItem returns the page view as the key.
		return paramView == paramObject;
	}

	@Override
	public final void destroyItem(ViewGroup paramViewGroup, int paramInt, Object paramObject)
	{
		// Looks up the holder by position in the current items. Clearing isActive makes pending
		// show tasks skip this page; the holder stays cached.
		ImageMessage localImageMessage = (ImageMessage) this.items.get(paramInt);
		((ItemHolder) this.holders.get(localImageMessage.getMessageId())).isActive = false;
		paramViewGroup.removeView((View) paramObject);
	}

	/**
	 * Refreshes a page after its message changes state. Expects a holder already registered for
	 * this message id.
	 */
	public final void updateItemState(ImageMessage paramImageMessage)
	{
		ItemHolder localItemHolder = (ItemHolder) this.holders.get(paramImageMessage.getMessageId());
		View localView = localItemHolder.view;
		if (localView == null)
		{
			Logger.logErrorWithTag("ImageBrowseAdapter", "view is null.");
		}
		else
		{
			ProgressBar localProgressBar;
			TextView localTextView;
			String str;
			View localView2 = localView.findViewById(R.id.browse_image_item_show_panel);
			View localDownloadPanel = localView.findViewById(R.id.browse_image_item_download_panel);
			TextView localTipView = (TextView) localItemHolder.view.findViewById(R.id.browse_image_item_tip);
			// States 6 and 9 show the download panel with progress. Every other state switches to
			// the full image.
			if (paramImageMessage.getTransferState() != 6 && paramImageMessage.getTransferState() != 9)
			{
				localView2.setVisibility(0);
				localDownloadPanel.setVisibility(8);
				ImageView localImageView3 = (ImageView) localView2.findViewById(R.id.browse_image_item_context);
				str = paramImageMessage.getFilePath();
				if (!StorageUtils.isNullOrEmpty(str))
				{
					Thread localThread = new Thread(new FullImageLoadTask(this, localItemHolder, str, localImageView3, localTipView, localView2, localDownloadPanel));
					localThread.start();
				}
			}
			else
			{
				localView2.setVisibility(8);
				localDownloadPanel.setVisibility(0);
				localTipView.setVisibility(8);
				localProgressBar = (ProgressBar) localDownloadPanel.findViewById(R.id.browse_image_item_progressBar);
				localTextView = (TextView) localDownloadPanel.findViewById(R.id.browse_image_item_filesize);
				showProgress(localProgressBar, localTextView, paramImageMessage);
			}
		}
	}

	/**
	 * Replaces the list reference only; the pager is not notified here.
	 */
	public final void setItems(ArrayList paramList)
	{
		this.items = paramList;
	}
}
