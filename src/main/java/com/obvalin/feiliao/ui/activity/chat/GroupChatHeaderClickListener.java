/*
 * Click handler for the group header. It records event 3004 with CrashReporter and opens a choice
 * dialog titled please_choice that lists the array_chat_group_choice_header strings, and
 * GroupChatHeaderChoiceListener handles the pick.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

import com.obvalin.felio.R;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.dialog.DialogFactory;

final class GroupChatHeaderClickListener implements View.OnClickListener {
    final GroupChatCreateActivity activity;
    
    GroupChatHeaderClickListener(GroupChatCreateActivity activity) {
        this.activity = activity;
    }
    
    public final void onClick(View v) {
        CrashReporter.getInstance().recordCrash(3004);
        String[] items = this.activity.getResources().getStringArray(R.array.array_chat_group_choice_header);
        // GroupChatHeaderChoiceListener maps indexes 0, 1 and 2 to pick image, take photo and the
        // portrait grid. The string array must keep that order.
        DialogFactory.showChoiceDialog(
                this.activity, 
                false, 
                0, 
                this.activity.getString(R.string.please_choice), 
                items, 
                0, 
                new GroupChatHeaderChoiceListener(this));
    }
}
