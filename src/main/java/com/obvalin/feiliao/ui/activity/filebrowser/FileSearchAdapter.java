/*
 * Feeds a list view with local search results held as a File array, showing each file's name,
 * formatted size and an icon picked by the single category given at construction. setFiles
 * replaces the array from a Vector, and the caller must then call notifyDataSetChanged for the
 * list to redraw. Application files get an icon loaded through the owning FileSearchActivity and
 * cached by absolute path; the other handled categories use fixed drawables.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.felio.R;
import com.obvalin.feiliao.utils.misc.FileUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Vector;

public final class FileSearchAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private FileType category = null;
    /**
     * Maps absolute path to the Drawable loaded for an application file, so each path's icon is
     * loaded once while the adapter lives.
     */
    private HashMap thumbnailCache = new HashMap();
    private File[] files = new File[0];
    /**
     * Held weakly; getView casts it to FileSearchActivity when loading application icons, so the
     * context must be that activity for that category.
     */
    private WeakReference contextRef;

    public FileSearchAdapter(Context context, FileType category) {
        contextRef = new WeakReference(context);
        inflater = LayoutInflater.from((Context) contextRef.get());
        this.category = category;
    }

    /**
     * Copies the Vector into a new array sized to its current count; an empty Vector leaves an
     * empty list.
     */
    public final synchronized void setFiles(Vector vector) {
        int i = 0;
        files = new File[vector.size()];
        while (i < vector.size()) {
            files[i] = (File) vector.elementAt(i);
            i++;
        }
    }

    @Override
    public final int getCount() {
        return files.length;
    }

    @Override
    public final Object getItem(int i) {
        return files[i];
    }

    @Override
    public final long getItemId(int i) {
        // The row id is simply the position.
        return i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        View v = view;
        // Rows are recycled; a new one is inflated only when no old view is passed in.
        if (v == null) {
            v = (RelativeLayout) inflater.inflate(R.layout.layout_file_search_item, null);
        }
        ImageView imageView = (ImageView) v.findViewById(R.id.layout_file_search_item_icon);
        TextView nameView = (TextView) v.findViewById(R.id.layout_file_search_item_name);
        TextView descView = (TextView) v.findViewById(R.id.layout_file_search_item_path);
        File file = files[i];

        switch (category) {
            case image:
                imageView.setImageResource(R.drawable.file_icon_image);
                break;
            case application:
                // 安装包图标按路径缓存
                if (thumbnailCache.containsKey(file.getAbsolutePath())) {
                    imageView.setImageDrawable((Drawable) thumbnailCache.get(file.getAbsolutePath()));
                } else {
                    Drawable packageDrawable = ((FileSearchActivity) contextRef.get()).loadPackageIcon(file.getAbsolutePath());
                    imageView.setImageDrawable(packageDrawable);
                    thumbnailCache.put(file.getAbsolutePath(), packageDrawable);
                }
                break;
            case video:
                imageView.setImageResource(R.drawable.file_icon_video);
                break;
            case audio:
                imageView.setImageResource(R.drawable.file_icon_audio);
                break;
            case doc:
                imageView.setImageResource(R.drawable.file_icon_doc);
                break;
            default:
                break;
        }


        nameView.setText(file.getName());
        descView.setText(FileUtils.formatFileSize(file.length()));

        return v;
    }
}
