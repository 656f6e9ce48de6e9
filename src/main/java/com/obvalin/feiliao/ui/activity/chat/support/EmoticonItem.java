package com.obvalin.feiliao.ui.activity.chat.support;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * An item with an id, source type, download state, progress, file path and
 * drawable icon. It is available when local or fully downloaded.
 */
public final class EmoticonItem implements Serializable {
    public long itemId;
    public MessageDirection sourceType;
    public DownloadState state;
    public int progress;
    public String path;
    public Drawable icon;

    /**
     * Local items are available whatever their state. Others are available only when state is
     * done; progress is not consulted.
     */
    public final boolean isAvailable() {
        return this.sourceType == MessageDirection.local || this.state == DownloadState.done;
    }
}
