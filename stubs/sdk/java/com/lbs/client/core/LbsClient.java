// Stand-in for the location client com.lbs.client.core, which can't be had: an online network-location service with no server here, so locate() reports no fix (null) and makes up no coordinates.
package com.lbs.client.core;

import android.location.Location;

public class LbsClient {
    LbsClient() {
    }

    public void setProductName(String productName) {
    }

    public void setApiKey(String apiKey) {
    }

    /** The position the service finds near the reference fix (may be null); null when there is none. */
    public LbsResult locate(Location reference) {
        return null;
    }

    public void destroy() {
    }
}
