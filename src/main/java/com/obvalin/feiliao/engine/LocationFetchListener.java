/*
 * Callback that receives the result of one location fetch together with its success flag.
 */
package com.obvalin.feiliao.engine;

import com.chat.sdk.request.location.ClientLocation;

public interface LocationFetchListener 
{
	void onLocationFetched(boolean flag, ClientLocation location);
}
