/*
 * Holds the views and state of one of the four shake slots and handles taps on its portrait. A tap
 * is ignored while any slot is still busy. If the shake manager knows the contact, a blocked one
 * gets a toast and any other one opens its card. After that, the say-hi status and userId decide
 * whether the can't-shake toast is shown again or the status is set to waiting.
 */
package com.obvalin.feiliao.ui.activity.discover.shake;

import android.graphics.drawable.AnimationDrawable;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.ContactSocial;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;
import com.obvalin.feiliao.utils.Logger;

final class ContactViewHolder implements OnClickListener {
    ImageView portraitView;
    TextView nameView;
    AnimationDrawable animation;
    /**
     * -1 before any result, 0 for an empty slot (set in onCreate and by LoadContactsRunnable),
     * otherwise the id of the contact shown in the slot.
     */
    long userId;
    String userName;
    int resultImageRes;
    /**
     * Cleared by startShake and set again when the slot's result or stop is applied; isAllReady
     * needs it true in all four holders.
     */
    boolean ready;
    final ShakeActivity activity;

    public ContactViewHolder(ShakeActivity shakeActivity) {
        activity = shakeActivity;
        ready = true;
        userId = -1;
    }

    @Override
    public final void onClick(final View v) {
        // The holder listens only on its own portrait, so taps from any other view are dropped.
        if (!v.equals(portraitView)) {
            return;
        }
        if (!activity.isAllReady()) {
            return;
        }
        Logger.logDebugWithTag(ShakeActivity.TAG, "ViewHolder.userId="
                + String.valueOf(userId));
        // findContact gives null for ids the manager does not hold; in that case only the say-hi
        // step below runs.
        ContactSocial social = AppCore.getInstance().getShakeManager().findContact(userId);
        if (social != null) {
            if (social.isBlocked()) {

                activity.removeBlockToast.cancel();
                activity.toastHandler.postDelayed(new ShowBlockToastRunnable(this), 100);

                return;
            } else {
                Logger.logDebugWithTag(ShakeActivity.TAG, "intoCard()-> reply success!"
                        + String.valueOf(userId));
                int j;
                // Searches the activity's slots for the same id and opens the card for the first
                // match. Nothing opens if no slot matches.
                for (j = 0; j < activity.contacts.length; j++) {
                    if (activity.contacts[j] == null) {
                        continue;
                    }
                    if (activity.contacts[j].getContactId() == userId) {
                        Intent intent = new Intent();
                        intent.setClass(activity.getBaseContext(), FeiliaoCardActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("chat_contact_id", activity.contacts[j].getContactId());
                        intent.putExtra("feiliao_card_type", 61445);
                        activity.startActivity(intent);
                        break;
                    }
                }
            }
        }

        // 201 is the state logged as waiting, and in that state nothing more happens. Otherwise
        // userId -1 (never filled) returns, 0 (empty slot) shows the can't-shake toast again, and
        // any other id sets the status to 201. This step also runs after a card was opened.
        if (activity.sayHiStatus == 201) {
            Logger.logDebugWithTag(ShakeActivity.TAG, "SAYHI_STATUS_WAIT");
        } else {
            if (userId < 0) {
                return;
            }
            if (userId == 0) {
                activity.uiHandler.post(new CancelSayHiToastRunnable(this));
            } else {
                activity.sayHiStatus = 201;
            }
        }
    }
}
