/*
 * Finishes contact selection. It copies the adapter's selected ids into a long array under
 * "chat_contact_id_arr". Depending on fromType, it then opens group creation, returns the ids as
 * the activity result, or opens MultipleChatActivity.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.ui.activity.chat.support.ContactSelectAdapter;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.util.List;

final class DoneClickListener implements View.OnClickListener {
	
	DoneClickListener(GroupChatSelectFeiliaoBuddyActivity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		List<Long> list = ((ContactSelectAdapter) activity.sectionAdapter)
		.getSelectedIds();

		// && binds tighter than ||. An empty selection is therefore accepted unless fromType is
		// 983044 or 983042; only those two codes get the "no selection" toast.
		if (list.size() != 0
				|| activity.fromType != 983044
				&& activity.fromType != 983042) {

			// The Long list is unboxed into a long[] because the intent extra is a primitive
			// array.
			long[] ids = new long[list.size()];
			for (int i = 0; i < list.size(); i++) {
				ids[i] = list.get(i);
			}
			if (activity.fromType == 983041) {

				Intent intent = new Intent();
				intent.putExtra("chat_contact_id_arr", ids);
				intent.setClass(activity.getBaseContext(), GroupChatCreateActivity.class);
				activity.startActivity(intent);
				activity.finish();
			}

			else if (activity.fromType == 983044
					|| activity.fromType == 983043) {
				Intent intent = new Intent();
				intent.putExtra("chat_contact_id_arr", ids);
				activity.setResult(-1, intent);
				activity.finish();

			} else {

				Intent intent = new Intent();
				intent.putExtra("chat_contact_id_arr", ids);
				intent.setClass(activity.getBaseContext(), MultipleChatActivity.class);
				activity.startActivity(intent);
				activity.finish();

			}

		}
		else {

			activity.getBaseContext();
			ToastUtils.showShortResource(R.string.chat_contact_list_no_select);
		}
	}

	final GroupChatSelectFeiliaoBuddyActivity activity;
}
