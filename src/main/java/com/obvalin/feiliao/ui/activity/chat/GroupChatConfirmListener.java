/*
 * Title-bar handler built with a mode. The right button does nothing. In mode 1, the left button
 * shows a waiting dialog and calls onReady on the group session; in any other mode it closes the
 * activity.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

final class GroupChatConfirmListener implements TitleActionListener {
    final GroupChatCreateActivity activity;
    
    private final int mode;
    
    GroupChatConfirmListener(GroupChatCreateActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }
    
    public void onRightClick() {
    }

    public void onLeftClick() {
        if (mode == 1) {
            this.activity.showWaitingDialog();
            // groupSession must be non-null by now, since it is used without a check.
            this.activity.groupSession.onReady();
        } else {
            this.activity.finish();
        }
    }
}
