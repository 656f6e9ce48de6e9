/*
 * Shows one emoticon package's details and keeps its download and install controls in step with
 * events. onCreate binds the views and reads the package id from the launching intent; it closes
 * the screen if the extra is absent. Otherwise it passes bindPackage the installed copy if there
 * is one, or else the shop-list entry. bindPackage fills the fields, attaches or creates a
 * DownloadTask, lays out the buttons by status, and shows the description image or requests it.
 * onEvent then updates the same views and the shared currentPackage as network, download, image
 * and install events arrive, and saves status changes through the package manager.
 */
package com.obvalin.feiliao.ui.activity.faceshop;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.DownloadTask;
import com.obvalin.feiliao.cache.EmoticonDownloader;
import com.obvalin.feiliao.cache.EmoticonPackageManager;
import com.obvalin.feiliao.cache.PackageChunkListener;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.io.IOException;
import java.util.Objects;

public class EmoticonPackageDetailActivity extends BaseActivity
{
    private static final String TAG = EmoticonPackageDetailActivity.class
            .getSimpleName();

    private TextView titleView = null;
    private ImageView backButton = null;
    private ImageView bigThumbView = null;
    private ImageView descriptionImageView = null;
    private TextView nameView = null;
    private TextView developerView = null;
    private TextView fileSizeView = null;
    private TextView validityDateView = null;
    private TextView descriptionTextView = null;
    private TextView progressInfoView = null;
    private RelativeLayout descImgLoadingLayout = null;

    /**
     * These fields are package-private, unlike the private views, so other classes in this package
     * can reach them through the activity reference passed to the click listener.
     */
    Button downloadButton = null;
    RelativeLayout downloadLayout = null;
    Button controlButton = null;
    TextView controlInfoView = null;
    private ProgressBar progressBar = null;
    private ProgressBar descImgLoadingBar = null;

    /**
     * Stays 0 until onCreate reads the intent. It becomes -1 only if the extra exists under a type
     * other than long. Event handlers compare incoming ids against it.
     */
    private long packageId = 0;

    /**
     * Set once by bindPackage. Every onEvent branch that reads or changes a status uses this
     * object, so events must not be handled before onCreate has bound it.
     */
    EmoticonPackage currentPackage = null;
    EmoticonPackageManager emoticonManager = null;
    EmoticonDownloader downloadTaskManager = null;
    DownloadTask packageDownloader;

