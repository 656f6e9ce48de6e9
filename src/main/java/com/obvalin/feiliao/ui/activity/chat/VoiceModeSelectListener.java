package com.obvalin.feiliao.ui.activity.chat;

import com.obvalin.feiliao.config.ResourceTable;
import com.obvalin.feiliao.ui.extview.chat_view.ItemSelectListener;

/**
 * Stores the voice mode value of the selected item on the activity.
 */
final class VoiceModeSelectListener implements ItemSelectListener {
    final BaseChatActivity activity;

    VoiceModeSelectListener(BaseChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(int position) {
        // Stores column 3 of the voiceModes row at position. Position must be a valid row index.
        this.activity.voiceMode = ResourceTable.voiceModes[position][3];
    }
}
