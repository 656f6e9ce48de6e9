package com.obvalin.feiliao.ui.activity.card.childview;

import android.app.Dialog;

import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.dialog.StringCallback;
import com.obvalin.felio.R;

/**
 * Saves the text from the input dialog as the self contact's mood.
 */
final class MoodInputListener implements StringCallback {
    final MoodCardView moodCard;
    private final SelfContact selfContact;

    MoodInputListener(MoodCardView moodCard, SelfContact selfContact) {
        this.moodCard = moodCard;
        this.selfContact = selfContact;
    }

    @Override
    public final void onTextEntered(String result) {
        // This dialog is dismissed only by the MoodSaveCallback runnables.
        Dialog dialog = DialogFactory.createProgressDialog(this.moodCard.activity, null, this.moodCard.activity.getString(R.string.assistant_card_wait), true);
        dialog.show();
        Contact contact = new Contact();
        // result must be non-null. Newlines are removed, so "a\nb" is saved as "ab".
        String s = result.replace("\n", "");
        if (s == null) {
            s = "";
        }
        contact.setMood(s);
        // Only the mood is set on the new Contact passed to the sync.
        this.selfContact.syncFromContact(contact, new MoodSaveCallback(this, dialog));
    }
}
