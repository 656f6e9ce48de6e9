/*
 * Starts the navigation fetch only when the network status is not busy, acquiring the wake lock
 * that GetNavCallback releases; when busy it does nothing.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.activity.logon.LogonNetwork;

final class NavWakeRunnable
  implements Runnable
{
  final NavTaskScheduler owner;

  NavWakeRunnable(NavTaskScheduler scheduler)
  {
    this.owner = scheduler;
  }

  @Override
  public final void run()
  {
    if (!(AppCore.networkStatus.isBusy()))
    {
      this.owner.navTask.wakeLock.acquire();
      LogonNetwork.executeTask(this.owner.navTask);
    }
  }
}
