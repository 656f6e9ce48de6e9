/*
 * Kinds of account the logon screens tell apart, with None for unrecognized input.
 */
package com.obvalin.feiliao.ui.activity.logon;

public enum AccountType {
    Fetion, Email, PhoneNo, None
}
