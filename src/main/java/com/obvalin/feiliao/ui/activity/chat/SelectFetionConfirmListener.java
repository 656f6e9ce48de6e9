/*
 * Confirm button for the contact picker. With no selection (-1), it shows a toast and the screen
 * stays open. Otherwise it returns the selected row's contact id under "fetion_contact_user_id"
 * with RESULT_OK and finishes.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class SelectFetionConfirmListener implements View.OnClickListener {
	final ChatSelectFetionListActivity activity;

	SelectFetionConfirmListener(ChatSelectFetionListActivity activity) {
		this.activity = activity;
	}

	public final void onClick(View view) {
		if (this.activity.selectedIndex == -1) {
			ToastUtils.showShortResource(R.string.chat_contact_list_no_select);
			return;
		}
		// selectedIndex indexes contacts directly because SelectFetionItemClickListener has
		// already subtracted the header rows. The row's data must be a PortraitItem, or the cast
		// fails.
		PortraitItem contactItem = (PortraitItem) ((SectionItem) this.activity.contacts.get(this.activity.selectedIndex)).data;
		Intent intent = new Intent();
		intent.putExtra("fetion_contact_user_id", contactItem.getContactId());
		this.activity.setResult(Activity.RESULT_OK, intent);
		this.activity.finish();
	}
}
