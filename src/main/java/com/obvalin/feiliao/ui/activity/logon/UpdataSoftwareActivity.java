/*
 * Prompts the user to update the app. onCreate reads the update state and download URL from
 * AppCore's AccountSettings once, and onResume picks the message text from that state. The enter
 * button opens the URL in a viewer when the state is 0 or 1 and then closes the screen; the cancel
 * button just closes it.
 */
package com.obvalin.feiliao.ui.activity.logon;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.settings.AccountSettings;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.felio.R;

/**
 * 有新版本
 */
public class UpdataSoftwareActivity extends BaseActivity implements View.OnClickListener {
    private TextView messageView = null;
    private Button cancelButton = null;
    private Button enterButton = null;
    /**
     * Copied from settings.updateIndex in onCreate. A value of 1 selects the "old version"
     * message, and only 0 or 1 opens the download URL.
     */
    private int versionState = 0;
    private String downloadUrl = null;

    @Override
    public void onClick(View v) {
        if (v.equals(cancelButton)) {
            finish();
        } else if (v.equals(enterButton)) {

            // Any other state skips the viewer and only finishes.
            if (versionState == 0) {
                Uri uri = Uri.parse(downloadUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } else if (versionState == 1) {
                Uri uri = Uri.parse(downloadUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_updata_software);

        messageView = (TextView) findViewById(R.id.message_alert_content);
        cancelButton = (Button) findViewById(R.id.message_alert_cancel);
        enterButton = (Button) findViewById(R.id.message_alert_enter);

        cancelButton.setOnClickListener(this);
        enterButton.setOnClickListener(this);

        AccountSettings settings = AppCore.getInstance().settings;
        this.versionState = settings.updateIndex;
        this.downloadUrl = settings.updateUrl;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest intent; the fields are not reread, because
        // onCreate does not run again for a reused instance.
        setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The message is set again on each resume from the state read at creation.
        if (versionState == 1) {
            messageView.setText(R.string.updatasoftware_curversionoldisupdate);
        } else {
            messageView.setText(R.string.updatasoftware_curversionreleasedisdownloadupdate);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
