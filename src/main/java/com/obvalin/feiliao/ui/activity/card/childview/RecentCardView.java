/*
 * Card showing a grid of up to eight of the user's contacts, taken from the sync manager's sorted
 * list. initCard builds the adapter, fills it and installs RecentItemClickListener. Tapping a
 * contact opens its card in FeiliaoCardActivity; a missing contact shows a toast instead.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.activity.card.CardBase;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

public final class RecentCardView extends CardBase implements View.OnClickListener {
    public RecentCardView(BaseCardActivity act) {
        super(act);
        grid = null;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_feiliaocard_recent;
    }

    @Override
    public final void initCard() {
        grid = (GridView) cardView.findViewById(R.id.recent_grid);
        RecentContactAdapter adapter = new RecentContactAdapter(this);
        grid.setAdapter(adapter);
        List items = new ArrayList();
        int count = AppCore.getInstance().getSyncManager().getSortedCount();
        // The condition i <= 7 caps the grid at eight entries. With 20 sorted contacts, i runs
        // from 0 to 7; with 3, it stops after 2.
        for (int i = 0; i < count && i <= 7; i++)
            items.add(AppCore.getInstance().getSyncManager().getSortedContact(i));

        adapter.setItems(items);
        grid.setOnItemClickListener(new RecentItemClickListener(this));
    }

    @Override
    public final void onClick(View v) {
        Contact contact = (Contact) v.getTag();
        if (contact != null) {
            Intent intent = new Intent();
            intent.setClass(activity, FeiliaoCardActivity.class);
            intent.putExtra("chat_contact_id", contact.getContactId());
            // Uses the same extras as RecentItemClickListener, so both routes open the same kind
            // of card.
            intent.putExtra("feiliao_card_type", 61441);
            activity.startActivity(intent);
        } else {
            ToastUtils.showShortResource(R.string.layoutcard_getcontactfail);
        }
    }

    GridView grid;
}
