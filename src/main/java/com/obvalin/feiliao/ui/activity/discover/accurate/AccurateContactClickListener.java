/*
 * Opens the card screen for the contact found by an accurate search, choosing the card type from
 * where the contact id is already known.
 */
package com.obvalin.feiliao.ui.activity.discover.accurate;

import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.datastruct.ContactSocial;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;
import com.obvalin.feiliao.utils.ContactUtils;

final class AccurateContactClickListener implements View.OnClickListener {

    AccurateContactClickListener(AccurateResultUpdateTask host,
            ContactSocial contactSocial) {
        this.owner = host;
        this.social = contactSocial;
    }

    final AccurateResultUpdateTask owner;
    private final ContactSocial social;

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent();
        // owner.owner.activity is the AccurateSearchResultActivity that ran the search and now
        // starts the card screen.
        intent.setClass(this.owner.owner.activity, FeiliaoCardActivity.class);
        intent.putExtra("chat_contact_id", this.social.getContactId());
        // The checks run in order, so an id known both as a contact and as a chat contact gets
        // 61441, while an id known as neither falls through to 61447.
        if (ContactUtils.getContact(this.social.getContactId()) != null) {
            intent.putExtra("feiliao_card_type", 61441);
        } else if (ContactUtils.getChatContact(this.social.getContactId()) != null) {
            intent.putExtra("feiliao_card_type", 61442);
        } else {
            intent.putExtra("feiliao_card_type", 61447);
        }
        this.owner.owner.activity.startActivity(intent);
    }
}
