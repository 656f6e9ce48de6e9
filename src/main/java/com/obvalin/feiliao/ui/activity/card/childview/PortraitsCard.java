/*
 * Shows a contact's portraits, after the first one, in a grid. initCard finds the grid and
 * attaches a new PortraitGridAdapter. Then, only for Contact card data, the constructor hides the
 * card when the contact has no portraits and fills the adapter. Tapping a cell opens
 * ViewPortraitActivity for that contact when external storage is mounted.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.activity.card.CardBase;
import com.obvalin.feiliao.ui.activity.card.ViewPortraitActivity;
import com.obvalin.feiliao.utils.system.StorageUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

public final class PortraitsCard extends CardBase implements View.OnClickListener {
    public PortraitsCard(BaseCardActivity activity) {
        super(activity);
        // 添加其他头像
        if (this.activity.getCardData() instanceof Contact) {
            this.contact = (Contact) this.activity.getCardData();
            List items = new ArrayList();
            if (this.contact != null) {
                if (this.contact.getPortraitCount() == 0) {
                    this.cardView.setVisibility(View.GONE);
                } else {
                    this.cardView.setVisibility(View.VISIBLE);
                }
                // Portrait 0 is skipped: count is getPortraitCount() - 1 and the loop reads
                // indices 1 to count. For example, 4 portraits give items for indices 1, 2 and 3.
                // One portrait gives no items while the card stays visible.
                int count = this.contact.getPortraitCount() - 1;
                if (count > 0) {
                    // 生成数据
                    for (int index = 0; index < count; index++) {
                        items.add(this.contact
                                .getPortraitAt(index + 1));
                    }
                }
            }
            // The adapter comes from initCard, so it must already exist here. setItems does not
            // notify, hence the explicit notifyDataSetChanged.
            this.adapter.setItems(items);
            this.adapter.notifyDataSetChanged();
        }
    }

    private PortraitGridAdapter adapter;

    /*
     * (non-Javadoc)
     * 
     * @see com.obvalin.feiliao.ui.activity.card.CardBase#getLayoutId()
     */
    @Override
    public int getLayoutId() {
        return R.layout.layout_feiliaocard_portraits;
    }

    /**
     * Grid view
     */
    GridView gridView = null;

    /*
     * (non-Javadoc)
     * 
     * @see com.obvalin.feiliao.ui.activity.card.CardBase#initCard()
     */
    @Override
    public void initCard() {
        this.gridView = (GridView) cardView.findViewById(R.id.recent_grid);
        this.adapter = new PortraitGridAdapter(this);
        this.gridView.setAdapter(adapter);

    }

    /**
     * Contact
     */
    Contact contact = null;

    @Override
    public void onClick(View v) {
        // The tag is the grid position set in getView, and 2 is added before it is sent as
        // current_portrait, so position 0 becomes 2. The Contact cast holds because only Contact
        // data fills the grid.
        int index = ((Integer) v.getTag()).intValue();
        // 实际序号就是顺序了
        index = index + 2;
        if (!StorageUtils
                .isExternalStorageMounted()) {
            ToastUtils
                    .showLongResourceNow(R.string.chat_image_no_sdcard);
        } else {
            Intent intent = new Intent();
            intent.setClass(this.activity, ViewPortraitActivity.class);
            intent.putExtra("current_portrait", index);
            intent.putExtra("userid", ((Contact) this.activity
                    .getCardData()).getContactId());
            this.activity.startActivity(intent);
        }
    }
}
