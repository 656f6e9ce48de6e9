/*
 * Posted by GetNavCallback after a final failure to run NavTaskScheduler.checkNav again.
 */
package com.obvalin.feiliao.cache;

final class NavRetryRunnable
  implements Runnable
{
  final GetNavCallback owner;

  NavRetryRunnable(GetNavCallback callback)
  {
    this.owner = callback;
  }

  @Override
  public final void run()
  {
    this.owner.owner.checkNav();
  }
}
