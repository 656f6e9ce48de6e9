/*
 * Plain holder for an account's id, user name, display name, password and token bytes, and session
 * id. The byte arrays are stored and returned as the same references, so later changes the caller
 * makes to them show here.
 */
package com.obvalin.feiliao.datastruct;

/**
 * 用户凭证.
 */
public final class Credentials {

    private long accountId;
    private String userName;
    private String displayName;
    private byte[] password;
    private byte[] token;
    private long sessionId;

    // 默认构造函数
    public Credentials() {
    }

    /**
     * 构造函数.
     */
    public Credentials(long accountId, byte[] password, byte[] token) {
        // Only the account id, password and token are set here; the names stay null and the
        // session id stays 0 until their setters run.
        this.accountId = accountId;
        this.password = password;
        this.token = token;
    }

    public long getSessionId() {
        return sessionId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setToken(byte[] token) {
        this.token = token;
    }

    public void setSessionId(long sessionId) {
        this.sessionId = sessionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setPassword(byte[] password) {
        this.password = password;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public long getAccountId() {
        return accountId;
    }

    public byte[] getToken() {
        return token;
    }

    public String getDisplayName() {
        return displayName;
    }

    public byte[] getPassword() {
        return password;
    }
}
