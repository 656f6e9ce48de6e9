/*
 * Keeps the image browser in step with the page on screen. For each newly selected page it updates
 * the current index and image, shows or hides the save button, rewrites the title, and starts the
 * image transfer when the state calls for it.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.obvalin.felio.R;

final class ImagePageChangeListener implements ViewPager.OnPageChangeListener {
	
	ImagePageChangeListener(ImageBrowseActivity activity){
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		activity. currentIndex  = position;
		int count = activity.imageList.size();
		activity.currentImage = activity.imageAdapter.getItem(activity. currentIndex );
		// Messages of type 1 hide the save button; every other type shows it.
		if (activity. currentImage.getMessageType() == 1) {
			activity.saveButton.setVisibility(View.INVISIBLE);
		} else {
			activity.saveButton.setVisibility(View.VISIBLE);
		}
		// The title is one-based. For example, page 0 of 4 images passes 1 and 4 to the
		// browse_image format.
		activity.titleView.setText(activity.getString(R.string.browse_image, activity. currentIndex  + 1, count));
		// A transfer is started only for states 9, 5 and 0.
		if (activity. currentImage.getTransferState() == 9
				|| activity. currentImage.getTransferState() == 5
				|| activity. currentImage.getTransferState() == 0) {
			activity. currentImage.startTransfer();
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	final ImageBrowseActivity activity;
}
