/*
 * Submits an SMS check code for phone binding and reports the server's verdict to a
 * BindPhoneListener. run builds its own DefaultHttpClient and fills ServerConfig.bindMnoUrl with
 * the Base64 phone id, the Base64 user id, the raw code and the Base64 session key. It then
 * decodes the Base64 reply into a SingleByteTag. Tag 0x80 passes a duration to onCountdown and tag
 * 0x86 calls onSuccess. Anything else, a non-200 status or an exception ends in onError.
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

final class CheckCodeVerifyTask
        implements Runnable
{
    private final String checkCode;
    private final long userId;
    private final BindPhoneListener callback;
    
    CheckCodeVerifyTask(long userId, String code, BindPhoneListener listener){
        this.userId = userId;
        this.checkCode = code;
        this.callback = listener;
    }
    
    @Override
    public final void run() {
        String resultBase64 = null;
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                30000);
        HttpConnectionParams.setSoTimeout(httpClient.getParams(),
                50000);
        NetworkUtils.applyProxy(httpClient);
        // Both ids are wrapped in a Value keyed 0x01 before encoding, while the check code goes in
        // as typed; the four arguments must match the template's placeholder order.
        String url = String.format(ServerConfig.bindMnoUrl,
                Base64Codec.encode(new Value((byte) 0x01, AppCore.getInstance()
                        .getSyncManager().getSelfContact().getPhoneId()).getBytes()),
                Base64Codec.encode(new Value((byte)0x01, userId).getBytes()),
                checkCode,
                Base64Codec.encode(AppCore.getInstance()
                        .getEventManager().getSessionKey()));

        
        Logger.logInfo("commic checkcode");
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
                    // The duration is read from header 0x0A as a long and passed on unchanged.
                    long duration = resultCtx.getHeader((byte)0x0A).getLong();
                    if (null != callback) {
                        callback.onCountdown(duration);
                    }
                    // Returning skips the onError path below; the finally block still shuts the
                    // client down.
                    return;
                case (byte) 0x86:
                    if (null != callback) {
                        callback.onSuccess();
                    }
                    return;
                default:
                    break;
                }
                // Reached only for unmatched tags; the message is the body string, or empty when
                // the reply has no body.
                String message = "";
                if (resultCtx.getBody() != null) {
                    message = resultCtx.getBody().getString();
                }
                if (null != callback) {
                    callback.onError(message);
                }
            } else {
                // A non-200 reply reports its status code as text, for example 500 becomes "500";
                // an exception reports an empty string.
                callback.onError(String.valueOf(response.getStatusLine().getStatusCode()));
            }
        } catch (Exception e) {
            callback.onError("");
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().closeExpiredConnections();
            httpClient.getConnectionManager().shutdown();
        }
    }
}
