/*
 * Toggles a contact's selection when its list row is tapped. It reads the row's Contact from
 * activity.contacts and updates the shared ContactSelectAdapter. For most entry types it caps how
 * many contacts can be selected.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.ui.activity.chat.support.ContactSelectAdapter;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionItem;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class ContactItemClickListener implements AdapterView.OnItemClickListener {

	ContactItemClickListener(GroupChatSelectFeiliaoBuddyActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// List positions include header views. With one header, position 3 maps to contacts index
		// 2.
		int condition = (position  - activity.contactListView.getHeaderViewsCount());

		Contact contact = (Contact) ((SectionItem) activity.contacts.get(condition)).data;

		if (((ContactSelectAdapter) activity.sectionAdapter).isSelected(Long.valueOf(contact.getContactId())))
		{
			((ContactSelectAdapter) activity.sectionAdapter).unselect(contact.getContactId());
		} else {
			int size = ((ContactSelectAdapter) activity.sectionAdapter)
					.getSelectedIds().size();

			// For these two fromType codes, selection has no cap. For any other code, selecting is
			// refused with a toast once maxNumber ids are chosen. For example, with maxNumber 5
			// and 5 already selected, the sixth tap only shows the toast.
			if (activity.fromType == 983044
					|| activity.fromType == 983042) {

				((ContactSelectAdapter) activity.sectionAdapter)
				.select(Long.valueOf(contact.getContactId()));
			} else {
				if (size >= activity.maxNumber) {
					activity.getBaseContext();
					ToastUtils.showShortResource(R.string.chat_group_have_select_max_num);
				} else {

					((ContactSelectAdapter) activity.sectionAdapter)
					.select(Long.valueOf(contact.getContactId()));

				}
			}
		}
		((ContactSelectAdapter) activity.sectionAdapter)
		.notifyDataSetChanged();
	
	}
	
	final GroupChatSelectFeiliaoBuddyActivity activity;

}
