/*
 * Bundles the settings, statistics, retry queue and sync state objects as public fields with no
 * behaviour; the empty constructor leaves each field null, so the creator must assign them before
 * use.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.settings.AppSettings;
import com.obvalin.feiliao.settings.FetionSettings;
import com.obvalin.feiliao.settings.ReportSettings;
import com.obvalin.feiliao.settings.ReportSettingsStore;
import com.obvalin.feiliao.settings.RetryQueue;
import com.obvalin.feiliao.settings.UserSettings;
import com.obvalin.feiliao.settings.UserStatistics;
import com.obvalin.feiliao.settings.UserSyncState;

public final class ServiceHolder {
	public FetionSettings fetionSettings;
	public UserSettings userSettings;
	public RetryQueue retryQueue;
	public AppSettings appSettings;
	public UserStatistics userStatistics;
	public ReportSettings reportSettings;
	public UserSyncState userSyncState;
	public ReportSettingsStore reportSettingsStore;

	public ServiceHolder() {
	}
}
