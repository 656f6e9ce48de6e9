/*
 * Drops every message: code 3000 is matched but does nothing, and other codes match no case.
 */
package com.obvalin.feiliao.ui.activity.map;

import android.os.Handler;
import android.os.Message;

final class MapViewHandler extends Handler {
	final MapViewAmapActivity activity;

	MapViewHandler(MapViewAmapActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 3000:
			break;
		}
	}
}
