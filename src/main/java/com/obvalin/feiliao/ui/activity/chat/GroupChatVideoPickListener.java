/*
 * Handles the local-or-shoot choice opened by GroupChatMenuListener.onPickVideo. Index 0 asks any
 * app that answers ACTION_GET_CONTENT for a video, with request code 19. Index 1 opens
 * PreviewVideoActivity with the "isrecord" extra set, with request code 3. Each branch records its
 * own CrashReporter event, and other indexes do nothing.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.activity.PreviewVideoActivity;
import com.obvalin.feiliao.ui.dialog.ChoiceCallback;
import com.obvalin.felio.R;

final class GroupChatVideoPickListener implements ChoiceCallback {
    final GroupChatMenuListener parent;
    
    GroupChatVideoPickListener(GroupChatMenuListener parent) {
        this.parent = parent;
    }
    
    public final void onChoiceSelected(CharSequence[] items, int which) {
        Intent intent = new Intent();
        switch (which) {
        case 0:
            try {
                intent.setType("video/*");
                // 对文件系统进行过滤,只显示视频文件
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // If no app handles this intent, startActivityForResult throws
                // ActivityNotFoundException, which is caught below to show a toast.
                this.parent.activity.startActivityForResult(intent, 19);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this.parent.activity, R.string.groupchat_phonenotsupportvideo, Toast.LENGTH_SHORT).show();
            }
            // Recorded whether or not the picker started.
            CrashReporter.getInstance().recordCrash(13025);
            break;
        case 1:
            intent.setClass(this.parent.activity, PreviewVideoActivity.class);
            // The boolean extra "isrecord" is set to true for PreviewVideoActivity to read.
            intent.putExtra("isrecord", true);
            this.parent.activity.startActivityForResult(intent, 3);
            CrashReporter.getInstance().recordCrash(13026);
            break;
        }
    }
}
