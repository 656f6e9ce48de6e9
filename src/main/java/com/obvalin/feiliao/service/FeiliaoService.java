package com.obvalin.feiliao.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The background service, run in the app's ":service" process. Starting it brings that process
 * up, whose MainApp brings the main process back when it is gone; it offers no binding.
 */
public class FeiliaoService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }
}
