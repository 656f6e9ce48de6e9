/*
 * Handles text entered as the group theme. Null becomes empty and newlines are stripped, and blank
 * text only shows a toast. With checkType 0, the trimmed text goes into topicText. With checkType
 * 1, a changed text is stored in pendingTheme and sent through the group session behind a waiting
 * dialog.
 */
package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.felio.R;
import com.obvalin.feiliao.ui.dialog.StringCallback;
import com.obvalin.feiliao.utils.system.ToastUtils;

final class GroupChatThemeInputListener implements StringCallback {
    final GroupChatCreateActivity activity;
    
    GroupChatThemeInputListener(GroupChatCreateActivity activity) {
        this.activity = activity;
    }
    
    public final void onTextEntered(String c) {
        if (c == null) {
            c = "";
        }
        // Only \n is removed and \r stays, so "a\nb" becomes "ab".
        c = c.replaceAll("\n", "");
        if (c.trim().length() <= 0) {
            ToastUtils.showShortResource(R.string.groupchat_themecontentnotnull);
        } else {
            if (this.activity.checkType == 0) {
                this.activity.topicText.setText(c.trim());
            } else if (this.activity.checkType == 1) {
                // The comparison uses the untrimmed text: " x " differs from a shown "x", so it is
                // sent, with its spaces, as the new theme.
                if (!this.activity.topicText.getText().toString().equals(c)) {
                    // pendingTheme holds the new value while the request is sent; topicText is not
                    // changed here.
                    this.activity.pendingTheme = c;
                    this.activity.showWaitingDialog();
                    this.activity.groupSession.sendMessage(c);
                }
            }
        }
    }
}
