/*
 * Runs on the main thread to show a decoded Movie in a CustomImageView and clear the view's
 * background. This matches what MovieLoader does on a cache hit.
 */
package com.obvalin.feiliao.cache;

import android.graphics.Movie;

import com.obvalin.feiliao.ui.extview.gif.CustomImageView;

final class MovieDisplayTask
implements Runnable
{
    private final CustomImageView view;
    private final Movie movie;

    MovieDisplayTask(CustomImageView siv, Movie movie)
    {
        this.view = siv;
        this.movie = movie;
    }

    @Override
    public final void run()
    {
        this.view.setMovie(this.movie);
        view.setBackgroundDrawable(null);
    }
}
