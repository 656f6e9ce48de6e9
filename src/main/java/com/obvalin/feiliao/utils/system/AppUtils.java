/*
 * Wraps package-manager and activity-manager queries about apps: reading this app's version name,
 * starting an installed package through its first resolved main activity, and deciding whether
 * this app's process is out of the foreground or the screen is locked. Each method is static and
 * keeps no state. Failures are printed and turned into a null or false result instead of being
 * thrown.
 */
package com.obvalin.feiliao.utils.system;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Iterator;
import java.util.List;

/**
 * App系统工具类
 * 
 *
 */
public final class AppUtils {
	
	/**
	 * 获取当前应用的版本名称
	 * 
	 * @return 返回应用的版本名称
	 */
	public static String getAppVersionName(final Context context) {
		// Stays null when the package manager cannot find this app's own package, so callers must
		// handle a null version name.
		String version = null;
		final PackageManager manager = context.getPackageManager();
		try {
			final String packageName = context.getPackageName();
			final PackageInfo info = manager.getPackageInfo(packageName, 0);
			version = info.versionName;
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 启动一个APP
	 * 
	 * @param context
	 *            上下文引用
	 * @param appPackageName
	 *            应用程序的包名称
	 * @return 应用已安装返回true
	 */
	public static boolean launchApp(final Context context, final String appPackageName) {
		boolean ret = false;
		try {
			// Throws NameNotFoundException for a package that is not installed, which skips the
			// launch and leaves ret false.
			final PackageInfo pi = context.getPackageManager().getPackageInfo(appPackageName, 0);
			final Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.setPackage(pi.packageName);
			// ACTION_MAIN restricted to the package resolves that package's main-action
			// activities; only the first match is launched, in whatever order the package manager
			// returns them.
			final List<ResolveInfo> apps = context.getPackageManager().queryIntentActivities(
					resolveIntent, 0);
			final Iterator<ResolveInfo> it = apps.iterator();
			final ResolveInfo ri = it.hasNext() ? it.next() : null;
			if (ri != null) {
				final String packageName = ri.activityInfo.packageName;
				final String className = ri.activityInfo.name;
				// An explicit component makes the intent target that exact activity rather than
				// letting the system choose among matches.
				final Intent intent = new Intent(Intent.ACTION_MAIN);
				final ComponentName cn = new ComponentName(packageName, className);
				intent.setComponent(cn);
				context.startActivity(intent);
			}
			// Set whenever the package info lookup succeeded, so true means installed even when no
			// activity matched and nothing was started.
			ret = true;
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 判断应用进程是否处于后台（非前台且非可见），或当前处于锁屏状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isAppInBackground(final Context context) {
		boolean inBackgroundOrLocked = false;
		final String packageName = context.getPackageName();
		final ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final KeyguardManager km = (KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE);
		if (am != null) {
			// only the first process of this package is checked
			final List<RunningAppProcessInfo> taskList = am
					.getRunningAppProcesses();
			for (final RunningAppProcessInfo proc : taskList) {
				// startsWith also matches secondary processes whose names begin with the package
				// name, such as package:remote.
				if (proc.processName.startsWith(packageName)) {
					// Any importance other than foreground or visible, such as service or cached,
					// counts as background.
					final boolean inBackground = proc.importance != RunningAppProcessInfo.IMPORTANCE_FOREGROUND
							&& proc.importance != RunningAppProcessInfo.IMPORTANCE_VISIBLE;
					// A locked keyguard counts as background even when the process itself is in
					// the foreground.
					final boolean locked = km.inKeyguardRestrictedInputMode();
					if (inBackground || locked) {
						inBackgroundOrLocked = true;
					}
					break;
				}
			}
		}
		return inBackgroundOrLocked;
	}
}
