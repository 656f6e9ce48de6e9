/*
 * Fills rows from a File array given to setFiles, which must run before the list asks for rows
 * because getCount and getView index files and the parallel fileTypes array by position. An image
 * row without a stored thumbnail shows the generic image icon and adds its Uri to pendingUris.
 * FileThumbnailTask takes Uris from that queue and reports back through putThumbnail, which stores
 * the result in thumbnailMap and triggers a redraw so getView can load the bitmap.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Lists directory entries with type icons. Image thumbnails are made one at a time by a chain of
 * FileThumbnailTask runs.
 */
class FileListAdapter extends BaseAdapter {

    private static final String TAG = FileListAdapter.class.getSimpleName();
	private LayoutInflater inflater = null;
    /**
     * Category of each entry, resolved once per setFiles call rather than on every redraw; same
     * length and order as files.
     */
    private FileCategory[] fileTypes = null;
    private File[] files;
    /**
     * While true, getView queues no new images, but a chain already running still drains the Uris
     * queued earlier.
     */
    private boolean thumbnailsPaused = false;
    /**
     * Keys are Uri.fromFile of a listed image; values are the Uri of its thumbnail.
     */
    private Map thumbnailMap = new HashMap();
    /**
     * Image Uris waiting behind a running task, in request order.
     */
    LinkedList pendingUris = new LinkedList();
    FileThumbnailTask thumbnailTask = null;
    
    /**
     * Held weakly, so the adapter alone does not keep the context reachable.
     */
    WeakReference contextRef;
    
    public FileListAdapter(Context context) {
    	contextRef = new WeakReference(context);
		inflater = LayoutInflater.from((Context) contextRef.get());
	}

    /**
     * A null thumbnail leaves the Uri unmapped, so its next getView queues it again. The removal
     * matters because the Uri was polled when its task started, and a redraw during that task
     * re-queues it; without the removal it would be built a second time.
     */
    public void putThumbnail(Uri uri, Uri thumbnailUri) {
        if ((uri == null) || (thumbnailUri == null)) {
            return;
        }
        thumbnailMap.put(uri, thumbnailUri);
        pendingUris.remove(uri);
        notifyDataSetChanged();
    }

    public void setThumbnailsPaused(boolean paused) {
        this.thumbnailsPaused = paused;
    }
    
    public void setFiles(File[] files) {
        this.files = files;
        fileTypes = new FileCategory[files.length];
        for (int i = 0; i < files.length; i++) {
            fileTypes[i] = FileIconResolver.resolveCategory(files[i]);
            Logger.logDebugWithTag(TAG, "filetype : " + fileTypes[i]);
        }
    }

    @Override
    public int getCount() {
        return files.length;
    }


    @Override
    public Object getItem(int position) {
    	// Returns the boxed position, not the File.
    	return position;
    }


    @Override
    public long getItemId(int position) {
    	return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        TextView textView;
        TextView sizeText;

        if (convertView == null) {
            convertView = (RelativeLayout) inflater.inflate(
                    R.layout.layout_file_browser_item, null);
        }
        
        textView = (TextView) convertView.findViewById(R.id.grid_tv);
        imageView = (ImageView) convertView.findViewById(R.id.grid_iv);
        sizeText = (TextView) convertView.findViewById(R.id.grid_size);
        
        switch (fileTypes[position]) {
            case floder:
                imageView.setImageResource(R.drawable.file_icon_floder);
                break;

            case image:
                Uri uri = Uri.fromFile(files[position]);
                Uri thumbUri = (Uri) thumbnailMap.get(uri);
                if (thumbUri != null) {
                	try {
						// A null bitmap or an IOException falls back to the generic image icon.
						Bitmap bitmap = BitmapLoader.loadBitmap((Context) contextRef.get(), thumbUri);
						if (bitmap == null) {
							imageView.setImageResource(R.drawable.file_icon_image);
						} else {
							imageView.setImageBitmap(bitmap);
						}
					} catch (IOException e) {
						e.printStackTrace();
						imageView.setImageResource(R.drawable.file_icon_image);
					}
                } else {
                	imageView.setImageResource(R.drawable.file_icon_image);

                    // Queue the image and start a thumbnail task unless one is still running.
                    if (thumbnailsPaused == false && !pendingUris.contains(uri)) {
                        pendingUris.offer(uri);

                        if (thumbnailTask == null || thumbnailTask.getStatus() == AsyncTask.Status.FINISHED) {
                            thumbnailTask = new FileThumbnailTask(this);
                            thumbnailTask.execute(new Uri[]{(Uri) pendingUris.poll()});
                        }
                    }
                }
                break;
            case application:
            	imageView.setImageResource(R.drawable.file_icon_app);
                break;

            case audio:
            	imageView.setImageResource(R.drawable.file_icon_audio);
                break;

            case video:
            	imageView.setImageResource(R.drawable.file_icon_video);
                break;
            case doc:
			    imageView.setImageResource(R.drawable.file_icon_doc);
                break;
			case other:
			    imageView.setImageResource(R.drawable.file_icon_default);
			    break;
        }

        textView.setText(files[position].getName());
        // Directories get null text so a recycled row does not keep an earlier file's size.
        if (files[position].isFile()) {
            sizeText.setText(FileUtils.formatFileSize(files[position].length()));
        } else {
            sizeText.setText(null);
        }

        return convertView;
    }

}
