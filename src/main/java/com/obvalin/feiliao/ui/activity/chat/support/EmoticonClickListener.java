package com.obvalin.feiliao.ui.activity.chat.support;

import android.view.View;
import android.widget.ProgressBar;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.EmoticonMessage;
import com.obvalin.feiliao.utils.ActivityLauncher;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;

/**
 * Handles click on an attachment/GIF emoticon item.
 *
 * Plays it directly when its media type is 1 or its status is 2. For status 0
 * with an existing local file, plays it and saves it with status 2. Otherwise,
 * when storage allows, queues a download through the transfer manager and
 * shows the progress indicator.
 */
final class EmoticonClickListener implements View.OnClickListener {
    final ChatSupportManager owner;

    EmoticonClickListener(ChatSupportManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // The view tag must be the EmoticonMessage.
        EmoticonMessage msg = (EmoticonMessage) view.getTag();
        // A sent emoticon (direction 1) or status 2 plays at once, without checking for a file.
        if (msg.getDirection() == 1 || msg.getGifStatus() == 2) {
            ActivityLauncher.startGifPlay(view.getContext(), msg);
        } else if (msg.getGifStatus() == 0 || msg.getGifStatus() == 3) {
            // A status 0 message with an existing local file is played and saved as status 2, so
            // later clicks take the first branch.
            if (msg.getGifStatus() == 0
                    && !StorageUtils.isNullOrEmpty(msg.getFilePath())
                    && new File(msg.getFilePath()).exists()) {
                ActivityLauncher.startGifPlay(view.getContext(), msg);
                msg.setGifStatus(2);
                msg.getSession().getStore().updateMessage(msg);
            } else if (StorageUtils.isFreeSpaceLessThan(2)) {
                ToastUtils.showLongResource(R.string.sdcard_no_space);
            } else if (((Boolean) view.getTag(R.id.session_item_emoticon_left_view_panel)).booleanValue()) {
                ProgressBar progressBar = (ProgressBar) view.getTag(R.id.session_item_emoticon_left_progressbar);
                AppCore.getInstance().getEntryCache().enqueueTask(msg);
                msg.markDisplayed();
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }
}
