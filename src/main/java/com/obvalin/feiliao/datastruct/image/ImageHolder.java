package com.obvalin.feiliao.datastruct.image;

import android.graphics.Matrix;
import android.widget.ImageView;

import com.obvalin.feiliao.utils.image.cache.ImageKeys;
import com.obvalin.felio.R;

import java.lang.ref.WeakReference;

public final class ImageHolder
{
    public String tag;
    public int state;
    public long id;
    public int mode;
    public Matrix matrix;
    public long sourceId = -1;
    public WeakReference viewRef = null;

    /** Create an Image holder for the given image id and view; the tag is null if the id is not positive.
     * @param id image id
     */
    public ImageHolder(long id, int m, ImageView view)
    {
        tag = (id > 0) ? ImageKeys.keyOf(id) : null;
        this.state = 0;
        this.matrix = null;
        this.mode = m;
        this.id = id;
        view.setTag(R.id.tag_first, tag);
        this.viewRef = new WeakReference(view);
    }

    /** Create an Image holder with a source id; the tag is empty if the id is not positive.
     * @param id image id
     */
    public ImageHolder(long sourceId, long id, int m, ImageView view)
    {
        tag = (id > 0) ? ImageKeys.keyOf(id) : "";
        this.sourceId = sourceId;
        this.state = 0;
        this.matrix = null;
        this.mode = m;
        this.id = id;
        view.setTag(R.id.tag_first, tag);
        this.viewRef = new WeakReference(view);
    }

    public final ImageView getView()
    {
        return (ImageView)viewRef.get();
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        ImageHolder other = (ImageHolder) obj;
        if (tag == null)
        {
            if (other.tag != null)
            {
                return false;
            }
        }
        else if (!tag.equals(other.tag))
        {
            return false;
        }
        if (id != other.id)
        {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((tag == null) ? 0 : tag.hashCode());
        result = prime * result + (int) (id ^ (id >>> 32));
        return result;
    }

    @Override
    public final String toString()
    {
        return tag;
    }
}
