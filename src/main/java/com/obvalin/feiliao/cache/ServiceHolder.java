package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.settings.AppSettings;
import com.obvalin.feiliao.settings.ClientSettings;
import com.obvalin.feiliao.settings.ReportSchema;
import com.obvalin.feiliao.settings.ReportSettingsStore;
import com.obvalin.feiliao.settings.RetryQueue;
import com.obvalin.feiliao.settings.UserSettings;
import com.obvalin.feiliao.settings.UserStatistics;
import com.obvalin.feiliao.settings.UserSyncState;

/**
 * Holds settings stores as public fields. The constructor leaves every field null.
 */
public final class ServiceHolder {
	public ClientSettings groupStore;
	public UserSettings cardStore;
	public RetryQueue videoStore;
	public AppSettings albumStore;
	public UserStatistics chatStore;
	public ReportSchema fileStore;
	public UserSyncState sessionStore;
	public ReportSettingsStore imageStore;

	public ServiceHolder() {
	}
}
