/*
 * Handles the portrait menu on the user's own card. Index 0 opens the portrait viewer for the self
 * contact, and index 1 hands the first portrait to the card's portrait listener. Index 2 shows a
 * progress dialog and starts a fetch on the first portrait, and PortraitUploadCallback closes the
 * dialog when the fetch finishes; any other index does nothing.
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

final class PortraitMenuListener implements ChoiceCallback
{
	private final SelfContact contact;
	private final View view;
	final CardContentView owner ;
	

	PortraitMenuListener(CardContentView owner, SelfContact contact, View view)
	{
		this.owner = owner;
		this.contact = contact;
		this.view = view;
	}

	@Override
	public void onChoiceSelected(CharSequence[] which, int checkedItem)
	{
		if (checkedItem == 0)
		{
			owner.openPortrait(contact, true);
		}
		else if (checkedItem == 1)
		{
			CrashReporter.getInstance().recordCrash(15005);
			if (owner.portraitListener != null)
			{
				SelfContact contact = AppCore.getInstance().getSyncManager().getSelfContact();
				owner.portraitListener.onContactLoaded(contact.getPortraitAt(0));
			}
		}
		else if (checkedItem == 2)
		{
			// CardContentView opens this menu only when the self contact's portrait count is
			// nonzero.
			PortraitImageLoader portrait = AppCore.getInstance().getSyncManager().getSelfContact().getPortraitAt(0);
			// DismissDialogRunnable closes this after a successful fetch, PortraitUploadCallback after a failed one.
			Dialog dialog = DialogFactory.createProgressDialog(owner.activity, null,  owner.activity.getString(R.string.assistant_card_wait), true);
			dialog.show();
			// The listener is set before startFetch, so a fetch that finishes quickly still
			// reports its result.
			portrait.setStateListener(new PortraitUploadCallback(this, dialog));
			portrait.startFetch();
		}
	}
}
