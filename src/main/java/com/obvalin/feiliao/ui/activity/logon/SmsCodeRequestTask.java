/*
 * Asks the server to send a phone-binding SMS code and reports to a BindPhoneListener. run builds
 * its own DefaultHttpClient. It fills ServerConfig.bindMnoReqUrl with the Base64 phone id and user
 * id, each wrapped in a Value keyed 0x01, plus the Base64 session key. It then decodes the Base64
 * reply into a SingleByteTag. Tag 0x80 calls onCountdown(0); any other tag, a non-200 status or an
 * exception calls onError.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.config.ServerConfig;
import com.obvalin.feiliao.utils.Base64Codec;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.NetworkUtils;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

final class SmsCodeRequestTask 
        implements Runnable 
{
    private final long userId;
    private final BindPhoneListener callback;
    
    SmsCodeRequestTask(long userId, BindPhoneListener listener){
        this.userId = userId;
        this.callback = listener;
    }

    @Override
    public final void run() {
        String resultBase64 = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        // Timeouts are in milliseconds: 20 seconds to connect and 40 seconds for socket reads.
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 
                20000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(), 40000);
        NetworkUtils.applyProxy(httpClient);
        String url = String.format(ServerConfig.bindMnoReqUrl, 
                Base64Codec.encode(new Value((byte)0x01, AppCore.getInstance()
                        .getSyncManager().getSelfContact().getPhoneId()).getBytes()),
                Base64Codec.encode(new Value((byte)0x01, userId).getBytes()),                 
                Base64Codec.encode(AppCore.getInstance().getEventManager().getSessionKey()));
        
        HttpGet request = new HttpGet(url);
        HttpResponse response = null;
        try {
            response = httpClient.execute(request);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = response.getEntity();
                resultBase64 = EntityUtils.toString(entity);
                // The raw Base64 reply is logged at error level before it is decoded.
                Logger.logError(resultBase64);
                Decoder decoder = new Decoder();
                SingleByteTag resultCtx = (SingleByteTag) decoder.decode(Base64Codec
                        .decode(resultBase64));
                switch (resultCtx.getTagByte()) {
                case (byte) 0x80:
                    if (null != callback) {
                        // The countdown passed here is always 0; CheckCodeVerifyTask, by contrast,
                        // reads its duration from the reply.
                        callback.onCountdown(0);
                    }
                    break;
                default:
                    // The message is the body string, or empty when the reply has no body.
                    String message = "";
                    if(resultCtx.getBody() != null){
                        message = resultCtx.getBody().getString();
                    }
                    callback.onError(message);
                    break;
                }
            } else {
                // A non-200 status is reported as its number in text, for example 404 as "404"; an
                // exception is reported as an empty string.
                callback.onError(String.valueOf(response.getStatusLine().getStatusCode()));
            }
        } catch (Exception e) {
            callback.onError("");
            e.printStackTrace();
        } finally{
            // Shutdown in finally releases this run's client on every path.
            httpClient.getConnectionManager().closeExpiredConnections();
            httpClient.getConnectionManager().shutdown();
        }
    }
}
