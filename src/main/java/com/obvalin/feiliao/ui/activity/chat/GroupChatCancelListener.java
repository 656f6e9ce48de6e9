/*
 * When the dialog is cancelled, for example with the back key, this hands the create activity to
 * the static GroupChatCreateActivity.cancelCreate.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.DialogInterface;

final class GroupChatCancelListener implements DialogInterface.OnCancelListener {
    final GroupChatCreateActivity activity;
    
    GroupChatCancelListener(GroupChatCreateActivity activity) {
        this.activity = activity;
    }
    
    public final void onCancel(DialogInterface dialog) {
        GroupChatCreateActivity.cancelCreate(this.activity);
    }
}
