/*
 * Shows cloud file records with the generic image icon until their thumbnail bytes arrive.
 * setItems seeds thumbnails with a null entry per thumbnail URL. getView decodes stored bytes when
 * present; otherwise it hands the URL to a PicDownloadTask on a pool of three threads, which fills
 * the map and triggers a redraw. The pool is created on first need and dropped by clear, so the
 * next getView after clear starts a new one.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.sdk.request.model.ColorCloudFileInfo;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.felio.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lists cloud files with their thumbnails.
 */
public final class SearchResultAdapter extends BaseAdapter {
	private WeakReference contextRef;
	private LayoutInflater inflater = null;
	private ExecutorService executor = null;
	/**
	 * 图片列表
	 */
	Map thumbnails = new HashMap();

	private List items = new ArrayList();

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public SearchResultAdapter(Context context) {
		super();
		contextRef = new WeakReference(context);
		inflater = LayoutInflater.from((Context) contextRef.get());
	}

	/**
	 * 清空数据
	 */
	public final void clear() {
		if (executor != null) {
			// shutdown still runs tasks already submitted but accepts no new ones, so downloads in
			// flight can still write into thumbnails after it is cleared.
			executor.shutdown();
		}
		executor = null;
		thumbnails.clear();
		items.clear();
	}

	public final synchronized void setItems(final List content) {
		items.clear();
		thumbnails.clear();
		items.addAll(content);

		for (int i = 0; i < content.size(); i++) {
			ColorCloudFileInfo node = (ColorCloudFileInfo) content.get(i);
			// A null value marks a URL not yet downloaded; items sharing a URL share one entry.
			thumbnails.put(node.getThumbnailUrl(), null);
		}
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return items.get(position);
	}

	public final long getItemId(int id) {
		return id;
	}

	public final View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Reuse the converted view instead of inflating each time.
			convertView = (RelativeLayout) inflater.inflate(
					R.layout.layout_file_search_item, null);
		}

		// Get UI component references from the saved view.
		ImageView iconImageView = (ImageView) convertView
				.findViewById(R.id.layout_file_search_item_icon);
		TextView nameTextView = (TextView) convertView
				.findViewById(R.id.layout_file_search_item_name);
		TextView pathTextView = (TextView) convertView
				.findViewById(R.id.layout_file_search_item_path);

		// Display the file.
		ColorCloudFileInfo node = (ColorCloudFileInfo) items.get(index);

		// The generic icon is set first so a recycled row never shows the previous item's bitmap
		// when this item's bytes are missing or fail to decode.
		iconImageView.setImageResource(R.drawable.file_icon_image);
		nameTextView.setText(node.getContentName());
		pathTextView.setText(FileUtils.formatFileSize(node.getContentSize()));

		String key = node.getThumbnailUrl();
		byte[] bytes = (byte[]) thumbnails.get(key);
		if (bytes != null) {
            // Only the bytes are cached, so they are decoded again on every redraw.
            Bitmap bitmap = BitmapFactory.decodeByteArray(
                    bytes, 0, bytes.length, BitmapUtils.getDecodeOptions());

            if (bitmap == null) {
				iconImageView.setImageResource(R.drawable.file_icon_image);
			} else {
				iconImageView.setImageBitmap(bitmap);
			}
		} else {
			// A blank URL keeps the generic icon. Each redraw without bytes submits another task;
			// one whose URL has bytes by the time it starts returns at once.
			if (!StringUtils.isBlank(key)) {
				if (executor == null) {
					executor = Executors.newFixedThreadPool(3);
				}
				executor.execute(new PicDownloadTask(this, key, convertView));
			}
		}

		return convertView;
	}

}
