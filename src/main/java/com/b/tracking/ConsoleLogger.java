/*
 * Prints events to standard output after an "[INFO] " prefix, skipping a null message or detail.
 */
package com.b.tracking;

public final class ConsoleLogger extends EventHandler
{
  @Override
  public final synchronized void onEvent(String message, Object detail)
  {
    System.out.print("[INFO] ");
    if (message != null)
      System.out.println(message);
    if (detail != null)
    {
      String text = detail.toString();
      System.out.println(text);
    }
  }
}
