/*
 * Discards every event; ServiceHub uses it as the default logger.
 */
package com.b.tracking;

public final class NullLogger extends EventHandler
{
  @Override
  public final void onEvent(String message, Object detail)
  {
    //do nothing
  }
}
