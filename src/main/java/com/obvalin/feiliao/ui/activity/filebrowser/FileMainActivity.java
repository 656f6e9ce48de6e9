/*
 * Shows the file-category entry screen: pictures, SD card, documents, applications, audio and
 * video tiles, all handled by one click listener. When started with the isCloudFile extra, the SD
 * card tile is hidden. A result from the screen it launches with request code 0 is passed back to
 * this activity's caller when it is RESULT_OK or 1, and the activity then finishes. Forwarding a
 * result or pressing Back starts a background thread running FileMainStartRunnable.
 */
package com.obvalin.feiliao.ui.activity.filebrowser;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.dialog.TitleBar;
import com.obvalin.feiliao.ui.dialog.TitleBarFactory;
import com.obvalin.felio.R;

public class FileMainActivity extends BaseActivity {

	RelativeLayout picLayout = null;
	RelativeLayout sdCardLayout = null;
	RelativeLayout docLayout = null;
	RelativeLayout appLayout = null;
	RelativeLayout audioLayout = null;
	RelativeLayout videoLayout = null;

	boolean isCloudFile = false;

	/**
	 * One listener serves all six tiles.
	 */
	View.OnClickListener clickListener = new FileMainClickListener(this);

    /**
     * Each call starts a new thread. Nothing stops two calls from running at the same time.
     */
    private void clearFileCacheAsync() {
        new Thread(new FileMainStartRunnable(this)).start();
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 is handled. Other codes, and result codes other than RESULT_OK and
		// 1, are ignored.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {

				// The returned Intent is passed through unchanged, so the caller receives what the
				// picker produced.
				setResult(RESULT_OK, data);
				finish();
                clearFileCacheAsync();
			}

			if (resultCode == 1) {
				// Result code 1 is forwarded the same way as RESULT_OK, with the same data.
				setResult(1, data);
				finish();
                clearFileCacheAsync();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.file_main_activity);

		picLayout = (RelativeLayout) findViewById(R.id.layout_file_main_pic);
		sdCardLayout = (RelativeLayout) findViewById(R.id.layout_file_main_sdcard);
		docLayout = (RelativeLayout) findViewById(R.id.layout_file_main_doc);
		appLayout = (RelativeLayout) findViewById(R.id.layout_file_main_application);
		audioLayout = (RelativeLayout) findViewById(R.id.layout_file_main_audio);
		videoLayout = (RelativeLayout) findViewById(R.id.layout_file_main_video);

        // The media pager is reset only when AppCore has one.
        if(null != AppCore.getInstance().getMediaPager()) {
            AppCore.getInstance().getMediaPager().reset();
        }
		
		picLayout.setOnClickListener(clickListener);
		sdCardLayout.setOnClickListener(clickListener);
		docLayout.setOnClickListener(clickListener);
		appLayout.setOnClickListener(clickListener);
		audioLayout.setOnClickListener(clickListener);
		videoLayout.setOnClickListener(clickListener);
		Intent intent = getIntent();
		if(intent != null){
			// The extra defaults to false, so the SD card tile stays visible unless the caller
			// asks for cloud files.
			isCloudFile = intent.getBooleanExtra("isCloudFile", false);
			if(isCloudFile){
				sdCardLayout.setVisibility(View.GONE);
			}
		}
		TitleBar titleBar = TitleBarFactory.create(this, R.string.title_file);
		themedView = titleBar;
		titleBar.showBackButton();
		titleBar.setActionListener(new FileMainFinishCallback(this));		
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {			
            // The thread starts and Back still reaches the base class, so the activity closes as
            // usual.
            clearFileCacheAsync();
		}
		return super.onKeyDown(keyCode, event);
	}
}
