/*
 * Card showing a grid of a RobotInfo's portraits other than the first; tapping one opens
 * ViewStarPortraitActivity at that portrait. refreshPortraits fills PortraitsAdapter and hides the
 * card when there are no portraits. onClick turns the tapped cell's position tag into a portrait
 * number.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.activity.card.CardBase;
import com.obvalin.feiliao.ui.activity.card.ViewStarPortraitActivity;
import com.obvalin.feiliao.utils.system.StorageUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

public final class StarPortraitsCardView extends CardBase implements View.OnClickListener {

	public StarPortraitsCardView(BaseCardActivity activity, RobotInfo portraits) {
		super(activity);
		grid = null;
		this.portraits = portraits;
		// refreshPortraits uses cardView and adapter, so both must already exist when the
		// constructor calls it.
		refreshPortraits();
	}

	@Override
	public final int getLayoutId() {
		return R.layout.layout_feiliaocard_portraits;
	}

	@Override
	public final void initCard() {
		grid = (GridView) cardView.findViewById(R.id.recent_grid);
		adapter = new PortraitsAdapter(this);
		grid.setAdapter(adapter);
	}

	public final void refreshPortraits() {
		List items = new ArrayList();
		if (portraits != null) {
            if(portraits.getPortraitCount() == 0){
                cardView.setVisibility(View.GONE);
            }else{
                cardView.setVisibility(View.VISIBLE);
            }
			// Portrait 0 is left out. With 4 portraits, count is 3 and the grid gets portraits 1,
			// 2 and 3; with 1 portrait or none, nothing is added.
			int count = portraits.getPortraitCount() - 1;
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					items.add(portraits.getPortrait(i + 1));
				}
			}
		}
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void onClick(View v) {
        // Cell 0 shows portrait 1 and is sent as 2, so the viewer counts portraits from 1.
        int position = ((Integer) v.getTag() + 2);
        boolean sdCardExist = StorageUtils.isExternalStorageMounted();
        if (!sdCardExist) {
            ToastUtils.showLongResourceNow(R.string.chat_image_no_sdcard);
        } else {
            Intent intent = new Intent();
            intent.setClass(activity, ViewStarPortraitActivity.class);
            intent.putExtra("current_portrait", position);
            intent.putExtra("userid", portraits.getContactId());
            // The RobotInfo is passed to the viewer through a static field, not the intent.
            ViewStarPortraitActivity.pendingContact = portraits;
            activity.startActivity(intent);
        }
	}

	GridView grid;
	private PortraitsAdapter adapter;
	private RobotInfo portraits;
}
