/*
 * Resolves a URL template for a server id. "{@f}" becomes the user's own contact id, and when
 * "{@c}" is present a token is built from image data fetched for that id. Without "{@c}" the
 * result is reported at once; otherwise the ImageLoader reply arrives in onImage or
 * onImageMissing. The result reaches only a callback set before it arrives.
 */
package com.obvalin.feiliao.datastruct;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.utils.Base64Codec;
import com.obvalin.feiliao.utils.misc.Md5Utils;
import com.app.client.request.items.ImageListener;
import com.app.client.request.items.ImageLoader;

public class UrlTokenRequest implements ImageListener {

    private ResultCallback callback = null;
    private String url = null;
    private long id = -1;
    private ImageLoader imageLoader = new ImageLoader();

    public final void request(long serverId, String url) {

        // The id is kept so onImage can salt the hash with it.
        id = serverId;
        this.url = url;

        // {@f} becomes the own user id before the token check.
        this.url = this.url.replace("{@f}",
                String.valueOf(AppCore.getInstance().getSyncManager().getSelfContact().getContactId()));

        // Example: "x?u={@f}" with contact id 9 becomes "x?u=9" and is reported as a success
        // without any fetch.
        if (this.url.indexOf("{@c}") < 0) {
            // 不需要token

            if (callback != null) {
                callback.onResult(true, this.url);
            }
            return;
        }

        imageLoader.setCallback(this);
        imageLoader.requestImage(id);

    }

    public final void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onImageMissing() {
        if (callback != null) {
            callback.onResult(false, url);
        }
    }

    @Override
    public final void onImage(final byte[] data) {

        byte[] key = AppCore.getInstance().getEventManager().getSessionKey();

        // A missing session key or missing data reports failure along with the url that still
        // contains "{@c}".
        if (key == null || data == null) {

            if (callback != null) {
                callback.onResult(false, url);
            }
        } else {
            // The token is the Base64 of a salted MD5 over the id, the session key and the fetched
            // data.
            byte[] auth = Md5Utils.md5Salted(id, key, data);
            String token = Base64Codec.encode(auth);

            if (callback != null) {
                url = this.url.replace("{@c}", token);
                callback.onResult(true, url);
            }
        }

    }
}
