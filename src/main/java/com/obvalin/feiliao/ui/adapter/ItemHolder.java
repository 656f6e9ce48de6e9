/*
 * Per-page state shared by ImageBrowseAdapter and its load and show tasks: the page view, whether
 * the page is live, and the cached bytes and bitmaps that let a reloaded page skip compression.
 */
package com.obvalin.feiliao.ui.adapter;

import android.graphics.Bitmap;
import android.view.View;

final class ItemHolder
{
   public ItemHolder(ImageBrowseAdapter browseAdapter, View pageView)
    {
        adapter = browseAdapter;
        isActive = true;
        view = null;
        fullBitmap = null;
        thumbBitmap = null;
        fullData = null;
        thumbData = null;
        view = pageView;
    }

	boolean isActive;
	View view = null;
	Bitmap fullBitmap = null;
	Bitmap thumbBitmap = null;
	byte[] fullData = null;
	byte[] thumbData = null;
	
	final ImageBrowseAdapter adapter;

}
