/*
 * Receives word from the engine that a contact's details are ready. It looks the contact up in the
 * shake manager and posts a PortraitUpdateRunnable for the first slot whose holder has that id.
 * Unknown ids, and ids no slot holds, are ignored; onIdle does nothing.
 */
package com.obvalin.feiliao.ui.activity.discover.shake;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.ContactSocial;
import com.obvalin.feiliao.engine.EngineListener;

final class ShakeContactCallback implements EngineListener {

    final ShakeActivity activity;

    ShakeContactCallback(ShakeActivity shakeActivity) {
        activity = shakeActivity;
    }

    @Override
    public final void onContactReady(final long userId) {
        final ContactSocial social = AppCore.getInstance().getShakeManager().findContact(userId);
        if (social == null) {
            return;
        }
        for (int j = 0; j < activity.portraitHolders.length; j++) {
            final ContactViewHolder holder = (ContactViewHolder)activity.portraitHolders[j].getTag();
            // Only the first matching slot is updated, so a second slot with the same id keeps
            // animating.
            if (holder.userId == userId) {
                activity.uiHandler.post(new PortraitUpdateRunnable(activity, social, holder));
                return;
            }
        }
    }

    @Override
    public final void onIdle() {
    }
}
