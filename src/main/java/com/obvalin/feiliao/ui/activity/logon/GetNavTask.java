/*
 * Fetches navigation data in the background and fills a RegisterResult with HTTP host and port,
 * server host and port, and optional tokens. runInBackground casts its argument and hands it to
 * fetchNavigation, which mutates and returns that same object; onPostExecute then calls its
 * onComplete. The request goes through the shared LogonNetwork.httpClient after updateProxy.
 * Afterwards that client's connections are pruned rather than shut down, so it stays usable.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.text.TextUtils;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.config.ServerConfig;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.engine.PackageDownloader;
import com.obvalin.feiliao.utils.Base64Codec;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

final class GetNavTask extends
        SingleArgAsyncTask {

    private GetNavTask() {
    }

    /**
     * The byte parameter is not read; this constructor only delegates to the private one.
     */
    GetNavTask(byte ignored) {
        this();
    }

    @Override
    protected final Object runInBackground(Object result) {
        return fetchNavigation((RegisterResult)result);
    }

    @Override
    protected final void onPostExecute(Object result) {
        ((RegisterResult)result).onComplete();
    }
    
    private static RegisterResult fetchNavigation(RegisterResult result) {
        // host starts empty, so only the 0x80 branch derives host and port; otherwise they keep
        // RegisterResult's defaults.
        String host = "";
        
        try {
            Decoder decoder = new Decoder();
            
            SelfContact contact = AppCore.getInstance().getSyncManager().getSelfContact();
            
            // The version string and the Base64 of the self contact's local name, wrapped in a
            // Value keyed 1, fill the template in that order.
            String urlGetNav = String.format(ServerConfig.navUrl, "android_2.2.0002",
                    Base64Codec.encode(new Value((byte) 1, contact.getLocalName()).getBytes()));
            
            Logger.printConsole("### <getNav url> " + urlGetNav);
            
            HttpGet httpRequest = new HttpGet(URI.create(urlGetNav));
            LogonNetwork.updateProxy();
            Logger.logDebugWithTag("register", urlGetNav);
            HttpResponse httpResponse = LogonNetwork.httpClient.execute(httpRequest);
            
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity entity = httpResponse.getEntity();
                String contentByBase64 = EntityUtils.toString(entity);
                byte[] content = Base64Codec.decode(contentByBase64);
    
                SingleByteTag message = (SingleByteTag) decoder.decode(content);
                
                Logger.printConsole("### <getNav status code> " + message.getTagByte());
                switch (message.getTagByte()) {
                case (byte)0x80:
                    // The fallback is the configured nav address joined to httpPort with a colon;
                    // header 0x01 replaces it when present.
                    host = ServerConfig.getHttpNavAddress() + ":" + ServerConfig.httpPort;
                    Logger.logDebug("getNav ok url=" + host);
                    if (message.getHeader((byte) 0x01) != null) {
                        host = message.getHeader((byte) 0x01).getString();
                        Logger.logDebug("getNav ok url=" + host);
                    } else {
                        Logger.logDebug("getNav ok but no url.");
                    }
                    if (message.getHeader((byte) 0x02) != null) {
                        String navurl = message.getHeader((byte) 0x02).getString();
                        AppCore.getInstance().settings.setNavUrl(navurl);
                    }
                    Value serverHost = message.getHeader((byte) 0x03);
                    // Only an exact two-part split is used, for example "h:8080" gives host h and
                    // port 8080; no colon or extra colons leave the defaults, and a non-numeric
                    // port throws and marks failure.
                    String[] splits = host.split(":");
                    if (splits.length == 2) {
                        result.host = splits[0];
                        result.port = Integer.parseInt(splits[1]);
                    }
                    if (serverHost != null) {
                        String tempServerHost = serverHost.getString(); // 格式ip:port
                        if (!TextUtils.isEmpty(tempServerHost)) {
                            String[] spHost = tempServerHost.split(":");
                            if (spHost.length == 2) {
                                result.serverHost = spHost[0];
                                result.serverPort = Integer.parseInt(spHost[1]);
                            }
                        }
                    }
                    // With no usable server address from the reply, entries 0 and 1 of
                    // getGatewayAddress supply host and port.
                    if (StringUtils.isBlank(result.serverHost)) {
                        result.serverHost = ServerConfig.getGatewayAddress()[0];
                        result.serverPort = Integer.parseInt(ServerConfig.getGatewayAddress()[1]);
                    }
                    // Header 0x16 is read whenever 0x15 is present, so the two must come together;
                    // this branch sets loginMode 1 and a retry count of 1.
                    if (message.containsHeader((byte)0x15)) {
                        result.accessToken = message.getHeader((byte)0x15).getString();
                        result.refreshToken = message.getHeader((byte)0x16).getString();
                        result.loginMode = 1;
                        PackageDownloader.getInstance().setRetryCount(1);
                        PackageDownloader.getInstance().parseServerAddress(result.accessToken, result.refreshToken);
                    }
                    result.succeeded = true;
                    break;
                // Tag 0x81 sets only the tokens and loginMode 2, leaving both addresses at their
                // defaults, yet it still counts as success.
                case (byte)0x81:
                    if (message.containsHeader((byte)0x15)) {
                        result.loginMode = 2;
                        PackageDownloader.getInstance().setRetryCount(2);
                        result.accessToken = message.getHeader((byte)0x15).getString();
                        result.refreshToken = message.getHeader((byte)0x16).getString();
                        PackageDownloader.getInstance().parseServerAddress(result.accessToken, result.refreshToken);
                    }
                    result.succeeded = true;
                    break;
                default:
                    result.succeeded = false;
                    break;
                }
            } else if (httpResponse.getEntity() != null) {
                httpResponse.getEntity().consumeContent();
            }
        } catch (Exception e) {
            // Decoding, cast or port-parse errors all land here; fields set before the error stay
            // set.
            result.succeeded = false;
            Logger.logDebug("register Exception.");
        } finally {
            LogonNetwork.httpClient.getConnectionManager().closeExpiredConnections();
            // A 0 ms idle limit closes every idle connection of the shared client without shutting
            // the client down.
            LogonNetwork.httpClient.getConnectionManager().closeIdleConnections(0,
                    TimeUnit.MILLISECONDS);
        }
        return result;
    }
}
