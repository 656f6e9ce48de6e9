/*
 * Card on the user's own card page that shows the extra portraits in a grid through
 * OtherPortraitsAdapter, with an empty add slot when there is room. refreshPortraits rebuilds the
 * item list from the self contact and hands it to the adapter, so initCard must create the adapter
 * before the constructor calls it. A click on a view tagged with a PortraitImageLoader opens a
 * choice dialog handled by ContactMenuListener, and an untagged click goes to the ContactCallback
 * with null. openPortraitViewer starts ViewPortraitActivity at a given index.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.activity.card.CardBase;
import com.obvalin.feiliao.ui.activity.card.ContactCallback;
import com.obvalin.feiliao.ui.activity.card.DoneCallback;
import com.obvalin.feiliao.ui.activity.card.MyCardActivity;
import com.obvalin.feiliao.ui.activity.card.ViewPortraitActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.StorageUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

public final class PortraitsCardView extends CardBase implements View.OnClickListener {
    GridView gridView = null;
    ContactCallback contactCallback = null;
    DoneCallback doneCallback = null;
    private OtherPortraitsAdapter adapter;

    public PortraitsCardView(BaseCardActivity activity) {
        super(activity);
        refreshPortraits();
    }

    /**
     * A null contact falls back to the card's own data, which must then be a Contact. Without
     * mounted external storage only a long toast is shown; otherwise the extras carry the start
     * index and the target's contact id.
     */
    static void openPortraitViewer(PortraitsCardView cardView, Contact contact, int index) {
        Contact target = contact == null ? (Contact) cardView.activity.getCardData() : contact;
        if (!StorageUtils.isExternalStorageMounted()) {
            ToastUtils.showLongResource(R.string.chat_image_no_sdcard);
        } else {
            Intent intent = new Intent();
            intent.setClass(cardView.activity, ViewPortraitActivity.class);
            intent.putExtra("from_mycard", true);
            intent.putExtra("current_portrait", index);
            intent.putExtra("userid", target.getContactId());
            cardView.activity.startActivity(intent);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_feiliaocard_portraits;
    }

    public final void setContactCallback(ContactCallback callback) {
        this.contactCallback = callback;
    }

    public final void setDoneCallback(DoneCallback callback) {
        this.doneCallback = callback;
    }

    @Override
    public final void initCard() {
        this.gridView = (GridView) this.cardView.findViewById(R.id.recent_grid);
        this.adapter = new OtherPortraitsAdapter(this);
        this.gridView.setAdapter(this.adapter);
    }

    public final void refreshPortraits() {
        // Only the user's own card fills the grid; for any other activity the adapter keeps its
        // items.
        if (this.activity instanceof MyCardActivity) {
            List portraits = new ArrayList();
            SelfContact self = AppCore.getInstance().getSyncManager().getSelfContact();
            // A null self contact leaves the list empty and the card's visibility unchanged.
            if (self != null) {
                if (self.getPortraitCount() == 0) {
                    this.cardView.setVisibility(View.GONE);
                } else {
                    this.cardView.setVisibility(View.VISIBLE);
                }
                // Index 0 is skipped, so count is the number of extra portraits. A portrait count
                // of 3 gives count 2: items 1 and 2 plus an empty slot. A count of 5 gives 4 items
                // and no slot. A count of 0 or 1 gives only the empty slot, and at 0 the card is
                // hidden.
                int count = self.getPortraitCount() - 1;
                if (count > 0) {
                    for (int i = 0; i < count; i++) {
                        portraits.add(self.getPortraitAt(i + 1));
                    }
                    // an empty slot lets the user add another portrait
                    if (count != 4) {
                        portraits.add(new PortraitImageLoader(null, -1L));
                    }
                } else {
                    portraits.add(new PortraitImageLoader(null, -1L));
                }
            }
            // Logs each item's portraitId, with -1 for the empty slot.
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < portraits.size(); i++) {
                PortraitImageLoader contact = (PortraitImageLoader) portraits.get(i);
                sb.append(String.valueOf(contact.portraitId) + "  ");
            }
            Logger.logDebugWithTag("LayoutCardOtherPortraits", "size = " + portraits.size() + " content = " + sb.toString());
            this.adapter.setItems(portraits);
        }
    }

    @Override
    public final void onClick(View v) {
        // The tag is the PortraitImageLoader for that cell; it goes to the menu listener together
        // with the clicked view.
        if (v.getTag() != null) {
            PortraitImageLoader itemTag = (PortraitImageLoader) v.getTag();
            DialogFactory.showChoiceDialog(this.activity, false, 0, this.activity.getString(R.string.please_choice), this.activity.getResources().getStringArray(R.array.menu_portrait_add_three_item), 0, new ContactMenuListener(this, itemTag, v));
        } else if (this.contactCallback != null) {
            this.contactCallback.onContactLoaded(null);
        }
    }
}
