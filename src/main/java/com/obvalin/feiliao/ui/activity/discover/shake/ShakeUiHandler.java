/*
 * Applies the stop messages from scheduleStopAnimations. For the ContactViewHolder each message
 * carries, it stops the animation, sets the no-result portrait, shows the name and marks the slot
 * ready. Every message sent to this handler must carry a holder as obj.
 */
package com.obvalin.feiliao.ui.activity.discover.shake;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.obvalin.felio.R;

final class ShakeUiHandler extends Handler {

    final ShakeActivity activity;

    ShakeUiHandler(ShakeActivity shakeActivity) {
        activity = shakeActivity;
    }

    @Override
    public final void handleMessage(final Message msg) {
        ContactViewHolder holder = (ContactViewHolder) msg.obj;
        holder.animation.stop();
        holder.portraitView.setImageResource(R.drawable.shake_no_result);
        holder.nameView.setText(holder.userName);
        holder.nameView.setVisibility(View.VISIBLE);
        holder.ready = true;
    }
}
