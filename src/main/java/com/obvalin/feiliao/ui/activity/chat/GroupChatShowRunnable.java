/*
 * Runnable that shows the create activity's group progress dialog. GroupChatDismissRunnable is its
 * counterpart and dismisses the same dialog.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class GroupChatShowRunnable implements Runnable {
    final GroupChatCreateActivity activity;
    
    GroupChatShowRunnable(GroupChatCreateActivity activity) {
        this.activity = activity;
    }
    
    /**
     * groupProgressDialog must already exist when this runs.
     */
    public final void run() {
        this.activity.groupProgressDialog.show();
    }
}
