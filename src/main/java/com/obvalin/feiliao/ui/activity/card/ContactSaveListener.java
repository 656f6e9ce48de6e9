/*
 * Takes the city picked in the second location dialog and writes the province and city into a new
 * contact and into the self contact. It then syncs the self contact from that contact behind a
 * progress dialog, and ContactSaveCallback reports the outcome.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.app.Dialog;

import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.ui.dialog.ChoiceCallback;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

final class ContactSaveListener implements ChoiceCallback {
	final PositionSelectListener parent;
	private final String provinceName;
	private final Area[] cities;

	ContactSaveListener(PositionSelectListener selectListener, String provinceName, Area[] cities) {
		parent = selectListener;
		this.provinceName = provinceName;
		this.cities = cities;
	}

	@Override
	public final void onChoiceSelected(CharSequence[] items, int choice) {
		// The province goes into the province field and the city into the city field, both on this
		// temporary contact and on the self contact.
		Contact contact = new Contact();
		contact.setProvince(provinceName);
		// choice indexes cities directly, so it must lie in 0..cities.length-1.
		contact.setCity(cities[choice].getName().toString());


	    // parent.parent reaches the activity through PositionSelectListener and
	    // PositionClickListener.
	    SelfContact selfContact = parent.parent.activity.contactService.getSelfContact();

	    // The self contact is changed before the sync starts, so it holds the new location while
	    // the result is still pending.
	    selfContact.setProvince(provinceName);
	    selfContact.setCity(cities[choice].getName().toString());

        final Dialog waiting = DialogFactory.createProgressDialog(parent.parent.activity, null, parent.parent.activity.getString(R.string.assistant_card_wait), true);
        // Shown before syncFromContact is called, so a callback that completes at once still finds
        // a showing dialog to dismiss.
        waiting.show();

	    selfContact.syncFromContact(contact, new ContactSaveCallback(this, waiting, provinceName, cities, choice));
	}
}
