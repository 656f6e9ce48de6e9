/*
 * Fetches a picture code from the server on whatever thread runs it and reports the outcome to an
 * ImageCodeCallback. run builds a one-shot HTTP client with connect and read timeouts and the
 * app's proxy settings, then GETs the configured URL. It base64-decodes the text body and decodes
 * the result into a tagged message. A root tag byte of -128 hands the body bytes and the header 5
 * string to onImageLoaded; any other tag, a non-200 status or a thrown exception calls onRefresh
 * instead. The finally block shuts the client's connection manager down on every path.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obvalin.feiliao.config.ServerConfig;
import com.obvalin.feiliao.utils.Base64Codec;
import com.obvalin.feiliao.utils.system.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 从服务器获取验证码的任务，如果失败，则触发验证码加载失败的回调
 * 
 *
 */
final class HttpFetchTask implements Runnable {
    private final ImageCodeCallback callback;

    /**
     * @param callback 图片加载结果回调
     */
    HttpFetchTask(ImageCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpParams parms = httpClient.getParams();
        // Both values are in milliseconds: 30 s to connect and 50 s of socket read time.
        parms.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30 * 1000);
        parms.setParameter(CoreConnectionPNames.SO_TIMEOUT, 50 * 1000);
        // The proxy is applied to the client before execute, so the GET below goes through it.
        NetworkUtils.applyProxy(httpClient);
        String url = String.format(ServerConfig.picCodeUrl);
        HttpGet get = new HttpGet(url);

        try {
            HttpResponse response = httpClient.execute(get);
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String xml = EntityUtils.toString(response.getEntity());
                Decoder decoder = new Decoder();
                // The cast expects the decoder to return a SingleByteTag; any other type throws
                // ClassCastException, which the catch below turns into onRefresh.
                SingleByteTag rootTag = (SingleByteTag) decoder
                        .decode(Base64Codec.decode(xml));
                switch (rootTag.getTagByte()) {
                    case -128:
                        byte[] imgBuf = rootTag.getBody().getBytes();
                        // The string in header byte 5 becomes the picture id that is passed along
                        // with the image bytes.
                        String picId = rootTag.getHeader((byte) 5)
                                .getString();
                        if (callback != null) {
                            callback.onImageLoaded(picId, imgBuf);
                        }
                        break;
                    default:
                        callback.onRefresh();
                        break;
                }
            } else {
                callback.onRefresh();
            }
        } catch (Exception e) {
            // Network, decode and cast failures all end here and ask the caller to refresh.
            callback.onRefresh();
            e.printStackTrace();
        } finally {
            // A new client is built on each run, so shutting its connection manager down here only
            // releases this task's connections.
            httpClient.getConnectionManager().closeExpiredConnections();
            httpClient.getConnectionManager().shutdown();
        }
    }
}
