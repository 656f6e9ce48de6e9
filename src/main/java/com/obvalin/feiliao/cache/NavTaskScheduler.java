/*
 * Eagerly created singleton whose checkNav either connects with stored navigation or requests a
 * new fetch. checkNav acts only when an account exists, the user has not exited, and an event
 * manager is present and not connecting. It connects when navigation is valid and posts
 * NavWakeRunnable to the main-looper handler when it is not.
 */
package com.obvalin.feiliao.cache;

import android.os.Handler;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.settings.AccountSettings;

import java.util.Calendar;
import java.util.TimeZone;

public final class NavTaskScheduler
{
  private static NavTaskScheduler instance = new NavTaskScheduler();

  Handler handler = null;
  GetNavCallback navTask = null;

  private NavTaskScheduler()
  {
    this.handler = new Handler(AppCore.getInstance().getApplication().getMainLooper());
    this.navTask = new GetNavCallback(this);
  }

  public static NavTaskScheduler getInstance()
  {
    return instance;
  }

	public final void restart()
	{
		AccountSettings testUI = AppCore.getInstance().settings;
		// The backup must be taken before clearNavigation empties the settings it reads.
		this.navTask.saveNav();
		testUI.clearNavigation();
	}

  public final void checkNav()
  {
	  AccountSettings testUI = AppCore.getInstance().settings;
	  if ((!(testUI.exitState)) && (testUI.hasAccount()))
	  {
	    if ((AppCore.getInstance().getEventManager() != null) && (!(AppCore.getInstance().getEventManager().isConnecting())))
	    {
	      // A set flag is consumed once: it is switched off and the navigation is backed up and
	      // cleared before the checks below.
	      if (AppCore.enabled)
	      {
	        AppCore.enabled = (!(AppCore.enabled));
	        restart();
	      }
	      AppCore.getInstance().getEventManager().initClient();
	      
	      testUI = AppCore.getInstance().settings;
	      if (testUI.hasAccount())
	      {
	        if (!(testUI.isNavigationInvalid()))
	        {
	          // The connection starts with the current navigation before the day check, which may
	          // then clear it so that a fetch is posted below.
	          AppCore.getInstance().getEventManager().executeConnect();
	          // Field 6 is DAY_OF_YEAR in GMT. Navigation fetched on a different GMT day is backed
	          // up and cleared. The same day in another year also counts as a different day.
	          Calendar fetched  = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	          fetched .setTimeInMillis(testUI.navGetTime);
	          Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
	          now.setTimeInMillis(System.currentTimeMillis());
	          if ((fetched .get(Calendar.DAY_OF_YEAR)!= now.get(Calendar.DAY_OF_YEAR)) || (fetched .get(Calendar.YEAR) != now.get(Calendar.YEAR)))
	          {
	            this.navTask.saveNav();
	            testUI.clearNavigation();
	          }
	        }
	        if (testUI.isNavigationInvalid())
	        {
	          this.handler.post(new NavWakeRunnable(this));
	        }
	      }
	    }
	  }
  }
}
