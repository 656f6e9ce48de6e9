/*
 * Handles a tap in the built-in portrait grid. It clears any thumbnail path, stores the chosen
 * portrait index and closes the popup. It then applies the choice by checkType: with 1 it sends a
 * changed portrait to the group session, and with 0 it shows the portrait in the avatar view.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.utils.PopupHelper;

final class GroupChatItemClickListener implements AdapterView.OnItemClickListener {
    final GroupChatCreateActivity activity;
    
    GroupChatItemClickListener(GroupChatCreateActivity activity) {
        this.activity = activity;
    }
    
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	GroupChatCreateActivity.clearThumbnailPath(this.activity);
    	// Positions map through getIndexes, so avatarIndex holds the portrait's index, not the
    	// grid position.
    	this.activity.avatarIndex = this.activity.avatarAdapter.getIndexes()[position];
        PopupHelper.dismissPopup();
        if (this.activity.checkType == 1) {
            // No request is sent when there is no session or the portrait is unchanged, so no
            // waiting dialog appears either.
            if ((this.activity.groupSession != null) && (this.activity.avatarIndex != this.activity.groupSession.getPortraitIndex())) {
                this.activity.showWaitingDialog();
                this.activity.groupSession.modifyPortrait((long) this.activity.avatarIndex);
            }
        } else if (this.activity.checkType == 0) {
            // avatarIndex is treated as 1-based here: index 1 shows getPortraitIds()[0].
            this.activity.avatarView.setImageResource(this.activity.avatarAdapter.getPortraitIds()[this.activity.avatarIndex - 1]);
        }
    }
}
