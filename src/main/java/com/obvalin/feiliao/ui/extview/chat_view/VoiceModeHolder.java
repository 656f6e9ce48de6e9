package com.obvalin.feiliao.ui.extview.chat_view;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * View holder for one voice mode row, keeping its icon and text views plus the owning adapter.
 */
final class VoiceModeHolder
{
    ImageView icon;
    TextView text;
    final VoiceModeAdapter adapter;

    VoiceModeHolder(VoiceModeAdapter voiceModeAdapter)
    {
        adapter = voiceModeAdapter;
    }
}
