/*
 * Receives content shared from other apps and, for a logged-in account, passes it on to the chat
 * contact list. For a stream with no text, it resolves a file path and rejects missing, empty,
 * oversized or app-private files. It then records the path and an image-or-other type in static
 * fields; on other paths those statics keep their previous values. Every path through onCreate
 * finishes the activity.
 */
package com.obvalin.feiliao.ui.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.activity.chat.ChatContactListActivity;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

public class SharePicAndMoney extends Activity {

    /**
     * 2 for an image extension and 1 for any other file; it is static, so it holds across
     * instances.
     */
    public static int shareType = 0;
    public static String sharedFilePath = null;
    String sharedText = null;

    Handler handler = new Handler();

    protected void onCreate(Bundle savedInstanceState) {

        Intent transIntent = this.getIntent();
        sharedText = transIntent.getStringExtra(Intent.EXTRA_TEXT);
        // An exited or logged-out state closes the screen without forwarding.
        if (AppCore.getInstance().settings.isExited()) {
            this.finish();
        } else if (!AppCore.getInstance().settings.hasAccount()) {
            this.finish();
        } else {
            Uri path = (Uri) transIntent.getParcelableExtra(Intent.EXTRA_STREAM);

            // The path lookup runs only for a stream shared without text.
            if (path != null && StorageUtils.isNullOrEmpty(sharedText)) {
                Logger.logDebugWithTag("SharePicAndMoney",
                        "path=" + path.getPath());
                ContentResolver cr = this.getContentResolver();
                // For a content URI, the path is read from column 1 of the first row.
                Cursor cur = cr.query(path, null, null, null, null);
                if (cur != null) {
                    cur.moveToFirst();
                    sharedFilePath = cur.getString(1);
                    cur.close();
                } else {
                    int index = path.getPath().indexOf("file://");
                    if (index >= 0)
                        sharedFilePath = path.getPath().substring(
                                index + "file://".length());
                    else {
                        index = path.getPath().indexOf("file:/");
                        if (index >= 0)
                            sharedFilePath = path.getPath().substring(
                                    index + "file:/".length());
                        else
                            sharedFilePath = path.getPath();
                    }
                }

                // Takes the extension after the last dot: /sdcard/a.png gives png, and a name
                // without a dot yields the whole path.
                String postfix = sharedFilePath.substring(
                        sharedFilePath.lastIndexOf(".") + 1,
                        sharedFilePath.length());
                Pattern pattern = Pattern.compile("(jpg|gif|jpeg|bmp|png)");
                File sharedFile = new File(sharedFilePath);
                if (!sharedFile.exists()) {
                    finish();
                    // super.onCreate is still called on each early return, because the platform
                    // throws if onCreate ends without it.
                    super.onCreate(savedInstanceState);
                    return;
                }
                // Files inside the app's own data directory are not shared, and the stored path is
                // cleared first.
                if (isInAppDataDir(sharedFile)) {
                    sharedFilePath = null;
                    finish();
                    super.onCreate(savedInstanceState);
                    return;
                }
                if (sharedFile.length() == 0) {
                    Toast.makeText(this, R.string.basechat_dirisnull_resend,
                            Toast.LENGTH_LONG).show();
                    finish();
                    super.onCreate(savedInstanceState);
                    return;
                }
                // The limit is 10 MiB (10485760 bytes), and a file of exactly that size passes.
                if (sharedFile.length() > 10 * 1024 * 1024) {
                    Toast.makeText(
                            SharePicAndMoney.this,
                            R.string.basechat_filesize_outbound, 1)
                            .show();
                    finish();
                    super.onCreate(savedInstanceState);
                    return;
                }

                // The whole extension must match, so png gives type 2 and mp4 gives type 1.
                if (pattern.matcher(postfix).matches()) {
                    shareType = 2;
                } else {
                    shareType = 1;
                }

            }

            Intent intent = new Intent();
            intent.setClass(this, ChatContactListActivity.class);
            intent.putExtra("chat_contact_list_from_type",
                    983044);
            // The stream URI and the text are passed on unchanged, even when the path checks were
            // skipped.
            intent.putExtra("share_image_path", path);
            intent.putExtra("share_content", sharedText);
            intent.putExtra("chat_contact_list_data_type",
                    0);
            this.startActivity(intent);


            this.finish();
        }
        super.onCreate(savedInstanceState);
    }

    private boolean isInAppDataDir(File file) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            // Compares canonical paths so links and .. segments resolve first; a file counts as
            // inside when it equals the data directory or lies under it, such as dataDir plus
            // /files/x.
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // When a path can't be resolved, the file is treated as inside, which rejects the
            // share.
            return true;
        }
    }
}
