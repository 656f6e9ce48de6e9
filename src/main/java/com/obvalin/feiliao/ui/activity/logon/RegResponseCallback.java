package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.datastruct.Credentials;

/**
 * Register callback.
 */
public abstract class RegResponseCallback {

    /* Basic info. */
    /**
     * This flag represents if the request finished successfully. Once this
     * variable is false, user info could be ignored.
     */
    public boolean succeeded = false;

    /** Callback credentials. */
    public Credentials result = null;

    /** User's email UID. */
    public long emailUid = -1;

    /** Token, as a hex string. */
    public String hexToken = "";
    /** Password, as a hex string. */
    public String hexPassword = "";

    /** Email address. */
    public String email = "";
    /** Available domain. */
    public String domain = "";

    /* User info. */
    /** ID of the user. */
    public long userId = 0;
    /** Account of the user. */
    public String account = "";
    /** Name of the user. */
    public String name = "";
    /** Nickname of the user. */
    public String nickname = "";
    /** Mobile number of the user. */
    public long mobileNo = 0;

    /** The phone number for generating credential. */
    public long phoneNo = -1;
    /** Credential. */
    public String credential = "";
    /** Credential expires after this interval. */
    public long expireTime = -1;
    /** Retry interval in seconds. */
    public long retryInterval = -1;

    /** Email address for registration. */
    public String emailAddress = "";
    /** Reg rule. */
    public String emailRule = "";

    /** Sms confirmation code. */
    public long smsSeq = -1;

    /** Error message returned by the server, if any. */
    public String errorMessage = null;
    /** Status code for HTTP request. */
    public int statusCode = -1;

    /** Tag. */
    public String tag = "";

    /** Image data. */
    public byte[] imageData = null;

    /** return code. */
    public byte returnCode = (byte) 0x00;

    /** Method that performs the external operation. */
    public abstract void onResult();
}
