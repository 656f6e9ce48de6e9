/*
 * Callbacks for the SMS code send and verify requests.
 */
package com.obvalin.feiliao.ui.activity.logon;

public interface BindPhoneListener {
    public void onSuccess();
    public void onCountdown(long millisUntilFinished);
    public void onError(String message);
}
