/*
 * Shows a looked-up contact in one slot on the UI thread and ends that slot's shake. The first
 * portrait is loaded through the shared loader, with the default portrait as fallback. A contact
 * without portraits gets the shake placeholder bitmap, and a null contact gets the no-result
 * image. It then stops the animation, shows the holder's name and marks the slot ready, so
 * isAllReady passes once every slot has finished.
 */
package com.obvalin.feiliao.ui.activity.discover.shake;

import android.view.View;

import com.obvalin.feiliao.datastruct.ContactSocial;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.felio.R;

final class PortraitUpdateRunnable implements Runnable {

    final ShakeActivity activity;

    private final ContactSocial social;

    private final ContactViewHolder holder;

    PortraitUpdateRunnable(ShakeActivity shakeActivity, ContactSocial socialObject, ContactViewHolder contactViewHolder) {
        activity = shakeActivity;
        social = socialObject;
        holder = contactViewHolder;
    }

    @Override
    public final void run() {
        if (social == null) {
            holder.portraitView.setImageResource(R.drawable.shake_no_result);
        } else {
            PortraitImageLoader portrait = social
                    .getPortraitAt(0);
            if (portrait != null) {
                ShakeActivity.imageLoader.displayResource(
                        portrait.portraitId, social.getType(),
                        holder.portraitView,
                        R.drawable.default_portrait_feiliao);
            } else {
                holder.portraitView
                        .setImageBitmap(PortraitHelper.shakePortrait);
            }
        }

        holder.animation.stop();
        holder.nameView.setText(holder.userName);
        holder.nameView.setVisibility(View.VISIBLE);
        holder.ready = true;
    }
}
