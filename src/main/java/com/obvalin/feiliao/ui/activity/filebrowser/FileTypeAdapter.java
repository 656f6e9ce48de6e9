/*
 * Lists cloud file records of one FileType, each row showing that type's icon, the file name and
 * its formatted size. The type is fixed at construction, so every row gets the same icon whatever
 * the item. setItems and clear only change the backing list and do not notify the view, so callers
 * must call notifyDataSetChanged afterwards for the list to redraw.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.sdk.request.model.ColorCloudFileInfo;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.felio.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists files of a single type.
 */
public final class FileTypeAdapter extends BaseAdapter {
	private WeakReference contextRef;
	private LayoutInflater inflater = null;
    /**
     * Selects the icon for every row; a null value throws NullPointerException at getView's
     * switch.
     */
    private FileType fileType = null;

	/**
	 * Holds ColorCloudFileInfo objects; getView casts each element to that type.
	 */
	private List items = new ArrayList();

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public FileTypeAdapter(Context context, FileType fileType) {
		super();
		contextRef = new WeakReference(context);
		inflater = LayoutInflater.from((Context) contextRef.get());
        this.fileType=fileType;
	}

	/**
	 * 清空数据
	 */
	public final void clear() {
		items.clear();
	}

	/**
	 * Copies the elements into the adapter's own list, so later changes to the caller's list do
	 * not alter what is shown; an empty list leaves the adapter empty.
	 */
	public final synchronized void setItems(final List content) {
		items.clear();
		items.addAll(content);
	}

    public final int getCount() {
        return items.size();
    }

    public final Object getItem(int position) {
        return items.get(position);
    }

    /**
     * The position doubles as the id, so ids do not follow an item across setItems calls.
     */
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

        switch (fileType) {
        case image:
            iconImageView.setImageResource(R.drawable.file_icon_image);
            break;

        case application:
            iconImageView.setImageResource(R.drawable.file_icon_app);
            break;

        case audio:
            iconImageView.setImageResource(R.drawable.file_icon_audio);
            break;

        case video:
            iconImageView.setImageResource(R.drawable.file_icon_video);
            break;

        case doc:
            iconImageView.setImageResource(R.drawable.file_icon_doc);
            break;
    }
        nameTextView.setText(node.getContentName());
        // The formatted size is written into the view named for the path.
        pathTextView.setText(FileUtils.formatFileSize(node.getContentSize()));

        return convertView;
    }
}
