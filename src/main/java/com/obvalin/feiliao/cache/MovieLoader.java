/*
 * Loads animated images for CustomImageView. loadMovie serves a hit from a static LRU cache at
 * once. On a miss it clears the view and starts a new thread running MovieLoadTask, which decodes
 * the file, fills the cache, and posts the display back through mainHandler. A separate map keeps,
 * per packet id, a list of pending values without repeats. The single instance is created when the
 * class loads.
 */
package com.obvalin.feiliao.cache;

import android.graphics.Movie;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;

import com.obvalin.feiliao.ui.extview.gif.CustomImageView;
import com.sdk.client.request.entity.FileDetail;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public final class MovieLoader
{
    /**
     * LruCache with the default sizeOf counts entries, so this holds up to 1048576 movies rather
     * than bytes.
     */
    static LruCache movieCache = new LruCache(1048576);
    private static MovieLoader instance = new MovieLoader();
    private HashMap pendingViews = new HashMap();
    MovieLoadListener listener = null;
    Handler mainHandler = null;

    /**
     * Returns null when the file is missing; otherwise it returns whatever Movie.decodeByteArray
     * gives for the bytes read.
     */
    static Movie decodeMovie(String path)
    {
        Movie m = null;
        FileInputStream in = null;
        try
        {
            in = new FileInputStream(path);
            byte[] dt = readAll(in);
            m = Movie.decodeByteArray(dt, 0, dt.length);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
            return m;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }

        return m;
    }

    public static MovieLoader getInstance()
    {
        return instance;
    }

    /**
     * Reads to the end of the stream in 1024-byte chunks. An IOException stops the loop, and the
     * bytes read so far are returned.
     */
    private static byte[] readAll(InputStream input)
    {
        ByteArrayOutputStream output = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        try
        {
            int n = 0;
            while ((n = input.read(buffer)) >= 0)
                output.write(buffer, 0, n);
        }
        catch (IOException ignored)
        {
        }
        byte[] result = output.toByteArray();
        return result;
    }

    private MovieLoader()
    {
        // Bound to the main looper, so posted display tasks run on the main thread whichever
        // thread built the instance.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Drops the whole list stored under key xh, if there is one.
     */
    public final void clearPending(int xh)
    {
        if (pendingViews.containsKey(Integer.valueOf(xh)))
            pendingViews.remove(Integer.valueOf(xh));
    }

    /**
     * True only when packetID has a list that contains xh.
     */
    public final boolean isPending(int packetID, int xh)
    {
        if (pendingViews.containsKey(Integer.valueOf(packetID)))
        {
            ArrayList arr = (ArrayList) pendingViews.get(Integer.valueOf(packetID));
            return arr.contains(Integer.valueOf(xh));
        }
        return false;
    }

    /**
     * Keeps each packetID list free of repeated xh values. In the existing case, the put stores
     * the same list back.
     */
    public final void addPending(int packetID, int xh)
    {
        if (pendingViews.containsKey(Integer.valueOf(packetID)))
        {
            ArrayList arr = (ArrayList) pendingViews.get(Integer.valueOf(packetID));
            if (!arr.contains(Integer.valueOf(xh)))
                arr.add(Integer.valueOf(xh));
            pendingViews.put(Integer.valueOf(packetID), arr);
        }
        else
        {
            ArrayList arr = new ArrayList();
            arr.add(Integer.valueOf(xh));
            pendingViews.put(Integer.valueOf(packetID), arr);
        }
    }

    public static void clearCache()
    {
        movieCache.evictAll();
    }

    public final Movie loadMovie(FileDetail fi, CustomImageView siv)
    {
        // The key is the big thumb URL, which MovieLoadTask also uses for caching and for matching
        // the view tag.
        Movie cached = (Movie) movieCache.get(fi.getBigThumbUrl());
        if (cached != null)
        {
            siv.setMovie(cached);
            siv.setBackgroundDrawable(null);
        }
        else
        {
            // On a miss the view is cleared first, so a reused view does not keep an older movie
            // while the new one decodes.
            siv.setMovie(null);
        }

        // On a miss this returns null, and the movie arrives later through MovieDisplayTask.
        if (cached == null)
            new Thread(new MovieLoadTask(this, fi, siv)).start();
        return cached;
    }
}
