/*
 * Handles completion of the navigation fetch that LogonNetwork.executeTask runs. A failed run is
 * retried under the wake lock; a success stores the fetched hosts and ports in AccountSettings
 * and, outside login mode 2, calls NavTaskScheduler.checkNav again. After the last failure it
 * restores the navigation that saveNav backed up, reconnects, or schedules NavRetryRunnable on the
 * scheduler's handler after 5 seconds. saveNav fills the backup fields before the scheduler clears
 * the settings, and clearNav empties them once they are used.
 */
package com.obvalin.feiliao.cache;

import android.os.PowerManager;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.EventDispatcher;
import com.obvalin.feiliao.settings.AccountSettings;
import com.obvalin.feiliao.ui.activity.logon.LogonNetwork;
import com.obvalin.feiliao.ui.activity.logon.RegisterResult;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.StringUtils;

final class GetNavCallback
  extends RegisterResult
{
  final NavTaskScheduler owner;
  /**
   * Reset to 2 only after a final failure; a success keeps the current count.
   */
  private int retriesLeft = 2;
  private String navHost = null;
  private int navPort = 0;
  /**
   * Holds the settings' cfsHost, and navType holds their cfsPort, in the order
   * setNavigationWithCfs takes them back.
   */
  private String navPath = null;
  private int navType = 0;
  private long navTime = 0L;

  /**
   * Acquired before each executeTask, here and in NavWakeRunnable, and released when the run
   * completes.
   */
  PowerManager.WakeLock wakeLock = 
    ((PowerManager)AppCore.getInstance().getSystemService("power"))
    .newWakeLock(1, "FinGetNav");

  GetNavCallback(NavTaskScheduler scheduler)
  {
    this.owner = scheduler;
  }

  private void clearNav()
  {
    this.navHost = null;
    this.navPort = 0;
    this.navPath = null;
    this.navType = 0;
    this.navTime = 0L;
  }

  public final void saveNav()
  {
	  AccountSettings testUI = AppCore.getInstance().settings;
    this.navHost = testUI.navHost;
    this.navPort = testUI.navPort;
    this.navPath = testUI.cfsHost;
    this.navType = testUI.cfsPort;
    this.navTime = testUI.navGetTime;
  }

  @Override
  public final void onComplete() {
    // Released first so that a retry's acquire does not add a second hold to the reference-counted
    // lock.
    if (this.wakeLock.isHeld()) {
      this.wakeLock.release();
    }
    // Example: starting from 2, a fetch runs up to three times before the failure branch.
    if ((!(this.succeeded)) && (this.retriesLeft > 0))
    {
      this.retriesLeft -= 1;
      this.wakeLock.acquire();
      LogonNetwork.executeTask(this);
    }
    else
    {
		AccountSettings testUI = AppCore.getInstance().settings;
      if (this.succeeded)
      {
        // Mode 2 only stores the update info and dispatches; it neither saves navigation nor calls
        // checkNav.
        if (this.loginMode == 2)
        {
          AppCore.getInstance().settings.setUpdateInfo(this.loginMode, this.accessToken);
          EventDispatcher.getInstance().dispatch(2, 1048577, null);
        }
        else
        {
          testUI.setNavigationWithCfs(this.host, this.port, this.serverHost, this.serverPort, System.currentTimeMillis());
          // The backup is emptied so that a later failure cannot restore navigation older than
          // this one.
          clearNav();
          if (this.loginMode == 1)
          {
            AppCore.getInstance().settings.setUpdateInfo(this.loginMode, this.accessToken);
            EventDispatcher.getInstance().dispatch(2, 1048577, null);
          }
          this.owner.checkNav();
        }
      }
      else {
        this.retriesLeft = 2;
        // Without an event manager the failure is only logged.
        if (AppCore.getInstance().getEventManager() != null) {
          if (AppCore.getInstance().getEventManager().isConnecting())
          {
            // While connecting, the backup is restored even when blank, and no reconnect is
            // started.
            testUI.setNavigationWithCfs(this.navHost, this.navPort, this.navPath, this.navType, this.navTime);
            clearNav();
            Logger.logDebugWithTag(ConnectionManager.TAG, new StringBuilder(String.valueOf(ConnectionManager.TAG)).append(" GetNavCallbackImpl Failed >> reSet Nav").toString());
          }
          else if (!(StringUtils.isBlank(this.navHost)))
          {
            testUI.setNavigationWithCfs(this.navHost, this.navPort, this.navPath, this.navType, this.navTime);
            clearNav();
            Logger.logDebugWithTag(ConnectionManager.TAG, new StringBuilder(String.valueOf(ConnectionManager.TAG)).append(" GetNavCallbackImpl Failed >> reSet Nav Host").toString());
            AppCore.getInstance().getEventManager().executeConnect();
          }
          else
          {
            // With no backup and no connection in progress, checkNav is retried after 5 seconds.
            Logger.logDebugWithTag(ConnectionManager.TAG, new StringBuilder(String.valueOf(ConnectionManager.TAG)).append(" GetNavCallbackImpl Failed >> reStart").toString());
            this.owner.handler.postDelayed(new NavRetryRunnable(this), 5000L);
          }
        }
        Logger.logDebugWithTag(ConnectionManager.TAG, new StringBuilder(String.valueOf(ConnectionManager.TAG)).append(" GetNavCallbackImpl Failed").toString());
      }
    }
  }
}
