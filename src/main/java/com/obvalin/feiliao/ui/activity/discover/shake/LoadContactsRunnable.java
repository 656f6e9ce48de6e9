/*
 * Applies one shake result on the UI thread, where ShakeResultCallback runs it. On success it
 * copies the manager's contacts into the activity's four slots and clears the empty ones. It
 * points each filled holder at its contact and requests those contacts' details, which come back
 * through the activity's contactListener. On failure it shows the failure toast again, blanks the
 * holders and schedules the animations to stop. In both cases the dialog is dismissed last.
 */
package com.obvalin.feiliao.ui.activity.discover.shake;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

final class LoadContactsRunnable implements Runnable {

    final ShakeResultCallback callback;

    private final boolean success;

    LoadContactsRunnable(ShakeResultCallback shakeResultCallback, boolean succ) {
        callback = shakeResultCallback;
        success = succ;
    }

    @Override
    public final void run() {
        if (success) {
            List<Contact> list = AppCore.getInstance().getShakeManager().getContacts();

            // Only a list of exactly four fills the slots, with its first two entries swapped. Any
            // other size, including empty, clears every slot.
            if (list.size() == callback.activity.contacts.length) {
                callback.activity.contacts[0] = (Contact) list.get(1);
                callback.activity.contacts[1] = (Contact) list.get(0);
                callback.activity.contacts[2] = (Contact) list.get(2);
                callback.activity.contacts[3] = (Contact) list.get(3);
            } else {
                for (int i = 0; i < callback.activity.contacts.length; i++) {
                    callback.activity.contacts[i] = null;
                }
            }

            List<Long> ids = new ArrayList<Long>(4);
            for (int i = 0; i < callback.activity.contacts.length; i++) {
                final ContactViewHolder holder = (ContactViewHolder) callback.activity.portraitHolders[i]
                        .getTag();
                if (callback.activity.contacts[i] == null) {
                    holder.userId = 0;
                    holder.resultImageRes = R.drawable.shake_no_result;
                    holder.userName = "";
                    // Empty slots are finished here. Filled slots keep animating until
                    // ShakeContactCallback posts their portrait.
                    callback.activity.uiHandler.post(new ClearHolderRunnable(this, holder));
                } else {
                    // A contact with id 0 gets its slot index as its id. Example: a zero-id
                    // contact in slot 2 becomes id 2; in slot 0 it stays 0.
                    if (callback.activity.contacts[i].getContactId() == 0) {
                        callback.activity.contacts[i].setContactId(i);
                    }
                    holder.userId = callback.activity.contacts[i].getContactId();
                    holder.userName = callback.activity.contacts[i].getLocalName();
                    ids.add(callback.activity.contacts[i].getContactId());
                }
            }
            // The ids are requested only after every holder has its userId, so each reply finds
            // its slot by id.
            AppCore.getInstance().getShakeManager()
                    .requestContacts(ids, callback.activity.contactListener);
        } else {
            callback.activity.uiHandler.post(new CancelShakeFailedToastRunnable(this));

            callback.activity.uiHandler.postDelayed(new ShowShakeFailedToastRunnable(this), 100);

            // resetHolders runs first, so the staggered stop messages scheduled next show an empty
            // name and the no-result image.
            callback.activity.resetHolders();
            callback.activity.scheduleStopAnimations();

        }
        callback.activity.uiHandler.post(new DismissDialogRunnable(callback.activity));
    }
}
