package com.obvalin.felio.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.EventDispatcher;
import com.obvalin.feiliao.callback.EventListener;
import com.obvalin.feiliao.ui.activity.logon.RegisterPreviousActivity;
import com.obvalin.feiliao.ui.activity.main_frame.MainContainerActivity;

/**
 * The app's entry screen, also opened by its notifications. Once startup has run (StartupTask
 * ends with event 3) it goes on to the main screen, handing on the extras it was started with,
 * when an account is stored, and to the logon screen when none is. A start after Exit clears the
 * exit state that AppCore.exitApp stored, so the main screen logs on again.
 */
public class LauncherActivity extends Activity implements EventListener
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (AppCore.startupDone) {
            forward();
        } else {
            // Events run on the main thread, so the one ending startup arrives after this.
            EventDispatcher.getInstance().addListener(this);
        }
    }

    @Override
    public void onEvent(int eventId, int status, Object data)
    {
        if (eventId == 3 && status == 1048577) {
            EventDispatcher.getInstance().removeListener(this);
            forward();
        }
    }

    @Override
    protected void onDestroy()
    {
        EventDispatcher.getInstance().removeListener(this);
        super.onDestroy();
    }

    private void forward()
    {
        Intent intent = new Intent();
        if (AppCore.getInstance().settings.hasAccount()) {
            AppCore.getInstance().settings.setExitState(false);
            intent.setClass(this, MainContainerActivity.class);
            // An open main screen gets the extras through onNewIntent.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                intent.putExtras(extras);
            }
        } else {
            intent.setClass(this, RegisterPreviousActivity.class);
        }
        startActivity(intent);
        finish();
    }
}
