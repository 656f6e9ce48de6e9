package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.utils.PopupHelper;

/**
 * Applies a group portrait chosen from the avatar grid.
 */
final class GroupChatItemClickListener implements AdapterView.OnItemClickListener {
    final GroupChatCreateActivity activity;
    
    GroupChatItemClickListener(GroupChatCreateActivity activity) {
        this.activity = activity;
    }
    
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	GroupChatCreateActivity.updateSelection(this.activity);
    	// Positions map to portrait indexes through the adapter; no header offset applies here.
    	this.activity.portraitIndex = this.activity.portraitAdapter.getIndexes()[position];
        PopupHelper.dismissPopup();
        if (this.activity.mode == 1) {
            if ((this.activity.group != null) && (this.activity.portraitIndex != this.activity.group.getPortraitIndex())) {
                this.activity.showWaitingDialog();
                // In mode 1 the request is sent only for an existing group and only when the
                // portrait actually changed.
                this.activity.group.modifyPortrait((long) this.activity.portraitIndex);
            }
        } else if (this.activity.mode == 0) {
            // Portrait indexes are 1-based: index 1 shows the first portrait id.
            this.activity.portraitView.setImageResource(this.activity.portraitAdapter.getPortraitIds()[this.activity.portraitIndex - 1]);
        }
    }
}
