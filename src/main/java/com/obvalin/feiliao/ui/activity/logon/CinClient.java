/*
 * Builds registration and login request URLs for a capability host and turns its Base64-encoded
 * replies into fields on a callback object. Each public request method assembles a URL from
 * ServerConfig.getCapHost(), an endpoint name and query parameters, then starts a new
 * RegRequestTask with this client, the caller's callback and the CinRequestType naming that
 * endpoint. parseCinBase64 decodes an HTTP body into a SingleByteTag, and parseResponse copies
 * that tag's headers into the callback according to the request type. updateProxy sets or clears a
 * default proxy on the shared HttpClient, and getInstance hands out the one shared client.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.Context;

import com.obvalin.feiliao.datastruct.Credentials;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.config.ServerConfig;
import com.obvalin.feiliao.utils.Base64Codec;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.NetworkUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 注册帐号
 * 包含了各类接口
 */
public class CinClient {

    /**
     * Lazily created singleton; only getInstance assigns it.
     */
    public static CinClient instance = null;
    /**
     * Holds the Context of the most recent getInstance caller; each call overwrites it, even after
     * the instance exists.
     */
    public static Context context = null;

    /**
     * The single Apache HttpClient, built in the constructor with the timeouts below; updateProxy
     * changes its default-proxy parameter in place, so the setting carries over to later requests
     * made with it.
     */
    HttpClient httpClient = null;

