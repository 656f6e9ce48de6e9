package com.obvalin.feiliao.callback;

import android.content.Context;

import com.obvalin.feiliao.settings.UserSettings;

/**
 * Holds what the background service side works with: the application context and the current
 * user's settings. AppCore binds it once the settings are loaded.
 */
public final class ServiceProxy {
    private static ServiceProxy instance;

    private Context context;
    private UserSettings userSettings;

    private ServiceProxy() {
    }

    public static synchronized ServiceProxy getInstance() {
        if (instance == null) {
            instance = new ServiceProxy();
        }
        return instance;
    }

    public void bind(Context context, UserSettings userSettings) {
        this.context = context;
        this.userSettings = userSettings;
    }
}
