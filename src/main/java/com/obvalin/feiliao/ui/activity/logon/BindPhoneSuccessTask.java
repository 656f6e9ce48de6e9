/*
 * Ends the bind flow on success. It stores the bound phone on the saved account and on the self
 * contact, returns RESULT_OK with a bind_result flag, confirms with a toast, closes both progress
 * views and then finishes.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.app.Activity;
import android.content.Intent;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Credentials;
import com.obvalin.feiliao.settings.AccountSettings;
import com.obvalin.felio.R;

final class BindPhoneSuccessTask implements Runnable
{

    private final BindPhoneCountdownCallback owner;

    BindPhoneSuccessTask(final BindPhoneCountdownCallback OWNER)
    {
        this.owner = OWNER;
    }

    @Override
    public final void run()
    {
        final AccountSettings settings = AppCore.getInstance().settings;
        Credentials account = settings.toAccount();
        account.setSessionId(this.owner.activity.boundPhone);
        // The phone is set on the Credentials object from toAccount, and setFromAccount writes
        // that object back into the settings.
        settings.setFromAccount(account);
        AppCore.getInstance().getSyncManager().getSelfContact().setPhoneNumber(this.owner.activity.boundPhone);
        AppCore.getInstance().getSyncManager().saveContact(AppCore.getInstance().getSyncManager().getSelfContact());
        final Intent intent = new Intent();
        intent.putExtra("bind_result", true);
        // Set before finish() so the calling activity's onActivityResult gets RESULT_OK with
        // bind_result true; no other shown bind task sets a result.
        this.owner.activity.setResult(Activity.RESULT_OK, intent);
        BindPhoneActivity.showToast(this.owner.activity.getString(R.string.bind_phone_successed));

        this.owner.activity.dismissCancelableProgress();
        this.owner.activity.dismissProgressDialog();

        this.owner.activity.finish();
    }

}
