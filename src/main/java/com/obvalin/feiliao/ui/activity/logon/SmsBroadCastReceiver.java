package com.obvalin.feiliao.ui.activity.logon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import com.obvalin.feiliao.config.ServerConfig;

/**
 * Reads incoming SMS from the configured short number, fills codeInput and submits it.
 */
public class SmsBroadCastReceiver extends BroadcastReceiver {
    final RegisterCheckCodeActivity activity;

    public SmsBroadCastReceiver(RegisterCheckCodeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // "pdus" holds one byte[] per part of the incoming message.
        Object[] objs = (Object[]) intent.getExtras().get("pdus");
        SmsMessage[] messages = new SmsMessage[objs.length];
        for (int i = 0; i < objs.length; i++) {
            messages[i] = SmsMessage.createFromPdu((byte[]) objs[i]);
            if (ServerConfig.getShortNumber().equals(messages[0].getDisplayOriginatingAddress())) {
                // the 6-digit code follows the full-width colon
                String content = messages[i].getDisplayMessageBody();
                int index = content.indexOf("\uff1a");
                if (index < 0 || content.length() < index + 1 + 6) {
                    continue;
                }
                // Takes exactly six characters after the first full-width colon, e.g. "...：123456"
                // gives "123456". A part without the colon or too short after it is skipped.
                String code = content.substring(index + 1, index + 1 + 6);
                activity.codeInput.setText(code);
                // Submits at once; nextStep ignores it while a submission is already running.
                activity.nextStep(activity.loginButton);
            }
        }
    }
}
