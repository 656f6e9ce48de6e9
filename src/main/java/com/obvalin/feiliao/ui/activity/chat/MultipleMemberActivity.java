/*
 * Lists the recipients of a multi-send, taken from the long array in the "memberId" extra, and
 * opens a contact card when a row is tapped. The title shows the number of ids, so the extra must
 * be present. "fromType" 1 gives a back arrow and any other value a cancel icon; either one
 * finishes the screen.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.adapter.MultipleMemberAdapter;
import com.obvalin.feiliao.utils.ActivityLauncher;
import com.obvalin.felio.R;

/**
 * Description : 群发消息接收列表
 */
public class MultipleMemberActivity extends BaseActivity implements
		View.OnClickListener, android.widget.AdapterView.OnItemClickListener {
	private int fromType = 0;

	private long[] memberIds = null;

	private ListView memberList = null;

	private ImageView leftButton = null;

	private ImageView rightButton = null;

	private TextView titleView = null;

	private MultipleMemberAdapter memberAdapter = null;

	@Override
	public void onClick(View view) {
		if (view.equals(leftButton)) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);

		setContentView(R.layout.activity_multiple_member);

		memberIds = getIntent().getLongArrayExtra("memberId");

		this.memberAdapter = new MultipleMemberAdapter(this);

		memberList = (ListView) findViewById(R.id.multiple_member_list);
		leftButton = (ImageView) findViewById(R.id.main_top_left_controller);
		rightButton = (ImageView) findViewById(R.id.main_top_right_controller);
		titleView = (TextView) findViewById(R.id.main_top_center_controller);

		fromType = getIntent().getIntExtra("fromType", 0);

		// For example, three ids give a title formatted with 3.
		titleView.setText(getString(R.string.mult_send_receive_member,
				memberIds.length));

		if (fromType == 1) {
			leftButton.setBackgroundResource(R.drawable.common_back_selector);
		} else {
			leftButton.setBackgroundResource(R.drawable.common_cancel);
		}

		leftButton.setOnClickListener(this);
		// The right controller gets no image.
		rightButton.setBackgroundDrawable(null);

		// The adapter loads the contacts for the ids before it is set on the list.
		this.memberAdapter.loadMembers(memberIds);

		memberList.setAdapter(memberAdapter);
		memberList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int itemIndex,
			long itemId) {
		// Rows map directly to adapter positions, and the tapped contact's id opens its card.
		Contact contact = this.memberAdapter.getContact(itemIndex);

		ActivityLauncher.startFeiliaoCard(this, contact.getContactId());
	}
}
