/*
 * Handles a click on the ad panel: it queues an entry of kind 2 under the current ad record's name
 * in the retry queue, then opens the record's summary as a URL.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;

import com.obvalin.feiliao.utils.misc.StringUtils;

final class ChatNavigateClickListener implements android.view.View.OnClickListener {

    final ChatNavigateActivity activity;

    ChatNavigateClickListener(ChatNavigateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // No record has been shown yet, so the click is ignored.
        if (activity.adRecord == null)
            return;
        if (!StringUtils.isBlank(activity.adRecord.getName()))
            activity.retryQueue.saveEntry(activity.adRecord.getName(), (byte) 2);
        String summary = activity.adRecord.getSummary();
        // A record with no summary still gets its queue entry but opens nothing.
        if (StringUtils.isBlank(summary))
            return;
        activity.openUrl(summary);
    }
}
