/*
 * Result hooks for the bind request, which also carry the phone number and captcha text.
 */
package com.obvalin.feiliao.ui.activity.logon;

public abstract class LogonCallback
{
    public String phoneNumber = "";

    public String captchaCode = "";

    public abstract void onSuccess();

    public abstract void onFailure();
}
