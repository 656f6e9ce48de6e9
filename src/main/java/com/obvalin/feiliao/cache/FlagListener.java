/*
 * Receives the boolean outcome that ContactStore forwards from flag update and clear replies.
 */
package com.obvalin.feiliao.cache;

public interface FlagListener
{
	void onFlag(boolean result);
}
