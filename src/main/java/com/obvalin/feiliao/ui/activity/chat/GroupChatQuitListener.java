/*
 * Choice-dialog callback that, for any selected index, records event 9001 and calls
 * confirmQuitGroup on the create activity with the groupchat_quitgroup_delgroupandchats string.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.felio.R;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.dialog.ChoiceCallback;

final class GroupChatQuitListener implements ChoiceCallback {
    final GroupChatCreateActivity activity;
    
    GroupChatQuitListener(GroupChatCreateActivity activity) {
        this.activity = activity;
    }
    
    public final void onChoiceSelected(CharSequence[] items, int which) {
        CrashReporter.getInstance().recordCrash(9001);
        // The chosen index is ignored, so every entry leads to the same confirmation.
        GroupChatCreateActivity.confirmQuitGroup(this.activity, this.activity.getString(R.string.groupchat_quitgroup_delgroupandchats));
    }
}
