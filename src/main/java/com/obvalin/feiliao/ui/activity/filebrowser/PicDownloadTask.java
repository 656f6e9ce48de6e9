/*
 * Downloads one thumbnail for SearchResultAdapter on an executor thread, stores the response bytes
 * in the adapter's thumbnails map under the URL, and posts a redraw to the row's view. A URL that
 * already has bytes when the task starts is skipped.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.view.View;

import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.system.NetworkUtils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

final class PicDownloadTask implements Runnable {
	final SearchResultAdapter adapter;
	private final String url;
	private final View view;

	PicDownloadTask(SearchResultAdapter adapter, String url, View view) {
		this.adapter = adapter;
		this.url = url;
		this.view = view;
	}

	public final void run() {

		if (adapter.thumbnails.get(url) == null) {
			Logger.logDebug("getCLoudPic: " + url);

            DefaultHttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            HttpParams httpParameters = httpClient.getParams();
            // Waits up to 30 seconds to connect and up to 50 seconds for data.
            httpParameters.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
            // Set the default socket timeout (SO_TIMEOUT)
            // in milliseconds which is the timeout for waiting for data.
            httpParameters.setParameter(CoreConnectionPNames.SO_TIMEOUT, 50000);
            NetworkUtils.applyProxy(httpClient);

            try {
                HttpResponse response = httpClient.execute(httpGet);
                // Only a 200 response stores bytes; any other status or an exception leaves the
                // entry null, so a later getView submits the URL again.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    byte[] bytes = EntityUtils.toByteArray(response.getEntity());
                    adapter.thumbnails.put(url, bytes);
                    view.post(new PicNotifyRunnable(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().closeExpiredConnections();
                // Each task builds its own client, so its connection manager is shut down here
                // whether or not the request worked.
                httpClient.getConnectionManager().shutdown();
            }

		}
	}
}
