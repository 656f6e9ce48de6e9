package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.ui.dialog.TitleActionListener;

/**
 * Title-bar handler for the create activity whose left and right button callbacks both return
 * without doing anything.
 */
final class GroupChatEmptyListener implements TitleActionListener {
    final GroupChatCreateActivity activity;
    
    GroupChatEmptyListener(GroupChatCreateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightClick() {

    }

    @Override
    public void onLeftClick() {

    }
}
