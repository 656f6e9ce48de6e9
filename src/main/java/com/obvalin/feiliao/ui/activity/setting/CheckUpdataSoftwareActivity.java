/*
 * Drives the software-update screen through the PackageDownloader from getInstance(). onCreate
 * reads the downloader's state, retry count, progress and token to pick the ViewFlipper page and
 * the download controls to show, and registers an UpdateDownloadCallback so download events reach
 * this page. When nothing is downloading and the page was not opened in force mode, it shows a
 * cancelable progress dialog and runs a CheckUpdateResultTask through LogonNetwork. Button clicks
 * start, pause, resume or stop the download through the same downloader, and onDestroy removes the
 * listener again. With a retry count of 2, leaving by the back button or back key stops the
 * download and sets result code 983041 before finishing.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.engine.PackageDownloader;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.logon.LogonNetwork;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.system.AppUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

/**
 * 版本升级页面
 *
 */
public class CheckUpdataSoftwareActivity extends BaseActivity implements
		View.OnClickListener {

	ViewFlipper flipper = null;
	WebView webView = null;
	Button downloadButton;
	View downloadPanel = null;
	ProgressBar progressBar = null;
	Button pauseButton = null;
	private Button cancelButton = null;
	private ImageView backButton;
	private ImageView topRightController;
	private TextView titleView;
	Dialog checkingDialog;
	private boolean isForce = false; // 是否是从force升级页面进来的
	private TextView versionText = null;
	/**
	 * Set in onCreate; every state query and download command on this page goes through it.
	 */
	PackageDownloader updateManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_updata_software);

		this.updateManager = PackageDownloader.getInstance();

		backButton = (ImageView) findViewById(R.id.main_top_left_controller);
		topRightController = (ImageView) findViewById(R.id.main_top_right_controller);
		titleView = (TextView) findViewById(R.id.main_top_center_controller);

		if (topRightController != null) {
			topRightController.setVisibility(View.INVISIBLE);
		}
		String text = getString(R.string.check_updates);

		if (titleView != null) {
			titleView.setText(text);
		}
		// Unlike the other two title-bar views, backButton is used without a null check, so the
		// layout has to contain main_top_left_controller.
		backButton.setBackgroundResource(R.drawable.common_back_selector);
		backButton.setOnClickListener(this);

		flipper = (ViewFlipper) findViewById(R.id.flipper);

		// 版本升级
		this.downloadPanel = findViewById(R.id.layout_check_updata_download_cotrol_panl);
		this.progressBar = (ProgressBar) findViewById(R.id.layout_check_updata_download_contorl_progress);
		this.pauseButton = (Button) findViewById(R.id.layout_check_updata_download_contorl_btn);
		// The download panel starts hidden; only the state 1 and 2 branches below, or a successful
		// click on the download button, make it visible.
		this.downloadPanel.setVisibility(View.GONE);
		this.pauseButton.setOnClickListener(this);

		// 需要取消下载按钮
		this.cancelButton = (Button) findViewById(R.id.layout_check_updata_download_contorl_btn_cancel);
		this.cancelButton.setOnClickListener(this);
		// 第一次下载(下载和否则按钮)
		this.downloadButton = (Button) findViewById(R.id.layout_check_updata_software_download);
		this.downloadButton.setOnClickListener(this);

		// 重新设置下载进度
		this.progressBar.setProgress(this.updateManager.getProgress());
		this.webView = (WebView) findViewById(R.id.webview);
		// JavaScript is enabled before any page is loaded into the WebView.
		this.webView.getSettings().setJavaScriptEnabled(true);

		// 是否是从force升级页面进来的
		this.isForce = getIntent().getBooleanExtra("isForce", false);

		this.versionText = (TextView) findViewById(R.id.layout_check_updata_software_version_number);
		this.versionText.setText(getString(R.string.version_number, AppUtils.getAppVersionName(this)));

		if (updateManager.getToken() != null) {

			// The downloader's token string is used directly as the URL; when it is null the
			// WebView stays empty.
			this.webView.loadUrl(updateManager.getToken());
		}

		this.webView.setWebViewClient(new CheckUpdateWebViewClient(this));

		// Page 2 is the default. The non-force check path leaves it showing, and in force mode a
		// retry count other than 0, 1 or 2 also keeps it.
		this.flipper.setDisplayedChild(2);
		// The callback is set each time the activity is created and cleared in onDestroy, so
		// download events are delivered to a live page.
		this.updateManager.setListener(new UpdateDownloadCallback(this));

		// 获取版本升级状态：未在下载(0, 3, 4)、下载中(1)、已暂停(2)
		if (this.updateManager.getState() == 0
				|| this.updateManager.getState() == 3
				|| this.updateManager.getState() == 4) {
			// 判断是否是从force升级进入页面
			if (!this.isForce) {
				// 检测是否有更新
				this.checkingDialog = DialogFactory.createProgressDialog(
						CheckUpdataSoftwareActivity.this, null,
						getString(R.string.updatasoftware_checkingupdate), true);
				this.checkingDialog.show();
				// The cancel listener is attached after show(); canceling the checking dialog is
				// handled by CheckUpdateCancelListener bound to this activity.
				this.checkingDialog.setOnCancelListener(new CheckUpdateCancelListener(this));
				// The update check is handed to LogonNetwork.executeTask as a
				// CheckUpdateResultTask bound to this activity.
				LogonNetwork
						.executeTask(new CheckUpdateResultTask(this, (byte) 0));
			} else {
				// In force mode no check is made and the retry count picks the page: 0 shows page
				// 0, 1 or 2 show page 1, and any other value keeps page 2.
				switch (this.updateManager.getRetryCount()) {
				case 0:
					this.flipper.setDisplayedChild(0);
					break;
				case 1:
					this.flipper.setDisplayedChild(1);
					break;
				case 2:
					this.flipper.setDisplayedChild(1);
					break;
				}
			}
		} else if (this.updateManager.getState() == 1) {
			// Download in progress: the panel is shown, the first download button is hidden and
			// the toggle is labelled pause.
			this.flipper.setDisplayedChild(1);
			this.downloadPanel.setVisibility(View.VISIBLE);
			this.downloadButton.setVisibility(View.GONE);
			this.pauseButton.setText(R.string.pause);
		} else if (this.updateManager.getState() == 2) {
			// Paused: same layout as state 1, but the toggle is labelled download so that pressing
			// it resumes.
			this.flipper.setDisplayedChild(1);
			this.downloadPanel.setVisibility(View.VISIBLE);
			this.downloadButton.setVisibility(View.GONE);
			this.pauseButton.setText(R.string.download);
		}

	}

	@Override
	protected void onDestroy() {
		// The downloader comes from getInstance() and is not owned by this activity, so the
		// listener is removed to stop callbacks into a destroyed page.
		this.updateManager.setListener(null);

		super.onDestroy();
	}

	/**
	 * Shows the install confirmation only when step is non-zero and the downloader reports the
	 * package as downloaded; step 0 or an unfinished download does nothing. The answer goes to
	 * CheckUpdateDialogCallback.
	 */
	public final void promptInstall(int step) {
		if (step != 0) {
			if (this.updateManager.isDownloaded()) {
				DialogFactory.showCustomConfirmDialog(this,
						getString(R.string.updatasoftware_downloadfinish),
						getString(R.string.updatasoftware_isinstall),
						getString(R.string.ok), getString(R.string.cancel),
						new CheckUpdateDialogCallback(this));

			}
		}
	}

	@Override
	public void onClick(View view) {
		if (view.equals(backButton)) {
            // Retry count 2 means leaving also stops the download and reports result 983041 to the
            // caller; otherwise the page just closes and the download keeps its state.
            if(this.updateManager.getRetryCount()==2){
            	this.updateManager.stopDownload();
            	this.setResult(983041);
                this.finish();
            }else{
            	this.finish();
            }
		} else if (view.equals(this.downloadButton)) {
			// Without a network only a toast is shown, and the download button stays visible.
			if(AppCore.networkStatus.isNetworkUnavailable()){
				ToastUtils.showLongResource(R.string.badNet);
			}else{
				// The download target is read back from the downloader's own host, port and
				// package name.
				this.updateManager.startDownload(this.updateManager.getHost(),
						this.updateManager.getPort(),
						this.updateManager.getPackageName());
				this.downloadPanel.setVisibility(View.VISIBLE);
				this.downloadButton.setVisibility(View.GONE);
				this.pauseButton.setText(R.string.pause);
			}
		} else if (view.equals(this.pauseButton)) {
			// The toggle acts on the current state: state 1 pauses, state 2 resumes if the network
			// is up, and any other state only hides the download button.
			this.downloadButton.setVisibility(View.GONE);
			if (this.updateManager.getState() == 1) {
				this.updateManager.pauseDownload();
				this.downloadPanel.setVisibility(View.VISIBLE);
				this.pauseButton.setText(R.string.download);
			} else if (this.updateManager.getState() == 2) {
				if(AppCore.networkStatus.isNetworkUnavailable()){
					ToastUtils.showLongResource(R.string.badNet);
				}else{
					this.updateManager.resumeDownload();
					this.downloadPanel.setVisibility(View.VISIBLE);
					this.pauseButton.setText(R.string.pause);
				}
			}
		} else if (view.equals(this.cancelButton)) {
			// Cancel stops the download and returns to page 1 with the first download button shown
			// again, so a new download starts from that button.
			this.updateManager.stopDownload();
			this.flipper.setDisplayedChild(1);
			this.downloadPanel.setVisibility(View.GONE);
			this.downloadButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key mirrors the back button, including the stop and result code for retry count
		// 2, and returns true to consume the event; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(this.updateManager.getRetryCount()==2){
            	this.updateManager.stopDownload();
            	this.setResult(983041);
            }
			this.finish();

		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}

}
