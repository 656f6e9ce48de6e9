/*
 * Declares a single no-argument update callback that implementers provide.
 */
package com.obvalin.feiliao.cache;

public interface Updatable {
	void update();
}
