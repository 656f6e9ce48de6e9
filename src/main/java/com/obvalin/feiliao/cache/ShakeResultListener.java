/*
 * Single callback reporting whether a shake lookup produced results (true) or failed.
 */
package com.obvalin.feiliao.cache;

public interface ShakeResultListener {
	public abstract void onResult(boolean flag);
}
