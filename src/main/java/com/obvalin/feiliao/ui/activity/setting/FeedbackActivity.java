/*
 * Collects feedback text and logs it as an event through MessageStore.logEvent. When the network
 * is available it tries to send pending events, shows a toast for the outcome and closes the page.
 * Empty input only shows a hint toast and keeps the page open.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.MessageStore;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

//意见反馈
public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

	private Button submitButton = null;
	private EditText contentEdit = null;
	private ImageView backButton;
	private ImageView topRightController;
	private TextView titleView;
	
	//结果标志
	public static int resultFlag = -1;

	/**
	 * 后退监听
	 */
	private View.OnClickListener backListener = new FeedbackFinishListener(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_feedback);
		
		backButton = (ImageView) findViewById(R.id.main_top_left_controller);
		topRightController = (ImageView) findViewById(R.id.main_top_right_controller);
		titleView = (TextView) findViewById(R.id.main_top_center_controller);
		
		this.submitButton = (Button) findViewById(R.id.layout_feedback_submit);
		this.contentEdit = (EditText) findViewById(R.id.layout_feedback_content);
		
		backButton.setBackgroundResource(R.drawable.common_back_selector);
		backButton.setOnClickListener(this.backListener);
		topRightController.setVisibility(View.INVISIBLE);
		titleView.setText(R.string.feed_back_title);
		this.submitButton.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		if (v.equals(this.submitButton)) {
			// Whitespace is trimmed first, so input made only of spaces counts as empty.
			String content = this.contentEdit.getText().toString().trim();
			
			if (content!=null && content.length()>0) {
				//存储事件数据库
				AppCore.getInstance().getDataCache();
				// The text is logged under the fixed id 99999999L before any send is attempted.
				MessageStore.logEvent(99999999L, content);
				
				// Because && short-circuits, sendPendingEvents runs only when the network is
				// available; the success toast needs both that and a true return.
				if(!AppCore.networkStatus.isNetworkUnavailable() && AppCore.getInstance().getEventManager().sendPendingEvents() ){
					//发送成功			
					ToastUtils.showShortResource(R.string.feedback_success);
				}else{
					//发送失败
					ToastUtils.showShortResource(R.string.send_failed);
				}
				// The page closes after either toast, so a failed send does not leave the text on
				// screen for another try.
				this.finish();
			} else {
				ToastUtils.showLongResource(R.string.feedback_least_number);
			}
		}		
	}

}
