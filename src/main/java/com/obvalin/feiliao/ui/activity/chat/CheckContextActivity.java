/*
 * Shows the full text of a long message under a title bar with a back button. onCreate reads the
 * "context" string extra and renders it through the chat manager's buildDisplayText, passing twice
 * the text view's size; onClick closes the screen only for the back button.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.felio.R;

/**
 * Title: CheckContextActivity
 * 
 * Description: 检查长消息
 * 
 */
public class CheckContextActivity extends BaseActivity implements
		View.OnClickListener {

	// 顶部控件
	private ImageView backButton = null;
	/**
	 * Not used for any action; it is only made invisible in onCreate.
	 */
	private ImageView rightButton = null;
	private TextView titleText = null;
	private TextView contentText = null;

	@Override
	public void onClick(View v) {
		if (v.equals(backButton)) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_check_context);
		backButton = (ImageView) findViewById(R.id.main_top_left_controller);
		rightButton = (ImageView) findViewById(R.id.main_top_right_controller);
		titleText = (TextView) findViewById(R.id.main_top_center_controller);
		contentText = (TextView) findViewById(R.id.chcek_context_text);
		titleText.setText(R.string.check_context);
		rightButton.setVisibility(View.INVISIBLE);
		backButton.setBackgroundResource(R.drawable.common_back_selector);
		backButton.setOnClickListener(this);
		// The empty default applies only when there is no intent; if the intent lacks the extra,
		// getStringExtra returns null and that is what gets passed on.
		String s = "";
		if (getIntent() != null) {
			s = getIntent().getStringExtra("context");
		}
		contentText.setText(AppCore.getInstance().getChatManager().buildDisplayText(s,
				(int) (contentText.getTextSize() * 2)));
	}

}
