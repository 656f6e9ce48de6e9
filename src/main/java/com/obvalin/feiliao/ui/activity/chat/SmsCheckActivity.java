/*
 * Shows a picture-code check dialog. onCreate takes the verifier from AppCore, registers
 * PicCodeListener as its callback and starts loading the picture; the user types up to 4
 * characters and submits them through the verifier. The state field keeps a load or submit from
 * starting while either is already in progress, and tapping the picture reloads it only after a
 * failed load or a failed check. The static isShowing flag is true from onCreate until onDestroy,
 * which also clears the verifier's callback.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.BitmapRequestCallback;
import com.obvalin.feiliao.cache.BitmapRequestCallbackAdapter;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

public class SmsCheckActivity extends BaseActivity implements View.OnClickListener{
	static final String logTag = SmsCheckActivity.class.getSimpleName();
	/** 界面是否正在显示 */
	public static boolean isShowing = false;
	/** 确定 */
	private Button okButton = null;
	/** 取消 */
	Button cancelButton = null;
	/** 提示内容 */
	TextView tipText = null;
	/** 校验的文本 */
	EditText codeInput = null;
	/** 校验的图片内容 */
	ImageView retryImage= null;
	/** 创建一个处理器 */
	Handler handler = new Handler();
	/** 短信校验状态 */
	SmsCheckState state = null;
	/** 短信校验管理器 */
	private BitmapRequestCallbackAdapter verifier = null;
	/** 图片请求回调 */
	private BitmapRequestCallback verifyListener = new PicCodeListener(this);

	/**
	 * Does nothing while a submit or load is running, so repeated taps cannot start a second
	 * request.
	 */
	private void startLoading(){
		if(this.state != SmsCheckState.submiting  && state != SmsCheckState.loading){
			this.state = SmsCheckState.loading;
			this.tipText.setText(getString(R.string.sms_check_loading));
			this.retryImage.setImageResource(R.drawable.sms_check_loading);
			this.verifier.loadCheckImage();
		}
	}
	@Override
	public void onClick(View v) {
		if(v.equals(this.okButton)){
			// Taps on OK during a load or submit are ignored; empty input only shows a tip. Cancel
			// is disabled once the code has been submitted.
			if(this.state != SmsCheckState.submiting  && this.state != SmsCheckState.loading){
				String content = this.codeInput.getText().toString();
				if(StorageUtils.isNullOrEmpty(content)){
					ToastUtils.showShortResource(R.string.sms_check_tip);
				}else{
					this.state = SmsCheckState.submiting;
					this.cancelButton.setEnabled(false);
					this.tipText.setText(getString(R.string.sms_check_submiting));
					this.verifier.submitCheckCode(content);
				}
			}
		}else if(v.equals(this.cancelButton)){
			finish();
		}else if(v.equals(this.retryImage)){
			// The picture acts as a retry button only in the two failed states.
			if(this.state == SmsCheckState.load_fialed
					|| this.state == SmsCheckState.check_failed){
				startLoading();
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog_sms_check);
		this.okButton = (Button)findViewById(R.id.button_ok);
		this.cancelButton = (Button)findViewById(R.id.button_cancel);
		this.tipText = (TextView)findViewById(R.id.alert_tip);
		this.codeInput = (EditText)findViewById(R.id.check_content);
		this.retryImage = (ImageView)findViewById(R.id.alert_pic);
		isShowing = true;
		this.verifier = AppCore.getInstance().getChatRoomManager();
		// PicCodeListener receives the verifier's results; onDestroy sets the callback to null so
		// no result reaches a destroyed screen.
		this.verifier.setCallback(this.verifyListener);
		findViewById(R.id.titlePanel).setBackgroundResource(R.drawable.skin_default_tab_bg);
		//为按钮控制对应的点击事件
		this.okButton.setOnClickListener(this);
		this.retryImage.setOnClickListener(this);
		this.cancelButton.setOnClickListener(this);

		// The length filter caps the code at 4 characters.
		this.codeInput.setFilters(new InputFilter.LengthFilter[]{new InputFilter.LengthFilter(4)});// 限制输入长度
		//加载图片
		startLoading();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
		isShowing = false;
		if(this.verifier != null){
			this.verifier.setCallback(null);
		}
	}
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) {	
		return super.onKeyDown(keyCode, event);
	}
}
