package com.obvalin.feiliao.ui.activity.chat.support;

import android.view.View;
import android.widget.ImageView;

/**
 * Stops playback and restarts the icon animation on the given view when the
 * adapter's first visible position is just before its last one.
 */
final class ImageShowTask implements Runnable {
    final ChatSupportManager owner;
    private final ImageView imageView;
    private final View tagView;

    ImageShowTask(ChatSupportManager owner, ImageView imageView, View tagView) {
        this.owner = owner;
        this.imageView = imageView;
        this.tagView = tagView;
    }

    @Override
    public final void run() {
        // Acts only when exactly two positions are visible, that is, first equals last minus one.
        if (this.owner.chatAdapter.getFirstVisibleIndex() == this.owner.chatAdapter.getLastVisibleIndex() - 1) {
            this.owner.speechTextPopup.dismiss();
            // The tag must hold the Integer item position. The flag is true when that position is
            // the adapter's last item.
            this.owner.speechTextPopup.showAt(
                this.imageView,
                ((Integer) this.tagView.getTag()).intValue() == this.owner.chatAdapter.getCount() - 1
            );
        }
    }
}
