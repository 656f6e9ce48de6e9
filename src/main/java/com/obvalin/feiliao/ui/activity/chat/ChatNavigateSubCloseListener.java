/*
 * Closes the sub-navigation screen when its close control is clicked; finish returns to the
 * previous activity in the stack.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

final class ChatNavigateSubCloseListener implements android.view.View.OnClickListener {

    final ChatNavigateSubActivity activity;

    ChatNavigateSubCloseListener(ChatNavigateSubActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
