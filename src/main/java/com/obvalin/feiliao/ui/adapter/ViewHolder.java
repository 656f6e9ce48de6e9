/*
 * Holds the child views of one buddy recommend row. BuddyRecommendAdapter.getView finds them only
 * when it inflates the row and afterwards reads them back from the row's tag.
 */
package com.obvalin.feiliao.ui.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
    final BuddyRecommendAdapter owner;
    View contentPanel;
    View actionPanel;
    TextView timeText;
    TextView typeText;
    TextView nameText;
    TextView contentText;
    TextView distanceText;
    ImageView portrait;
    View untreatedPanel;
    View processedPanel;
    TextView centerButton;
    TextView leftButton;
    TextView rightButton;

    ViewHolder(BuddyRecommendAdapter owner) {
        super();
        this.owner = owner;
    }
}
