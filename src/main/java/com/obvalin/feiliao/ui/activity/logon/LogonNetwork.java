/*
 * Starts the logon and bind requests; each public async helper wraps a task object in a new Thread
 * and hands it the caller's listener or callback. All requests share one static HttpClient, which
 * the static initializer builds once with fixed timeouts. updateProxy changes the default proxy on
 * that shared client according to the current APN, so the change reaches every request made after
 * it from any thread. executeTask runs a GetNavTask on the given RegisterResult.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.NetworkUtils;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class LogonNetwork
{

    public static void sendVerifyCodeAsync(long userId, BindPhoneListener listener) {
        new Thread(new SmsCodeRequestTask(userId, listener)).start();
    }

    public static void verifyCodeAsync(long userId, String code, BindPhoneListener listener) {
        new Thread(new CheckCodeVerifyTask(userId, code, listener)).start();
    }

    /**
     * HttpClient
     */
    static HttpClient httpClient = null;

    static
    {
        final BasicHttpParams params = new BasicHttpParams();
        // Values are in milliseconds: a 20 s limit to connect and a 40 s limit while waiting for
        // data on an open socket.
        HttpConnectionParams.setConnectionTimeout(params, 20000);
        HttpConnectionParams.setSoTimeout(params, 40000);
        LogonNetwork.httpClient = new DefaultHttpClient(params);
    }

    public static void executeTask(final RegisterResult RESULT)
    {
        new GetNavTask((byte) 0).execute(RESULT);
    }

    public static void fetchPictureCodeAsync(final ImageCodeCallback callback)
    {
        new Thread(new HttpFetchTask(callback)).start();
    }

    public static void bindPhoneAsync(final String phoneNumber, final String captchaCode,
            final LogonCallback callback)
    {
        new Thread(new AccountCheckTask(phoneNumber, captchaCode, callback)).start();
    }

    /**
     * Routes the client through the WAP gateway proxy when the current APN is cmwap.
     */
    static void updateProxy()
    {
        final String apn = NetworkUtils.getApnName();
        Logger.logInfo("### <current apn> " + apn);
        // A null APN name, or any name other than cmwap in any letter case, takes the else branch
        // and removes the proxy.
        if (apn != null && apn.equalsIgnoreCase("cmwap"))
        {
            Logger.logInfo("### <current apn> nedd add a proxy, 10.0.0.172");
            final HttpHost host = new HttpHost("10.0.0.172", 80, "http");
            // The proxy is set on the shared client's params, so it stays in force for every later
            // request until the next updateProxy call removes it.
            LogonNetwork.httpClient.getParams().setParameter("http.route.default-proxy", host);
        }
        else
        {
            Logger.logInfo("### <current apn> remove proxy parameter");
            LogonNetwork.httpClient.getParams().removeParameter("http.route.default-proxy");
        }
    }

}
