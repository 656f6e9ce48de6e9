/*
 * Background job started by MovieLoader.loadMovie. It decodes a local file into a Movie, caches it
 * under its big thumb URL, and posts it to the main thread for display.
 */
package com.obvalin.feiliao.cache;

import android.graphics.Movie;

import com.obvalin.feiliao.ui.extview.gif.CustomImageView;
import com.sdk.client.request.entity.FileDetail;

final class MovieLoadTask
implements Runnable
{
    final MovieLoader outer;
    private final FileDetail request;
    private final CustomImageView view;

    MovieLoadTask(MovieLoader outer, FileDetail request, CustomImageView siv)
    {
        this.outer = outer;
        this.request = request;
        this.view = siv;
    }

    @Override
    public final void run()
    {
        Movie movie = MovieLoader.decodeMovie(request.getFileName());
        if (movie != null)
        {
            MovieLoader.movieCache.put(request.getBigThumbUrl(), movie);
            // The view's tag must still equal this URL. If the view was given another file
            // meanwhile, the movie is cached but not shown.
            if (view.getTag() != null
                    && ((String) view.getTag()).equals(request.getBigThumbUrl()))
                outer.mainHandler.post(new MovieDisplayTask(view, movie));
            if (outer.listener != null)
            {
                MovieLoadListener loadListener = outer.listener;
            }
        }
    }
}
