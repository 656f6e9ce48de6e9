/*
 * Grid adapter for local pictures that keeps an ordered, duplicate-free list of image URIs and a
 * map from each image to its generated thumbnail URI. getView shows a known thumbnail directly;
 * otherwise it shows a loading icon, queues the image URI and starts a ThumbnailTask if none is
 * running. Each finished task stores its result through putThumbnail and starts a task for the
 * next queued URI, so thumbnails are generated one after another rather than in parallel. A
 * recycled row drops its previous URI from the queue, so images scrolled out of view are not
 * processed.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvalin.felio.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageAdapter extends BaseAdapter {
    private final String TAG = ImageAdapter.class.getSimpleName();
    SelectPicturesActivity activity = null;
    private Handler handler = null;
    /**
     * Image URIs in display order; addItem keeps it free of duplicates.
     */
    private List items = new ArrayList(100);
    /**
     * URIs waiting for a thumbnail; tasks poll from its head, while putThumbnail and row recycling
     * remove entries.
     */
    LinkedList pendingQueue = new LinkedList();
    private Set loadingSet = new LinkedHashSet(20);
    /**
     * The most recently started thumbnail task; getView starts a new one only when this is null or
     * has finished.
     */
    ThumbnailTask loadTask = null;
    /**
     * Maps image URI to thumbnail URI; entries survive clear(), so an image that is added again
     * reuses its thumbnail.
     */
    private Map thumbnailMap = new HashMap();
    private View.OnClickListener clickListener = new ItemCheckClickListener(this);

    public ImageAdapter(SelectPicturesActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    /**
     * Empties the queue without cancelling a running task, which still completes its current URI.
     */
    public final void clearPending() {
        this.pendingQueue.clear();
    }

    /**
     * Records a finished thumbnail, drops the image from the queue and redraws so getView picks it
     * up; a null on either side changes nothing and the image keeps its loading icon.
     */
    public final void putThumbnail(Uri imagePath, Uri imageThumb) {
        if ((imagePath != null) && (imageThumb != null)) {
            this.thumbnailMap.put(imagePath, imageThumb);
            pendingQueue.remove(imagePath);
            notifyDataSetChanged();
        }
        pendingQueue.isEmpty();
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Parses the string and appends the URI only if it is not yet listed; a thumbnail passed with
     * a duplicate is ignored. The data set is notified even for a null or duplicate input.
     */
    protected final void addItem(String uriString, Uri imageThumb) {
        if (uriString != null) {
            Uri imagePath = Uri.parse(uriString);
            if (!items.contains(imagePath)) {
                items.add(imagePath);
                if (imageThumb != null)
                    this.thumbnailMap.put(imagePath, imageThumb);
            }
        } else {
            Log.e(TAG, "Asked to add a null item... ignore it.");
        }
        notifyDataSetChanged();
    }

    public final void clear() {
        items.clear();
        loadingSet.clear();
        notifyDataSetChanged();
    }

    public final void releaseHandler() {
        this.handler = null;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for an empty list; on a non-empty list an out-of-range position
        // throws.
        return items.size() > 0 ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The ID is the URI's last path segment read as a number, e.g. 42 for a URI ending in /42;
        // a non-numeric segment makes Long.parseLong throw NumberFormatException.
        return items.size() > 0 ? Long.parseLong(((Uri) items.get(position)).getLastPathSegment()) : 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views cached in a ViewHolder on the row's tag; image
        // clicks go to the one shared ItemCheckClickListener.
        if (convertView == null) {
            LayoutInflater singleton = (LayoutInflater) activity.getSystemService("layout_inflater");
            convertView = singleton.inflate(R.layout.selectable_image, null);
            holder = new ViewHolder(this);
            holder.image = ((ImageView) convertView.findViewById(R.id.layout_selectable_image_CheckableImage));
            holder.image.setOnClickListener(clickListener);
            holder.name = ((TextView) convertView.findViewById(R.id.layout_selectable_image_name));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // The recycled image view's tag still holds the URI it showed before; removing that
            // URI from the queue stops a thumbnail being made for a row that has scrolled away.
            if (holder.image.getTag() != null) {
                this.pendingQueue.remove(holder.image.getTag());
            }
        }

        Uri imagePath = (Uri) items.get(position);
        // The tag carries the URI to the click listener and to the next recycling of this row.
        holder.image.setTag(imagePath);
        // Every cell is a square whose side is the activity's static column width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(SelectPicturesActivity.columnWidth, SelectPicturesActivity.columnWidth);
        holder.image.setLayoutParams(layoutParams);

        Uri imageThumb = (Uri) this.thumbnailMap.get(imagePath);
        if (imageThumb != null) {
            try {
                // A known thumbnail is decoded on the UI thread during binding; a null result or
                // an IOException falls back to the shared preview bitmap.
                Bitmap bitmap = BitmapLoader.loadBitmap(activity, imageThumb);
                if (bitmap == null) {
                    bitmap = SelectPicturesActivity.previewBitmap;
                }
                holder.image.setImageBitmap(bitmap);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } catch (IOException e) {
                Log.e(TAG, "Error : ", e);
                holder.image.setImageBitmap(SelectPicturesActivity.previewBitmap);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        } else {
            holder.image.setImageResource(R.drawable.file_loading_icon);
            holder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            // Skipping URIs already queued keeps repeated binds of the same row from queueing it
            // twice.
            if (!this.pendingQueue.contains(imagePath)) {
                pendingQueue.offer(imagePath);
                // Start a new thumbnail task only if none is running
                if ((loadTask == null) || (loadTask.getStatus() == AsyncTask.Status.FINISHED)) {
                    this.loadTask = new ThumbnailTask(this);
                    // The task takes the queue head, which is not the URI just offered when older
                    // ones are still waiting.
                    loadTask.execute(new Uri[]{(Uri) this.pendingQueue.poll()});
                }
            }
        }
        return convertView;
    }
}
