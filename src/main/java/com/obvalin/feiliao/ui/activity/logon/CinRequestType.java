/*
 * Lists the registration endpoints; each value selects how CinClient parses that endpoint's reply.
 */
package com.obvalin.feiliao.ui.activity.logon;

/**
 * 注册帐号
 * 包含了各类接口
 */
public enum CinRequestType {
    GETCRED, GETNO, GETPWD, GETDOMAIN, CHKFETIONPWD, REGFETIONUSER, GETSMS, CHKSMS, REGSMS, GETEMAILUID, SENDMAIL, CHECKMAIL, REGMAIL, GETPICCODE, CHECKPICCODE
}
