/*
 * Handles the pick from the avatar choice dialog that GroupChatHeaderClickListener opens. Choice 0
 * goes to pickImage and choice 1 to takePhoto, both static calls on GroupChatCreateActivity.
 * Choice 2 shows a popup grid of built-in portraits, building the inflater and views on first use
 * and storing them on the activity. Any other index does nothing.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.LayoutInflater;
import android.widget.GridView;

import com.obvalin.feiliao.ui.adapter.GroupPortraitAdapter;
import com.obvalin.feiliao.ui.dialog.ChoiceCallback;
import com.obvalin.feiliao.utils.PopupHelper;
import com.obvalin.felio.R;

final class GroupChatHeaderChoiceListener implements ChoiceCallback {
    final GroupChatHeaderClickListener owner;
    
    GroupChatHeaderChoiceListener(GroupChatHeaderClickListener owner) {
        this.owner = owner;
    }
    
    public final void onChoiceSelected(CharSequence[] items, int which) {
        if (which == 0) {
            GroupChatCreateActivity.pickImage(this.owner.activity);
        } else if (which == 1) {
            GroupChatCreateActivity.takePhoto(this.owner.activity);
        } else if (which == 2) {
            // The views are inflated only once; a null avatarPanel means they are not built yet,
            // and later calls reuse them.
            if (this.owner.activity.avatarPanel == null) {
                // The inflater is also created lazily and kept on the activity, so later calls
                // reuse it.
                if (this.owner.activity.inflater == null) {
                    this.owner.activity.inflater = LayoutInflater.from(this.owner.activity);
                }
                // headerView is kept only so it can be passed to showPopup together with the
                // avatar panel.
                this.owner.activity.headerView = this.owner.activity.inflater.inflate(R.layout.activity_group_card, null);
                this.owner.activity.avatarPanel = this.owner.activity.inflater.inflate(R.layout.layout_groupchat_avatar, null);
                // The grid must be looked up after avatarPanel is inflated, since it lives inside
                // that layout.
                this.owner.activity.gridView = (GridView) this.owner.activity.avatarPanel.findViewById(R.id.layout_groupchat_avatars);
                // identity receives the current avatarIndex before the adapter is attached to the
                // grid.
                GroupPortraitAdapter.identity(this.owner.activity.avatarIndex);
                this.owner.activity.gridView.setAdapter(this.owner.activity.avatarAdapter);
                // Taps on a grid cell go to the activity's itemClickListener field.
                this.owner.activity.gridView.setOnItemClickListener(this.owner.activity.itemClickListener);
            }
            // Runs on every choice 2, whether the views were just built or reused.
            PopupHelper.showPopup(this.owner.activity.headerView, this.owner.activity.avatarPanel);
        }
    }
}
