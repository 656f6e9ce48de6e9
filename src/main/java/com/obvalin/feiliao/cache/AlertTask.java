/*
 * Runnable that MessageNotifier posts to give a new-message alert. It reads the user settings when
 * it runs, then may play the ringtone and may vibrate.
 */
package com.obvalin.feiliao.cache;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.utils.system.SoundManager;

final class AlertTask
implements Runnable
{
    final MessageNotifier outer;

    AlertTask(MessageNotifier outer)
    {
        this.outer = outer;
    }

    @Override
    public final void run()
    {
        // The two flags are checked independently, so both the sound and the vibration can fire on
        // one run.
        if (AppCore.getInstance().getStorageManager().userSettings.voiceRemind)
            SoundManager.getInstance().playRingtone();
        if (AppCore.getInstance().getStorageManager().userSettings.shakeRemind)
            SoundManager.getInstance().vibrate();
    }
}
