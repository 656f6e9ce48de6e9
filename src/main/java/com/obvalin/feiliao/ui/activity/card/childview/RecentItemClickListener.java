/*
 * Handles taps on RecentCardView's grid. It reads the Contact from the tapped cell's tag, set by
 * RecentContactAdapter, records event 15014 and opens that contact's card in FeiliaoCardActivity.
 * When the tag is null, it shows a toast.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class RecentItemClickListener implements AdapterView.OnItemClickListener {
	RecentItemClickListener(RecentCardView parent) {
		this.parent = parent;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		Contact contact = (Contact) view.getTag();
		if (contact != null) {
			CrashReporter.getInstance().recordCrash(15014);
			Intent intent = new Intent();
			intent.setClass(this.parent.activity, FeiliaoCardActivity.class);
			intent.putExtra("chat_contact_id", contact.getContactId());
			intent.putExtra("feiliao_card_type", 61441);
			this.parent.activity.startActivity(intent);
		} else {
			ToastUtils.showShortResource(R.string.layoutcard_getcontactfail);
		}
	}

	final RecentCardView parent;
}
