// Stand-in for the location client com.lbs.client.core, which can't be had: makes the client.
package com.lbs.client.core;

import android.content.Context;

public final class LbsClientFactory {
    private LbsClientFactory() {
    }

    public static LbsClient create(Context context) {
        return new LbsClient();
    }
}