    /**
     * Private so instances come only from getInstance. The connection timeout is 20 * 1000 = 20000
     * ms and the socket read timeout is 40 * 1000 = 40000 ms.
     */
    private CinClient() {
        HttpParams httpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 20 * 1000);
        HttpConnectionParams.setSoTimeout(httpParams, 40 * 1000);
        httpClient = new DefaultHttpClient(httpParams);
    }

    // 将Base64编码的响应体解析为CIN响应
    static SingleByteTag parseCinBase64(HttpResponse response) throws IOException {
        // Reads the whole entity as text; that text is decoded from Base64 to bytes and then
        // parsed by Decoder.
        String body = EntityUtils.toString(response.getEntity());
        // The cast assumes the decoder yields a SingleByteTag; any other decoded type throws
        // ClassCastException to the caller, as an IOException from reading the body also reaches
        // it.
        SingleByteTag resp = (SingleByteTag) new Decoder().decode(Base64Codec.decode(body));
        // The tag byte is widened to int so it prints as a signed number, for example -128, rather
        // than as a character.
        Logger.logInfo("parseCinBase64 -> resp.getTagByte(): " + (int) resp.getTagByte());
        return resp;
    }

    /**
     * Double-checked creation: the outer check skips the class lock once the instance exists, and
     * the inner check stops two threads that both saw null from each creating a client.
     */
    public static CinClient getInstance(Context context) {
        if (instance == null) {
            synchronized (CinClient.class) {
                if (instance == null) {
                    instance = new CinClient();
                }
            }
        }
        // Runs on every call, so the stored context belongs to the latest caller.
        CinClient.context = context;
        return instance;
    }

    // 按请求类型将响应中的字段写入回调对象, 仅在返回码为 -128 时解析
    static void parseResponse(CinRequestType type, SingleByteTag resp, RegResponseCallback callback) {
        // Any exception inside a case, such as from reading a value out of a header the reply
        // lacks, stops that case; fields assigned before it keep their new values, later ones keep
        // their old values, and the exception is only printed.
        try {
            // Each case reads fixed header numbers whose meaning depends on the request type, e.g.
            // header 1 fills phoneNo for GETCRED but mobileNo for GETNO and emailUid for GETPWD.
            switch (type) {
                case GETCRED:
                    // All four headers are read without null checks.
                    if (resp.getTagByte() == -128) {
                        callback.phoneNo = resp.getHeader((byte) 1).getLong();
                        callback.expireTime = resp.getHeader((byte) 2).getLong();
                        callback.retryInterval = resp.getHeader((byte) 3).getLong();
                        callback.credential = resp.getHeader((byte) 4).getString();
                    }
                    // Logging runs whatever the tag, so for any other tag it prints the callback's
                    // existing values.
                    Logger.logInfo("getcred -> CinRespCode=" + (int) callback.returnCode + ", mSmsServerNo=" + callback.phoneNo
                            + ", mSmsExpireTime=" + callback.expireTime + ", mSmsLooper=" + callback.retryInterval);
                    break;
                case GETNO:
                    if (resp.getTagByte() == -128) {
                        callback.mobileNo = resp.getHeader((byte) 1).getLong();
                        // Headers 2 and 4 are optional here, while headers 1 and 3 are read
                        // unconditionally.
                        if (resp.getHeader((byte) 2) != null) {
                            callback.name = resp.getHeader((byte) 2).getString();
                        }
                        callback.expireTime = resp.getHeader((byte) 3).getLong();
                        if (resp.getHeader((byte) 4) != null) {
                            callback.nickname = resp.getHeader((byte) 4).getString();
                        }
                    }
                    Logger.logInfo("getno -> CinRespCode=" + (int) callback.returnCode + ", mMobileNo=" + callback.mobileNo
                            + ", mExpireTime=" + callback.expireTime + ", mName=" + callback.name + ", mNickname=" + callback.nickname);
                    break;
                case GETPWD:
                    if (resp.getTagByte() == -128) {
                        callback.emailUid = resp.getHeader((byte) 1).getLong();
                        // Header 8 supplies the password and header 7 the token; each goes into
                        // Credentials as raw bytes and onto the callback as a hex string.
                        Value passwordValue = resp.getHeader((byte) 8);
                        Value tokenValue = resp.getHeader((byte) 7);
                        // Credentials takes the uid, then the password bytes, then the token
                        // bytes; every case that builds one uses this order.
                        callback.result = new Credentials(callback.emailUid, passwordValue.getBytes(), tokenValue.getBytes());
                        callback.hexPassword = passwordValue.getHexString();
                        callback.hexToken = tokenValue.getHexString();
                    }
                    Logger.logInfo("getpwd -> CinRespCode=" + (int) callback.returnCode + ", mUid=" + callback.emailUid
                            + ", mMobileNo=" + callback.mobileNo);
                    break;
                case GETDOMAIN:
                    // The domain is saved to the app settings before the optional headers are
                    // read, so it is kept even if a later read fails.
                    if (resp.getTagByte() == -128) {
                        callback.domain = resp.getHeader((byte) 1).getString();
                        AppCore.getInstance().settings.setDomain(callback.domain);
                        if (resp.getHeader((byte) 2) != null) {
                            callback.userId = resp.getHeader((byte) 2).getLong();
                        }
                        if (resp.getHeader((byte) 3) != null) {
                            callback.account = resp.getHeader((byte) 3).getString();
                        }
                    }
                    Logger.logInfo("getdomain -> CinRespCode=" + (int) callback.returnCode + ", mDomain=" + callback.domain
                            + ", mResetPasswordSms=" + callback.userId + ", mResetPasswordWeb=" + callback.account);
                    break;
                case CHKFETIONPWD:
                    if (resp.getTagByte() == -128) {
                        // Both headers are optional, so a reply without them leaves name and
                        // nickname unchanged.
                        if (resp.getHeader((byte) 1) != null) {
                            callback.name = resp.getHeader((byte) 1).getString();
                        }
                        if (resp.getHeader((byte) 2) != null) {
                            callback.nickname = resp.getHeader((byte) 2).getString();
                        }
                    }
                    Logger.logInfo("chkfetionpwd -> CinRespCode=" + (int) callback.returnCode + ", mName=" + callback.name
                            + ", mNickname=" + callback.nickname);
                    break;
                case REGFETIONUSER:
                    if (resp.getTagByte() == -128) {
                        callback.emailUid = resp.getHeader((byte) 1).getLong();
                        // Unlike GETPWD, this case also reads optional header 11 into mobileNo and
                        // optional header 5 into emailAddress before building Credentials.
                        Value tokenValue = resp.getHeader((byte) 7);
                        Value passwordValue = resp.getHeader((byte) 8);
                        if (resp.getHeader((byte) 11) != null) {
                            callback.mobileNo = resp.getHeader((byte) 11).getLong();
                        }
                        if (resp.getHeader((byte) 5) != null) {
                            callback.emailAddress = resp.getHeader((byte) 5).getString();
                        }
                        callback.result = new Credentials(callback.emailUid, passwordValue.getBytes(), tokenValue.getBytes());
                        callback.hexPassword = passwordValue.getHexString();
                        callback.hexToken = tokenValue.getHexString();
                    }
                    Logger.logInfo("regfetionuser -> CinRespCode=" + (int) callback.returnCode + ", mUid=" + callback.emailUid
                            + ", mMobileNo=" + callback.mobileNo);
                    break;
                case GETSMS:
                    if (resp.getTagByte() == -128) {
                        // Only header 12 is read here, into expireTime.
                        callback.expireTime = resp.getHeader((byte) 12).getLong();
                    }
                    Logger.logInfo("getsms -> CinRespCode=" + (int) callback.returnCode + ", mExpireTime=" + callback.expireTime);
                    break;
                case CHKSMS:
                    if (resp.getTagByte() == -128) {
                        // Same handling as CHKFETIONPWD: optional headers 1 and 2 fill name and
                        // nickname.
                        if (resp.getHeader((byte) 1) != null) {
                            callback.name = resp.getHeader((byte) 1).getString();
                        }
                        if (resp.getHeader((byte) 2) != null) {
                            callback.nickname = resp.getHeader((byte) 2).getString();
                        }
                    }
                    Logger.logInfo("chksms -> CinRespCode=" + (int) callback.returnCode + ", mName=" + callback.name
                            + ", mNickname=" + callback.nickname);
                    break;
                case REGSMS:
                    if (resp.getTagByte() == -128) {
                        Value passwordValue = resp.getHeader((byte) 8);
                        Value tokenValue = resp.getHeader((byte) 7);
                        // Header 1 is read twice, once for Credentials and once for emailUid, so
                        // both get the same long.
                        callback.result = new Credentials(resp.getHeader((byte) 1).getLong(), passwordValue.getBytes(), tokenValue.getBytes());
                        callback.hexPassword = passwordValue.getHexString();
                        callback.hexToken = tokenValue.getHexString();
                        callback.emailUid = resp.getHeader((byte) 1).getLong();
                    }
                    Logger.logInfo("regsms -> CinRespCode=" + (int) callback.returnCode + ", mUid=" + callback.emailUid
                            + ", mMobileNo=" + callback.mobileNo);
                    break;
                case GETEMAILUID:
                    // The only case that also reads a reply with a tag other than -128: with -124
                    // it takes the optional header 2 as emailRule.
                    if (resp.getTagByte() == -128) {
                        callback.emailUid = resp.getHeader((byte) 1).getLong();
                    } else if (resp.getTagByte() == -124 && resp.getHeader((byte) 2) != null) {
                        callback.emailRule = resp.getHeader((byte) 2).getString();
                    }
                    Logger.logInfo("getemailuid -> CinRespCode=" + (int) callback.returnCode + ", mUid=" + callback.emailUid
                            + ", mMailRule=" + callback.emailRule);
                    break;
                case SENDMAIL:
                    if (resp.getTagByte() == -128) {
                        // Header 2 becomes emailAddress and is read without a null check.
                        callback.emailAddress = resp.getHeader((byte) 2).getString();
                    }
                    Logger.logInfo("sendmail -> CinRespCode=" + (int) callback.returnCode + ", mEmailAddress=" + callback.emailAddress);
                    break;
                case CHECKMAIL:
                    if (resp.getTagByte() == -128) {
                        if (resp.getHeader((byte) 1) != null) {
                            callback.name = resp.getHeader((byte) 1).getString();
                        }
                        if (resp.getHeader((byte) 2) != null) {
                            callback.nickname = resp.getHeader((byte) 2).getString();
                        }
                    }
                    Logger.logInfo("checkmail -> CinRespCode=" + (int) callback.returnCode + ", mName=" + callback.name
                            + ", mNickname=" + callback.nickname);
                    break;
                case REGMAIL:
                    if (resp.getTagByte() == -128) {
                        callback.emailUid = resp.getHeader((byte) 1).getLong();
                        // Numbering differs from the other register cases: the token is header 2,
                        // the password header 3 and the optional mobileNo header 4.
                        Value tokenValue = resp.getHeader((byte) 2);
                        Value passwordValue = resp.getHeader((byte) 3);
                        if (resp.getHeader((byte) 4) != null) {
                            callback.mobileNo = resp.getHeader((byte) 4).getLong();
                        }
                        callback.result = new Credentials(callback.emailUid, passwordValue.getBytes(), tokenValue.getBytes());
                        callback.hexPassword = passwordValue.getHexString();
                        callback.hexToken = tokenValue.getHexString();
                    }
                    Logger.logInfo("regmail -> CinRespCode=" + (int) callback.returnCode + ", mUid=" + callback.emailUid
                            + ", mMobileNo=" + callback.mobileNo);
                    break;
                case GETPICCODE:
                    if (resp.getTagByte() == -128) {
                        // Header 5 gives the tag string, while the image bytes come from the
                        // message body rather than from a header.
                        callback.tag = resp.getHeader((byte) 5).getString();
                        callback.imageData = resp.getBody().getBytes();
                    }
                    Logger.logInfo("getpiccode -> CinRespCode=" + (int) callback.returnCode + ", mPicCodeId=" + callback.tag
                            + ", mPicBytes=" + callback.imageData);
                    break;
                case CHECKPICCODE:
                    // No fields are read for this type; only the return code is logged.
                    Logger.logInfo("getpiccode -> CinRespCode=" + (int) callback.returnCode);
                    break;
                // Unlisted types leave the callback untouched.
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String encodeParam(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    // cmwap 接入点需要走代理
    static void updateProxy(CinClient client) {
        // Compares the APN name case-insensitively; a null name counts as not cmwap and clears the
        // proxy.
        String apn = NetworkUtils.getApnName();
        if (apn != null && apn.equalsIgnoreCase("cmwap")) {
            client.httpClient.getParams().setParameter("http.route.default-proxy", new HttpHost("10.0.0.172", 80, "http"));
        } else {
            client.httpClient.getParams().removeParameter("http.route.default-proxy");
        }
    }

    // 获取cred
    public final void getCred(RegResponseCallback registerCallBack) {
        StringBuffer url = new StringBuffer();
        // GETCRED sends only the client version.
        url.append("http://").append(ServerConfig.getCapHost()).append("getcred?").append("cver=android_2.2.0002");

        new RegRequestTask(this, registerCallBack, CinRequestType.GETCRED, url.toString()).execute();
    }

    public final void chkSms(String uid, long tmNum, String
            captcha, RegResponseCallback registerCallBack) {
        StringBuffer url = new StringBuffer();
        // p is the Base64 of the SHA-1 computed from uid and captcha; no is the number wrapped in
        // a Value with tag 1, serialized to bytes and Base64-encoded.
        url.append("http://").append(ServerConfig.getCapHost()).append("chksms?").append("cver=android_2.2.0002")
           .append("&p=")
           .append(Base64Codec.encode(NetworkUtils.computeSha1(uid, captcha)))
           .append("&no=").append(Base64Codec.encode(new Value((byte) 1, tmNum).getBytes()));

        new RegRequestTask(this, registerCallBack, CinRequestType.CHKSMS, url.toString())
                .execute();
    }

    public final void getPwd(String kToken, long tmNum, String fetionAccount,
                       String name, RegResponseCallback registerCallBack) {
        StringBuffer url = new StringBuffer();
        // kToken is appended as given, while the number, account and name are each wrapped in a
        // tag-1 Value before Base64 encoding.
        url.append("http://").append(ServerConfig.getCapHost()).append("getpwd?").append("cver=android_2.2.0002")
           .append("&k=").append(kToken)
           .append("&no=").append(Base64Codec.encode(new Value((byte) 1, tmNum).getBytes()))
           .append("&oem=").append(ServerConfig.defaultUserId)
           .append("&v=").append("1")
           .append("&n=").append(Base64Codec.encode(new Value((byte) 1, fetionAccount).getBytes()))
           .append("&nn=").append(Base64Codec.encode(new Value((byte) 1, name).getBytes()));

        new RegRequestTask(this, registerCallBack, CinRequestType.GETPWD, url.toString())
                .execute();
    }

    public final void getNo(String kToken, RegResponseCallback registerCallBack) {
        StringBuffer url = new StringBuffer();
        // Only the client version and kToken are sent, with kToken appended as given.
        url.append("http://").append(ServerConfig.getCapHost()).append("getno?").append("cver=android_2.2.0002")
           .append("&k=").append(kToken);

        new RegRequestTask(this, registerCallBack, CinRequestType.GETNO, url.toString()).execute();
    }

    public final void checkPicCode(String p, String n, RegResponseCallback registerCallBack){
        StringBuffer url = new StringBuffer();
        // p and n are appended exactly as passed, and no client version is sent.
        url.append("http://").append(ServerConfig.getCapHost()).append("checkpiccode?")
        .append("p=").append(p)
        .append("&n=").append(n);

        new RegRequestTask(this, registerCallBack, CinRequestType.CHECKPICCODE, url.toString()).execute();
    }

    public final void checkMail(String uid, String mailAddress, String password,  RegResponseCallback registerCallBack){
        StringBuffer url = new StringBuffer();
        // The address goes through encodeParam because it is free text in the query; the password
        // is hashed together with uid and sent as Base64.
        url.append("http://").append(ServerConfig.getCapHost()).append("checkmail?")
        .append("m=").append(encodeParam(mailAddress))
        .append("&cver=android_2.2.0002")
        .append("&oem=").append(ServerConfig.defaultUserId)
        .append("&v=1")
        .append("&p=").append(Base64Codec.encode(NetworkUtils.computeSha1(uid, password)));
        new RegRequestTask(this, registerCallBack, CinRequestType.CHECKMAIL, url.toString()).execute();
    }

    public final void sendMail(String mailAddress, String help_uid, String name, String fetionAccount, RegResponseCallback registerCallBack){
        StringBuffer url = new StringBuffer();
        url.append("http://").append(ServerConfig.getCapHost()).append("sendmail?")
        .append("m=").append(encodeParam(mailAddress))
        .append("&n=").append(Base64Codec.encode(new Value((byte) 1, name).getBytes()))
        .append("&nn=").append(Base64Codec.encode(new Value((byte) 1, fetionAccount).getBytes()))
        .append("&cver=android_2.2.0002")
        .append("&oem=").append(ServerConfig.defaultUserId)
        .append("&v=1");
        try {
         // help_uid is sent as the Base64 of its UTF-8 bytes, not hashed like the p value of other
         // requests.
         url.append("&p=").append(Base64Codec.encode(help_uid.getBytes("UTF-8")));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
         new RegRequestTask(this, registerCallBack, CinRequestType.SENDMAIL, url.toString()).execute();
    }

    public final void regSms(String uid, String mobile, String captcha, String fetionAccount, String name, RegResponseCallback registerCallBack){
        StringBuffer url = new StringBuffer();
        // mobile must parse as a long; Long.parseLong throws NumberFormatException for a
        // non-numeric string before any task is created.
        url.append("http://").append(ServerConfig.getCapHost()).append("regsms?").append("cver=android_2.2.0002")
        .append("&p=").append(Base64Codec.encode(NetworkUtils.computeSha1(uid, captcha)))
        .append("&n=").append(Base64Codec.encode(new Value((byte) 1, fetionAccount).getBytes()))
        .append("&no=").append(Base64Codec.encode(new Value((byte) 1, Long.parseLong(mobile)).getBytes()))
        .append("&oem=").append(ServerConfig.defaultUserId)
        .append("&v=1")
        .append("&nn=").append(Base64Codec.encode(new Value((byte) 1, name).getBytes()));
        new RegRequestTask(this, registerCallBack, CinRequestType.REGSMS, url.toString()).execute();
    }

    public final void getDomain(RegResponseCallback registerCallBack){
        StringBuffer url = new StringBuffer();
        // No query string is added; only the endpoint is requested.
        url.append("http://").append(ServerConfig.getCapHost())
        .append("getdomain");
        new RegRequestTask(this, registerCallBack, CinRequestType.GETDOMAIN, url.toString()).execute();
    }

    public final void chkFetionPwd(String uid, long tmNum, String
            pwd, RegResponseCallback registerCallBack) {
        StringBuffer url = new StringBuffer();
        // Same p and no layout as chkSms, with the password in place of the captcha.
        url.append("http://").append(ServerConfig.getCapHost()).
        append("chkfetionpwd?").
        append("cver=android_2.2.0002").
        append("&p=").append(Base64Codec.encode(NetworkUtils.computeSha1(uid, pwd))).
        append("&no=").append(Base64Codec.encode(new Value((byte) 1, tmNum).getBytes()));

        new RegRequestTask(this, registerCallBack, CinRequestType.CHKFETIONPWD, url.toString()).execute();
    }

    public final void getSms(String tmNum, RegResponseCallback registerCallBack) {
        StringBuffer url = new StringBuffer();
        // tmNum is parsed with Long.parseLong, so a non-numeric string throws before the request
        // starts.
        url.append("http://").append(ServerConfig.getCapHost())
        .append("getsms?").append("cver=android_2.2.0002")
        .append("&no=").append(Base64Codec.encode(new Value((byte) 1, Long.parseLong(tmNum)).getBytes()))
        .append("&oem=").append(ServerConfig.defaultUserId);
        new RegRequestTask(this, registerCallBack, CinRequestType.GETSMS, url.toString()).execute();
    }

    public final void regFetionUser(String uid, String tmNum, String captcha,
                              String nickName, String userName, RegResponseCallback registerCallBack) {
        StringBuffer url = new StringBuffer();
        // Here nickName is sent as n and userName as nn, each as a Base64 tag-1 Value.
        url.append("http://").append(ServerConfig.getCapHost()).
        append("regfetionuser?").
        append("cver=android_2.2.0002").
        append("&p=").append(Base64Codec.encode(NetworkUtils.computeSha1(uid, captcha))).
        append("&n=").append(Base64Codec.encode(new Value((byte) 1, nickName).getBytes())).
        append("&no=").append(Base64Codec.encode(new Value((byte) 1, Long.parseLong(tmNum)).getBytes())).
        append("&oem=").append(ServerConfig.defaultUserId).
        append("&v=1").
        append("&nn=").append(Base64Codec.encode(new Value((byte) 1, userName).getBytes()));

        new RegRequestTask(this, registerCallBack, CinRequestType.REGFETIONUSER, url.toString()).execute();
    }

    public final void getPicCode(RegResponseCallback registerCallBack) {
        StringBuffer url = new StringBuffer();
        // No query string is added; only the endpoint is requested.
        url.append("http://").append(ServerConfig.getCapHost())
        .append("getpiccode");
        new RegRequestTask(this, registerCallBack, CinRequestType.GETPICCODE, url.toString()).execute();
    }

    public final void getEmailUid(String mailAddress, RegResponseCallback registerCallBack) {
        StringBuffer url = new StringBuffer();
        // Only the encoded address, client version, oem and v are sent.
        url.append("http://").append(ServerConfig.getCapHost())
        .append("getemailuid?")
        .append("m=").append(encodeParam(mailAddress))
        .append("&cver=android_2.2.0002").append("&oem=").append(ServerConfig.defaultUserId)
        .append("&v=1");
        new RegRequestTask(this, registerCallBack, CinRequestType.GETEMAILUID, url.toString()).execute();
    }

    public final void regMail(String uid, String mailAddress, String check, String name, String fetionAccount, RegResponseCallback registerCallBack){
        StringBuffer url = new StringBuffer();
        // check is hashed together with uid to form p, as the captcha is in the SMS requests.
        url.append("http://").append(ServerConfig.getCapHost()).append("regmail?")
        .append("m=").append(encodeParam(mailAddress))
        .append("&cver=android_2.2.0002").append("&oem=").append(ServerConfig.defaultUserId)
        .append("&v=1").append("&n=").append(Base64Codec.encode(new Value((byte) 1, name).getBytes()))
        .append("&nn=").append(Base64Codec.encode(new Value((byte) 1, fetionAccount).getBytes()))
        .append("&p=").append(Base64Codec.encode(NetworkUtils.computeSha1(uid, check)));
        new RegRequestTask(this, registerCallBack, CinRequestType.REGMAIL, url.toString()).execute();
    }
}
