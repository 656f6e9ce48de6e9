/*
 * Puts one slot into its empty-result state on the UI thread. It stops the scroll animation, shows
 * the no-result image and the holder's name, and marks the slot ready, which lets isAllReady allow
 * the next shake.
 */
package com.obvalin.feiliao.ui.activity.discover.shake;

import android.view.View;

import com.obvalin.felio.R;

final class ClearHolderRunnable implements Runnable {

    final LoadContactsRunnable parent;

    private final ContactViewHolder holder;

    ClearHolderRunnable(LoadContactsRunnable loadContactsRunnable, ContactViewHolder contactViewHolder) {
        parent = loadContactsRunnable;
        holder = contactViewHolder;
    }

    @Override
    public final void run() {
        holder.animation.stop();
        holder.portraitView.setImageResource(R.drawable.shake_no_result);
        holder.nameView.setText(holder.userName);
        holder.nameView.setVisibility(View.VISIBLE);
        holder.ready = true;
    }
}
