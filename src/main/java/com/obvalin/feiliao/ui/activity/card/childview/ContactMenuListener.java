/*
 * Acts on the choice picked from the menu for one of the user's own portraits. Index 0 opens the
 * portrait viewer, 1 switches to this portrait, 2 hands the item to the card's contact callback,
 * and 3 shows a progress dialog and starts fetching the image.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.app.Dialog;
import android.view.View;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.ui.dialog.ChoiceCallback;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

final class ContactMenuListener implements ChoiceCallback {
    ContactMenuListener(PortraitsCardView parent, PortraitImageLoader item, View view) {
        this.parent = parent;
        this.item = item;
        this.view = view;
    }

    @Override
    public final void onChoiceSelected(CharSequence[] items, int which) {

        SelfContact contact = AppCore.getInstance().getSyncManager().getSelfContact();
        if (which == 0) {

            // The viewer gets the list position plus one, so a portrait at position 2 opens as 3.
            PortraitsCardView.openPortraitViewer(parent, contact, contact.getPortraitPosition(item.portraitId) + 1);
        } else if (which == 1) {

            // PortraitCallback reports back on the UI thread: start notifies the done callback,
            // and stop shows a failure toast.
            contact.switchPortrait(contact.getPortraitPosition(item.portraitId), new PortraitCallback(this));
        } else if (which == 2) {

            CrashReporter.getInstance().recordCrash(15005);
            // contactCallback is optional; without it, choice 2 only records the event.
            if (parent.contactCallback != null) {
                parent.contactCallback.onContactLoaded(item);
            }
        } else if (which == 3) {

            CrashReporter.getInstance().recordCrash(15006);
            // ActionCallback closes this dialog: through DismissTask after a successful fetch, at once
            // after a failed one.
            Dialog dialog = DialogFactory.createProgressDialog(parent.activity, null,
                    parent.activity.getString(R.string.assistant_card_wait), true);
            dialog.show();
            // The listener is attached before startFetch so that a result reported at once still
            // reaches it.
            item.setStateListener(new ActionCallback(this, dialog, item));
            item.startFetch();
        }

    }

    final PortraitsCardView parent;
    private final PortraitImageLoader item;
    private final View view;
}