    /**
     * A single listener instance serves both the download button and the control button.
     */
    private View.OnClickListener clickListener = new EmoticonPackageDetailClickListener(
            this);

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emoticon_package_detail);

        // The managers are fetched before any view work because bindPackage, called at the end of
        // onCreate, depends on both of them.
        this.emoticonManager = AppCore.getInstance().getEmoticonPackageManager();
        this.downloadTaskManager = AppCore.getInstance().getEmoticonDownloader();

        this.titleView = (TextView) this
                .findViewById(R.id.main_top_center_controller);
        this.backButton = (ImageView) this
                .findViewById(R.id.main_top_left_controller);
        backButton.setBackgroundResource(R.drawable.common_back_selector);
        backButton
                .setOnClickListener(new EmoticonPackageDetailFinishListener(
                        this));
        ((ImageView) this.findViewById(R.id.main_top_right_controller))
                .setVisibility(View.INVISIBLE);

        this.bigThumbView = (ImageView) this
                .findViewById(R.id.emoticon_package_big_thumb);
        this.descriptionImageView = (ImageView) this
                .findViewById(R.id.emoticon_package_description_img);
        this.nameView = (TextView) this.findViewById(R.id.emoticon_package_name);
        this.developerView = (TextView) this
                .findViewById(R.id.emoticon_package_developer);
        this.fileSizeView = (TextView) this
                .findViewById(R.id.emoticon_package_filesize);
        this.validityDateView = (TextView) this
                .findViewById(R.id.emoticon_package_validity_date);
        this.descriptionTextView = (TextView) this
                .findViewById(R.id.emoticon_package_description_text);
        this.progressInfoView = (TextView) this
                .findViewById(R.id.emoticon_package_download_progress_info);
        this.downloadButton = (Button) this
                .findViewById(R.id.emoticon_package_download_btn);
        this.downloadLayout = (RelativeLayout) this
                .findViewById(R.id.emoticon_package_download_layout);
        this.controlButton = (Button) this
                .findViewById(R.id.emoticon_package_download_control_btn);
        this.controlInfoView = (TextView) this
                .findViewById(R.id.emoticon_package_download_control_info);
        this.progressBar = (ProgressBar) this
                .findViewById(R.id.emoticon_package_progressbar);
        this.descImgLoadingLayout = (RelativeLayout) this
                .findViewById(R.id.descimg_loading_layout);
        this.descImgLoadingBar = (ProgressBar) this
                .findViewById(R.id.emoticon_package_descimg_loading);

        Intent intent = this.getIntent();
        // Without the id extra there is nothing to show, so the activity finishes instead of
        // binding.
        if (intent != null && intent.hasExtra("emoticon_package_id"))
        {
            this.packageId = intent.getLongExtra("emoticon_package_id", -1);
            // The installed record is preferred. The shop-list entry is used only when no
            // installed package has this id.
            EmoticonPackage p = emoticonManager
                    .findInstalledPackage(this.packageId);
            if (p != null)
            {
                this.bindPackage(p);
            } else
            {
                this.bindPackage(this.emoticonManager
                        .findPackageInList(this.packageId));
            }
        } else
        {
            this.finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Makes p the current package, then derives the whole visible state from it: the text fields,
     * the button layout for its status, the big icon, and the description image. It may also write
     * the found preview path back to the manager and start an image request.
     */
    private void bindPackage(EmoticonPackage p)
    {
        this.currentPackage = p;

        // An existing task for this package is reused, so a download already running keeps its
        // state. Objects.requireNonNull throws NullPointerException if the downloader is null,
        // instead of building a task around it.
        this.packageDownloader = downloadTaskManager.findTask(p);
        if (this.packageDownloader == null)
        {
            this.packageDownloader = new DownloadTask(
                    Objects.requireNonNull(downloadTaskManager), p);
        }
        // The package manager is set as the callback every time, whether the task was found or
        // newly made.
        this.packageDownloader
                .setCallback(emoticonManager);

        this.titleView.setText(p.getName());
        this.nameView.setText(p.getName());
        this.developerView.setText(p.getDeveloper());
        this.fileSizeView.setText(getString(R.string.image_view_filesize)
                + FileUtils.formatFileSize(p.getTotalSize()));
        // The description text view shows the package's version string with surrounding whitespace
        // trimmed.
        this.descriptionTextView.setText(p.getVersion().trim());

        // 不显示 validityDate
        this.validityDateView.setVisibility(View.GONE);
        this.downloadButton.setOnClickListener(this.clickListener);
        this.controlButton.setOnClickListener(this.clickListener);

        // 更新下载状态
        if (this.currentPackage.getStatus() == 8)
        {
            this.downloadButton
                    .setText(getString(R.string.emoticon_downloaded));
            this.downloadButton.setTextColor(this.getResources().getColor(
                    R.color.emoticon_packagebean_install_ok));
            this.downloadButton
                    .setBackgroundResource(R.drawable.bigbutton_disabled);
            this.downloadButton.setClickable(false);
        } else
        {
            // Statuses 1, 2, 3 and 5 hide the download button, show the progress layout, and draw
            // progress from the checked chunks. The control button is selected for 1 and 2 and
            // unselected for 3 and 5.
            switch (this.currentPackage.getStatus())
            {
            case 1:
                this.downloadButton.setVisibility(View.GONE);
                this.downloadLayout.setVisibility(View.VISIBLE);
                this.controlInfoView
                        .setText(R.string.emoticon_download_wait);
                this.controlButton.setSelected(true);
                showDownloadProgress();
                break;
            case 2:
                this.downloadButton.setVisibility(View.GONE);
                this.downloadLayout.setVisibility(View.VISIBLE);
                this.controlInfoView
                        .setText(R.string.emoticon_downloading);
                this.controlButton.setSelected(true);
                showDownloadProgress();
                break;
            case 3:
                this.downloadButton.setVisibility(View.GONE);
                this.downloadLayout.setVisibility(View.VISIBLE);
                this.controlInfoView
                        .setText(R.string.emoticon_download_pause);
                this.controlButton.setSelected(false);
                showDownloadProgress();
                break;
            case 5:
                this.downloadButton.setVisibility(View.GONE);
                this.downloadLayout.setVisibility(View.VISIBLE);
                this.controlInfoView
                        .setText(R.string.emoticon_download_failed);
                this.controlButton.setSelected(false);
                showDownloadProgress();
                break;
            // For statuses 4 and 7 the progress is drawn as complete without consulting chunks.
            // For example, a 2 MB package shows "2 MB/2 MB" in the formatter's style, the bar is
            // at 100, and the control button stops taking clicks.
            case 4:
            case 7:
                this.downloadButton.setVisibility(View.GONE);
                this.downloadLayout.setVisibility(View.VISIBLE);
                this.controlInfoView
                        .setText(R.string.emoticon_package_install_action);
                this.controlButton.setSelected(true);
                this.controlButton.setClickable(false);
                this.progressInfoView.setText(FileUtils.formatFileSize(this.currentPackage
                        .getTotalSize())
                        + "/"
                        + FileUtils.formatFileSize(this.currentPackage.getTotalSize()));
                this.progressBar.setProgress(100);
                break;
            // Status 6 keeps the plain download button visible and relabels it for the new
            // package.
            case 6:
                this.downloadButton.setText(getString(R.string.emoticon_download_newpackage));
                break;
            default:
                break;
            }
        }

        // The big icon is decoded only when a stored path exists on disk; otherwise the layout's
        // default image stays.
        if (!TextUtils.isEmpty(p.getLocalIconPath())
                && new File(p.getLocalIconPath()).exists())
            this.bigThumbView.setImageBitmap(BitmapUtils
                    .decodeFile(p.getLocalIconPath()));

        // With no stored path the image is looked for under a fixed name. For example, package id
        // 42 gives emoticonDescIconDir + "desc_image_42.png".
        String d_img_path = p.getLocalPreviewPath();
        if (TextUtils.isEmpty(d_img_path))
            d_img_path = AppPaths.emoticonDescIconDir + "desc_image_"
                    + p.getPackageId() + ".png";
        // The preview path may be the stored one or the derived default; either way it is used
        // only if the file is actually present.
        boolean exists = new File(d_img_path).exists();
        if (exists)
        {
            // When the file was found only under the derived name, that path is recorded on this
            // entry and, if an installed copy exists, on that copy too. Each record is saved
            // through updatePackageStatus, so later binds find the stored path directly.
            if (TextUtils.isEmpty(p.getLocalPreviewPath()))
            {
                p.setLocalPreviewPath(d_img_path);
                emoticonManager.updatePackageStatus(p, 1);
                EmoticonPackage update = emoticonManager
                        .findInstalledPackage(p.getPackageId());
                if (update != null)
                {
                    update.setLocalPreviewPath(d_img_path);
                    emoticonManager.updatePackageStatus(update, 0);
                }
            }
            // The spinner is hidden before the image is shown, so both are never visible together.
            this.descImgLoadingLayout.setVisibility(View.GONE);
            this.descImgLoadingBar.setVisibility(View.GONE);
            this.descriptionImageView.setImageBitmap(BitmapUtils
                    .decodeFile(d_img_path));
            this.descriptionImageView.setVisibility(View.VISIBLE);
        } else
        {
            // 当前没有下载描述图片,请求
            this.descriptionImageView.setVisibility(View.GONE);
            this.descImgLoadingLayout.setVisibility(View.VISIBLE);
            this.descImgLoadingBar.setVisibility(View.VISIBLE);
            // pendingIds holds package ids as strings and prevents a second request for the same
            // package while one is outstanding. The image is applied later when a code 23 event
            // with this id arrives.
            if (!emoticonManager.pendingIds
                    .contains(this.packageId + ""))
            {
                emoticonManager.pendingIds
                        .add(this.packageId + "");
                PackageChunkListener listenner = new PackageChunkListener();
                listenner.startChunk(this.packageId);
            }
        }
    }

    /**
     * Converts chunk progress into bytes and a percentage. Bytes are checked chunks times chunk
     * size, capped at the total because the last chunk can be shorter. For example, with a total
     * of 1000, a chunk size of 300 and 4 chunks checked, 1200 is capped to 1000. The bar uses
     * checked chunks * 100 / chunk count, so 3 of 4 chunks gives 75.
     */
    final void showDownloadProgress()
    {
        long total = this.currentPackage.getTotalSize();
        long packageDownloadedLength = this.currentPackage
                .getLocalProgressChecked() * this.currentPackage.getChunkSize();
        if (packageDownloadedLength > total)
            packageDownloadedLength = total;
        this.progressInfoView
                .setText(FileUtils.formatFileSize(packageDownloadedLength)
                        + "/" + FileUtils.formatFileSize(total));
        float f = (float) ((this.currentPackage.getLocalProgressChecked() * 100) / this.currentPackage
                .getChunkCount());
        this.progressBar.setProgress(Math.round(f));
    }

    /**
     * The base handler runs first; each case then acts only on the views and currentPackage of
     * this screen.
     */
    @Override
    public final void onEvent(int eventCode, int eventState, Object object)
    {
        super.onEvent(eventCode, eventState, object);
        switch (eventCode)
        {
        case 1: // 网络状态变化
            // For network types -1, 0 and 1 the running task is cancelled and the package is saved
            // with status 3, the state bindPackage shows as paused.
            if (AppCore.networkStatus.getType() == -1
                    || AppCore.networkStatus.getType() == 0
                    || AppCore.networkStatus.getType() == 1)
            {
                // 设置暂停
                this.downloadTaskManager
                        .cancel(this.packageDownloader);
                this.currentPackage
                        .setStatus(3);
                this.emoticonManager.updatePackageStatus(
                        this.currentPackage,
                        0);
            }
            break;
        case 18:
            // Code 18 carries an Object array of {package id, icon path}. The big icon is updated
            // only for this screen's id and a non-empty path.
            if (eventState == 0x00100003)
            {
                if (object instanceof Object[])
                {
                    Object arr[] = (Object[]) object;
                    long id = (long) arr[0];
                    if (id == this.packageId)
                    {
                        String path = (String) arr[1];
                        if (!TextUtils.isEmpty(path)) // 获取小表情包大图成功
                            this.bigThumbView.setImageBitmap(BitmapUtils
                                    .decodeFile(path));
                    }
                }
            }
            break;
        case 19: // 下载状态发生变化
            // The event object only selects the package by id. The status shown is read from
            // currentPackage, which the manager is expected to have updated.
            if (eventState == 0x00100003
                    && object instanceof EmoticonPackage
                    && ((EmoticonPackage) object).getPackageId() == this.currentPackage
                            .getPackageId())
            {
                int status = this.currentPackage.getStatus();
                switch (status)
                {
                // Status 6 restores the plain download button and reattaches the shared listener.
                case 6:
                    this.downloadButton.setVisibility(View.VISIBLE);
                    this.downloadLayout.setVisibility(View.GONE);
                    this.downloadButton.setText(getString(R.string.emoticon_download_newpackage));
                    this.downloadButton.setOnClickListener(this.clickListener);  
                    break;
                case 8:
                    break;
                default:
                    // Any other status takes its label from EmoticonPackageManager.getStatusText.
                    // Statuses 5 and 9 also unselect the control button.
                    this.controlInfoView.setText(EmoticonPackageManager
                            .getStatusText(this.currentPackage
                                    .getStatus()));
                    if (status == 5
                            || status == 9)
                    {
                        this.controlButton.setSelected(false);
                    }
                    break;
                }
            }
            break;
        case 22: // 获取描述图片失败
            // Code 22 hides the loading spinner and toasts. Unlike the 0x00100004 branch of code
            // 23 below, it does not leave the spinner running.
            if (eventState == 0x00100004)
            {
                this.descImgLoadingLayout
                        .setVisibility(View.GONE);
                this.descImgLoadingBar
                        .setVisibility(View.GONE);
                ToastUtils
                        .showLongResourceNow(R.string.toast_emoticon_shop_detail_fetch_descimg_failed);
            }
            break;
        case 23: // 获取描述图片结果
            if (eventState == 0x00100003)
            {
                if (object instanceof Object[])
                {
                    Object[] objs = (Object[]) object;
                    // The payload is {Long id, value}. A Float second element is ignored, and a
                    // String is taken as the downloaded image path and shown.
                    if (objs[0] instanceof Long
                            && (long) objs[0] == this.packageId)
                    {
                        if (objs[1] instanceof Float)
                            ;
                        else if (objs[1] instanceof String)
                        {
                            this.descImgLoadingLayout
                                    .setVisibility(View.GONE);
                            this.descImgLoadingBar
                                    .setVisibility(View.GONE);
                            String path = (String) objs[1];
                            this.descriptionImageView
                                    .setImageBitmap(BitmapUtils
                                            .decodeFile(path));
                            this.descriptionImageView
                                    .setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else if (eventState == 0x00100004)
            {
                ToastUtils
                        .showLongResourceNow(R.string.toast_emoticon_shop_detail_fetch_descimg_failed);
            }
            break;
        case 32:
            // A false flag saves the package as status 5, which bindPackage shows as failed, and
            // clears the control button's selection.
            if (object instanceof Boolean)
            {
                boolean b = (boolean) object;
                if (!b)
                {
                    this.currentPackage
                            .setStatus(5);
                    this.emoticonManager.updatePackageStatus(
                            this.currentPackage, 0);
                    this.controlButton.setSelected(false);
                    ToastUtils
                            .showLongResourceNow(R.string.toast_download_failed);
                    Logger.logErrorWithTag(
                            TAG,
                            "download emoticon zip failed because of authenticateCallBack failed ...");
                }
            }
        case 33: // 获取 fileInfo 的反馈
            if (eventState == 0x00100003)
            {
                ; // 不处理
            } else if (eventState == 0x00100004)
            {
                // On this state the package is saved as status 5. The server text is toasted and
                // logged only when it arrives as a String.
                this.currentPackage.setStatus(5);
                this.emoticonManager.updatePackageStatus(this.currentPackage, 0);
                this.controlButton.setSelected(false);
                if (object instanceof String)
                {
                    ToastUtils.showLongTextNow((String) object);
                    Logger.logErrorWithTag(
                            TAG,
                            "download emoticon zip failed because of getFileInfoCallBack failed ... and respone from server is "
                                    + (String) object);
                }
            }
            break;
        case 34:
            // Code 34 switches a matching package to the progress layout. The label is set for
            // statuses 2 and 1 only; other statuses keep the previous text.
            if (object instanceof EmoticonPackage
                    && this.currentPackage.getPackageId() == ((EmoticonPackage) object).getPackageId())
            {
                this.downloadButton.setVisibility(View.GONE);
                this.downloadLayout.setVisibility(View.VISIBLE);
                if (this.currentPackage.getStatus() == 2)
                {
                    this.controlInfoView
                            .setText(R.string.emoticon_downloading);
                } else if (this.currentPackage.getStatus() == 1)
                {
                    this.controlInfoView
                            .setText(R.string.emoticon_download_wait);
                }
                this.controlButton.setSelected(true);
                showDownloadProgress();
            }
            break;
        case 35:
            showDownloadProgress();
            break;
        case 36:
            if (object instanceof Boolean)
            {
                // A true result marks the download paused. The rounded percentage is stored as the
                // local sequence (3 of 4 chunks gives 75), and status 3 is saved.
                boolean res = (boolean) object;
                if (res)
                {
                    this.controlInfoView
                            .setText(R.string.emoticon_download_pause);
                    this.controlButton.setSelected(false);
                    float progress = currentPackage.getLocalProgressChecked() * 100
                            / currentPackage.getChunkCount();
                    currentPackage.setLocalSequence(Math.round(progress));
                    this.currentPackage
                            .setStatus(3);
                    this.emoticonManager.updatePackageStatus(
                            this.currentPackage,
                            0);
                }
            }
            break;
        case 37: // 下载完成
            // Code 37 shows full progress regardless of chunk counts and makes the control button
            // stop taking clicks, matching the status 4 and 7 layout in bindPackage.
            this.controlInfoView
                    .setText(R.string.emoticon_package_install_action);
            progressInfoView.setText(FileUtils.formatFileSize(this.currentPackage
                    .getTotalSize())
                    + "/"
                    + FileUtils.formatFileSize(this.currentPackage.getTotalSize()));
            this.progressBar.setProgress(100);
            this.controlButton.setClickable(false);
            break;
        case 38 :
            if (eventState == 0x00100003)
            {
                if (object instanceof String && ((String) object).equals("wifi_ok"))
                {
                    this.currentPackage
                            .getStatus();
                }
            }
            break;
        case 39 :
            // The message is shown only if it is a String, but the task is cancelled and status 3
            // saved in every case.
            if (object instanceof String)
            {
                ToastUtils.showLongTextNow((String) object);
            }
            this.downloadTaskManager
                    .cancel(this.packageDownloader);
            this.currentPackage
                    .setStatus(3);
            this.emoticonManager.updatePackageStatus(
                    this.currentPackage,
                    0);
            break;
        case 40: // 当前这个表情包下架了
            // Code 40 names the withdrawn package in a toast and leaves only a disabled download
            // button.
            if (eventState == 0x00100001 && object instanceof EmoticonPackage)
            {

                EmoticonPackage undercarriaged = (EmoticonPackage) object;

                ToastUtils.showLongTextNow(getString(
                        R.string.toast_emoticon_shop_detail_undercarriage,
                        undercarriaged.getName()));
                this.downloadLayout.setVisibility(View.GONE);
                this.downloadButton.setVisibility(View.VISIBLE);
                this.downloadButton
                        .setBackgroundResource(R.drawable.bigbutton_disabled);
                this.downloadButton.setClickable(false);
            }
            break;
        case 41: // 表情包安装结果
            if (eventState == 0x00100003)
            {
                // An install result in state 0x00100003 gives the same disabled downloaded button
                // as status 8 in bindPackage.
                this.downloadLayout.setVisibility(View.GONE);
                this.downloadButton.setVisibility(View.VISIBLE);
                this.downloadButton
                        .setText(getString(R.string.emoticon_downloaded));
                this.downloadButton.setTextColor(this.getResources().getColor(
                        R.color.emoticon_packagebean_install_ok));
                this.downloadButton
                        .setBackgroundResource(R.drawable.bigbutton_disabled);
                this.downloadButton.setClickable(false);
            } else if (eventState == 0x00100004)
            {
                if (object != null)
                {
                    if (object instanceof IOException)
                    {
                        IOException ioe = (IOException)object;
                        // A full disk is recognised only from the message text: the trimmed
                        // English message "No space left on device", or one containing the Chinese
                        // phrase. Any other IOException shows no toast.
                        if(ioe.getMessage() != null && (ioe.getMessage().trim().equals("No space left on device") || ioe.getMessage().contains("空间不足"))){
                            //磁盘已满
                            ToastUtils.showLongResourceNow(R.string.welcome_sdcard_no_space);
                        }
                    }
                    else
                    {
                        ToastUtils
                                .showLongResourceNow(R.string.toast_emoticon_install_failed_redownload);
                    }
                }
                // After a failed install the package goes back to the manager's queue handling,
                // and the screen shows the download button again.
                this.emoticonManager.onQueued(this.currentPackage);
                this.downloadLayout.setVisibility(View.GONE);
                this.downloadButton.setVisibility(View.VISIBLE);
            }
        default:
            break;
        }
    }
}
