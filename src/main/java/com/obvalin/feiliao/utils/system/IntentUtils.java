/*
 * Builds and fires system intents: viewing a URL, opening an SMS composer, sending an SMS directly
 * through SmsManager with toast feedback, and starting the package installer for an APK path. Each
 * method starts its work at once on the given context. Only sendSmsMessage checks its input and
 * the SIM state before acting.
 */
package com.obvalin.feiliao.utils.system;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.telephony.gsm.SmsManager;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.felio.R;

import java.io.File;

/**
 * 意图工具类
 * 
 *
 */
public final class IntentUtils {
	
	/**
	 * 
	 * 通过系统的 VIEW 意图打开指定链接
	 * 
	 */
	public static void openUrl(final Context context, final String url) {
		Uri data = Uri.parse(url);
		Intent i = new Intent(Intent.ACTION_VIEW, data);
		// FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
		// application.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}
	
	/**
	 * 打开短信编写界面
	 * 
	 * @param context
	 * @param phone
	 * @param text
	 */
	public static void openSmsComposer(final Context context, final String phone, final String text) {
		// The smsto scheme prefills the recipient, and the sms_body extra prefills the message
		// text.
		final Uri smsToUri = Uri.parse("smsto:" + phone);
		final Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("sms_body", text);
		context.startActivity(intent);
	}
	
	/**
	 * 直接发送短信，号码无效或没有SIM卡时只提示
	 * 
	 * @param strSMSBody
	 *           短信内容
	 * @param strRecevicer
	 *           接收号码
	 * @param context
	 */
	public static void sendSmsMessage(String strSMSBody, final String strRecevicer,
			Context context) {
		// A null body makes the method return without sending and without any toast.
		if (strSMSBody != null) {
			// The number must pass isGlobalPhoneNumber and the SIM must be ready; either failure
			// only shows a toast and sends nothing.
			boolean isMobileNo = PhoneNumberUtils.isGlobalPhoneNumber(strRecevicer);
			if (!isMobileNo)
				ToastUtils.showShortText(strRecevicer + context.getString(R.string.commonutill_notmobilephonenumber));
			else if(!SimUtils.isSimCardReady(context)){
				ToastUtils.showShortResource(R.string.commonutill_submitfail_insertsim);
			}else{
				Intent itSend = new Intent("SENT_SMS_ACTION");
				Intent itDeliver = new Intent("DELIVERED_SMS_ACTION");
				// The sent PendingIntent broadcasts SENT_SMS_ACTION once the radio reports the
				// send result.
				PendingIntent mSendPI = PendingIntent.getBroadcast(context, 0,
						itSend, 0);
				PendingIntent mDeliverPI = PendingIntent.getBroadcast(context,
						0, itDeliver, 0);
				SmsManager manager = SmsManager.getDefault();
				// The delivery-report argument is null, so only the send-status broadcast is
				// requested.
				manager.sendTextMessage(strRecevicer, null, strSMSBody, mSendPI,
						null);
				Logger.logInfoWithTag("Utility >> SMS", strSMSBody + ">>"
						+ mSendPI);
				// The success toast is queued as soon as the message is handed to SmsManager,
				// before any sent broadcast arrives.
				ToastUtils.showShortResource(R.string.commonutill_sendsuccess);
			}
		}
	}
	
	/**
	 * 安装apk文件
	 * 
	 * @param context
	 *           上下文引用
	 * @param fileName
	 *           文件路径
	 */
	public static void installApk(final Context context, final String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The Android package MIME type makes the system installer handle the file URI.
		intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
}
