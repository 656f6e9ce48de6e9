/*
 * Caches a grid row's image and name views so recycled rows skip findViewById; ImageAdapter stores
 * it as the row's tag.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    final ImageAdapter adapter;
    ImageView image = null;
    TextView name = null;

    ViewHolder(ImageAdapter adapter) {
        this.adapter = adapter;
    }
}
