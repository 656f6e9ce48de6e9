/*
 * Click listener that holds its NearbyAdapter and, on a click, reads the clicked view's tag.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import android.view.View;

final class NearbyClickListener implements View.OnClickListener {
    final NearbyAdapter adapter;

    NearbyClickListener(NearbyAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        view.getTag();
    }
}
