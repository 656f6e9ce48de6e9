package com.obvalin.feiliao.ui.activity.logon;

import android.os.AsyncTask;

import com.obdavio.transaction.codec.SingleByteTag;
import com.obvalin.feiliao.utils.Logger;

import java.net.URI;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

/**
 * Asynchronously sends a registration request. The parsed data is
 * transferred to RegResponseCallback#onResult() for further operations.
 */
final class RegRequestTask extends AsyncTask<Object, Void, Void> {

    /** Owner of this task. */
    final CinClient owner;

    /** Callback. */
    private RegResponseCallback callback = null;

    /** Request type. */
    private CinRequestType requestType = null;
    /** Extra request parameters, always null here. */
    private Object[] params = null;
    /** Target URL. */
    private String url = null;

    /**
     * Constructs an instance of RegRequestTask.
     * 
     * @param callback the RegResponseCallback instance.
     * @param requestType the request type.
     * @param url URL of the target server.
     */
    public RegRequestTask(CinClient owner,
                          RegResponseCallback callback,
                          CinRequestType requestType,
                          String url) {
    	this.owner = owner;
        this.callback = callback;
        this.requestType = requestType;
        this.params = null;
        this.url = url;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * android.os.AsyncTask#doInBackground(java.lang.Object[])
     */
    @Override
    protected final Void doInBackground(Object... param) {
       // Constructor fields supply the whole request; the arguments passed to execute() are
       // ignored.
       return doRequest();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
     */
    @Override
    protected final void onPostExecute(Void result) {
        // Runs on the UI thread after every attempt, whether it got a 200, another status or an
        // exception. Callbacks must check succeeded and statusCode before trusting other fields.
        if (callback == null) {
            return;
        }
        callback.onResult();
    }

    private Void doRequest() {
        try {
            // With no callback nothing could receive the result, so no request is sent.
            if (callback == null) {
                return null;
            }
            Logger.logInfo("RegAsyncTask -> request type: " + requestType);
            Logger.logInfo("RegAsyncTask -> request url: " + url);

            HttpGet get = null;

            CinClient.updateProxy(owner);
            get = new HttpGet(URI.create(url));
            final HttpResponse response = owner.httpClient.execute(get);

            // extracts the status code
            final int statusCode = response.getStatusLine().getStatusCode();
            Logger.logInfo("RegAsyncTask -> status code: " + statusCode);
            // Only a 200 is parsed. Any other status is stored in statusCode, and succeeded is
            // left as it was.
            if (response != null && statusCode == 200) {
                // parses the response
                final SingleByteTag tag = CinClient.parseCinBase64(response);
                // The raw tag byte is kept so callbacks can branch on codes other than success.
                callback.returnCode = tag.getTagByte();
                // a tag byte of 0x80 means success
                callback.succeeded = (tag.getTagByte() == (byte) 0x80);
                // errorMessage is only set on failure with a body present; otherwise it keeps its
                // previous value, null by default.
                if (!callback.succeeded && tag.getBody() != null) {
                    callback.errorMessage = tag.getBody()
                            .getString();
                }
                // evaluates the response
                CinClient.parseResponse(requestType, tag, callback);
            } else {
                callback.statusCode = statusCode;
            }
        } catch (Exception e) {
            // Any exception ends the request as failed; onPostExecute still calls onResult() with
            // succeeded false and errorMessage cleared.
            e.printStackTrace();
            callback.succeeded = false;
            callback.errorMessage = null;
            return null;
        } finally {
            // closes expired connections
            owner.httpClient.getConnectionManager()
                    .closeExpiredConnections();
        }
        return null;
    }
}
