/*
 * Starts the kiss animation in ChatSupportManager's chat activity on every tap, whichever view was
 * tapped.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.view.View;

import com.obvalin.feiliao.utils.ActivityLauncher;

final class KissClickListener implements android.view.View.OnClickListener {

    final ChatSupportManager owner;

    KissClickListener(ChatSupportManager chatSupportManager) {
        this.owner = chatSupportManager;
    }

    public final void onClick(View view) {
        ActivityLauncher.startKissAnimation(this.owner.chatActivity, true);
    }
}
