/*
 * Runnable that dismisses the create activity's group progress dialog. GroupChatShowRunnable is
 * its counterpart and shows the same dialog.
 */
package com.obvalin.feiliao.ui.activity.chat;

final class GroupChatDismissRunnable implements Runnable {
    final GroupChatCreateActivity activity;
    
    GroupChatDismissRunnable(GroupChatCreateActivity activity) {
        this.activity = activity;
    }
    
    /**
     * groupProgressDialog must already exist when this runs.
     */
    public final void run() {
        this.activity.groupProgressDialog.dismiss();
    }
}
