/*
 * Checks an account and an image token against a server with an HTTP GET, on whatever thread runs
 * it, and reports the outcome through a LogonCallback. run builds a new DefaultHttpClient each
 * time and fills ServerConfig.checkPicCodeUrl. It then decodes the Base64 reply into a
 * SingleByteTag and branches on the tag byte. Tag 0x80 leads to onSuccess. Any other tag, a
 * non-200 status or an exception leads to onFailure.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.config.ServerConfig;
import com.obvalin.feiliao.utils.Base64Codec;
import com.obvalin.feiliao.utils.system.NetworkUtils;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.SingleByteTag;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

final class AccountCheckTask 
        implements Runnable 
{   private final String account;
    private final String token;
    private final LogonCallback callback;
    
    AccountCheckTask(String userAccount, String imageToken, LogonCallback logonCallback){
        account = userAccount;
        token = imageToken;
        callback = logonCallback;
    }

	@Override
    public final void run() {
        String resultBase64 = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // HttpClient timeouts are in milliseconds: 30 seconds to connect and 50 seconds waiting
        // for data on the socket.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                30000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(),
                50000);
        NetworkUtils.applyProxy(httpClient);
        // The template is filled by position, account first and token second, so its placeholders
        // must come in that order.
        String url = String.format(ServerConfig.checkPicCodeUrl,account, token);
        HttpGet request = new HttpGet(url);
        HttpResponse response = null;
        try {
            response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                resultBase64 = EntityUtils.toString(entity);
                Decoder decoder = new Decoder();
                SingleByteTag resultCtx = (SingleByteTag) decoder.decode(Base64Codec
                        .decode(resultBase64));
                switch (resultCtx.getTagByte()) {
                case (byte) 0x80:
                    if (null != callback) {
                        callback.onSuccess();
                    }
                    break;
                default:
                    // For any other tag, the body (if present) is read as a string and stored in
                    // the callback's phoneNumber field before onFailure runs, so the failure
                    // handler can read it there.
                    if(resultCtx.getBody() != null){
                        callback.phoneNumber = resultCtx.getBody().getString();
                    }
                    callback.onFailure();
                    break;
                }
            } else {
                callback.onFailure();
            }
        } catch (Exception e) {
            callback.onFailure();
            e.printStackTrace();
        } finally{
            httpClient.getConnectionManager().closeExpiredConnections();
            httpClient.getConnectionManager().shutdown();
        }       
    }
}
