/*
 * Receives whether a portrait change succeeded or failed.
 */
package com.obvalin.feiliao.datastruct;

public interface StateListener {
	public void onFinished(boolean bool);
}
