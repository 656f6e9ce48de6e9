/*
 * Panel for downloading and installing one emoticon package. bind finds or creates the package's
 * DownloadTask in the shared downloader, fills the icon, name, author, size text and progress bar,
 * attaches a new GifDownloadListener, and picks a display state from the package status. Download
 * events return through that listener as Runnables posted to contentView, which call the show
 * methods to set the button's selected and enabled flags and the state text. bind must run before
 * refresh or a button click, since both use downloadTask and emoticonPackage.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.DownloadTask;
import com.obvalin.feiliao.cache.EmoticonDownloader;
import com.obvalin.feiliao.ui.activity.faceshop.EmoticonPackage;
import com.obvalin.felio.R;

import java.math.BigDecimal;
import java.util.Objects;

public class SmileyPanelGifDownLoad extends LinearLayout
{
    /**
     * ARGB_4444 is set only by the two-argument constructor; otherwise the options keep their
     * defaults.
     */
    BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
    /**
     * MATCH_PARENT (-1) both ways, used to add the inflated content to this layout.
     */
    LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(-1, -1);

    SmileyPackageSelectListener listener;

    /**
     * Task for emoticonPackage, found in or created for downloader; null after release.
     */
    DownloadTask downloadTask;
    EmoticonPackage emoticonPackage;

    EmoticonDownloader downloader;
    LayoutInflater inflater;
    /**
     * Also the target GifDownloadListener posts its UI tasks to.
     */
    View contentView;
    LinearLayout rootLayout;
    ImageView iconView;
    TextView nameView;
    TextView authorView;
    TextView dataRatioView;
    TextView stateView;
    ProgressBar progressBar;
    Button downloadButton;
    RelativeLayout installLayout;
    ProgressBar installProgressBar;

    OnClickListener downloadClickListener = new GifDownloadClickListener(this);

    /**
     * Leaves inflater, downloader and every child view null, so bind and the show methods need the
     * two-argument constructor.
     */
    public SmileyPanelGifDownLoad(Context context)
    {
        super(context);
    }

    public SmileyPanelGifDownLoad(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;

        inflater = LayoutInflater.from(context);
        downloader = AppCore.getInstance().getEmoticonDownloader();
        // Inflated without a parent and then added with itemLayoutParams, so the root's own XML
        // layout params are not applied.
        contentView = inflater.inflate(R.layout.smiley_panel_gif_download, null);

        this.addView(contentView, itemLayoutParams);

        rootLayout = (LinearLayout) this.findViewById(R.id.smiley_panel_gif_download);
        iconView = (ImageView) this.findViewById(R.id.smiley_panel_gif_download_icon);
        nameView = (TextView) this.findViewById(R.id.smiley_panel_gif_download_name);
        authorView = (TextView) this.findViewById(R.id.smiley_panel_gif_download_author);
        dataRatioView = (TextView) this.findViewById(R.id.smiley_panel_gif_download_dataRatio);
        stateView = (TextView) this.findViewById(R.id.smiley_panel_gif_download_downloadState);
        progressBar = (ProgressBar) this.findViewById(R.id.smiley_panel_gif_download_progress);
        downloadButton = (Button) this.findViewById(R.id.smiley_panel_gif_download_downloadCtrl);
        installLayout = (RelativeLayout) this.findViewById(R.id.smiley_panel_gif_download_install);
        installProgressBar = (ProgressBar) this.findViewById(R.id.smiley_panel_gif_download_install_progress);
    }

    /**
     * Thresholds are strict, so 1024 prints "1024B" and 1048576 prints "1024.0K"; values are
     * rounded half up to two decimals, e.g. 1536 gives "1.5K" and 2621440 gives "2.5M".
     */
    private static String formatSize(long size)
    {
        if (size > 1024 * 1024)
        {
            double d = (double)((float)size / 1024 / 1024);
            BigDecimal b = new BigDecimal(d);

            return "" + b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "M";
        }
        else if (size > 1024)
        {
            double d = (double)((float)size / 1024);
            BigDecimal b = new BigDecimal(d);

            return "" + b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue() + "K";
        }
        else
        {
            return "" + size + "B";
        }
    }

    /**
     * Bytes done are chunk size times checked chunk count, capped at the total; e.g. 3 chunks of
     * 8192 against 20000 bytes gives 24576, capped to 20000, shown as "19.53K/19.53K".
     */
    static String progressText(EmoticonPackage emoticonPackage)
    {
        long total = emoticonPackage.getTotalSize();
        long progress = emoticonPackage.getChunkSize() * emoticonPackage.getLocalProgressChecked();

        if (progress >= emoticonPackage.getTotalSize())
        {
            progress = emoticonPackage.getTotalSize();
        }

        return formatSize(progress) + "/" + formatSize(total);
    }

    /**
     * Selected marks the task as queued or running, so the next click cancels it.
     */
    final void showDownloading()
    {
        downloadButton.setSelected(true);
        downloadButton.setEnabled(true);
        stateView.setText(R.string.emoticon_downloading);
    }

    /**
     * Disables the button and hands the package to the select listener, if one is set, so it can
     * display the installed package.
     */
    static void showInstalled(SmileyPanelGifDownLoad load)
    {
        load.downloadButton.setSelected(false);
        load.downloadButton.setEnabled(false);
        load.stateView.setText(R.string.emoticon_package_install_action_ok);

        if (load.listener != null)
        {
            load.listener.onSelected(load.emoticonPackage);
        }
    }

    /**
     * Same button flags as downloading; only the state text differs.
     */
    final void showWaiting()
    {
        downloadButton.setSelected(true);
        downloadButton.setEnabled(true);
        stateView.setText(R.string.emoticon_download_wait);
    }

    /**
     * Unselected so the next click enqueues the task again.
     */
    final void showPaused()
    {
        downloadButton.setSelected(false);
        downloadButton.setEnabled(true);
        stateView.setText(R.string.emoticon_download_pause);
    }

    /**
     * Refreshes the size text from current progress and leaves the progress bar untouched.
     */
    static void showDownloadFailed(SmileyPanelGifDownLoad load)
    {
        load.downloadButton.setSelected(false);
        load.stateView.setText(R.string.emoticon_download_failed);
        load.dataRatioView.setText(progressText(load.emoticonPackage));
        load.downloadButton.setEnabled(true);
    }

    /**
     * Clears the bar and size text and leaves the button clickable, so the package can be
     * downloaded again.
     */
    final void showInstallFailed()
    {
        downloadButton.setSelected(false);
        stateView.setText(R.string.toast_emoticon_install_failed_redownload);
        progressBar.setProgress(0);
        dataRatioView.setText("");
        downloadButton.setEnabled(true);
    }

    /**
     * The button stays disabled until the unzip result calls showInstalled or showInstallFailed.
     */
    final void showInstalling()
    {
        downloadButton.setSelected(false);
        downloadButton.setEnabled(false);
        stateView.setText(R.string.emoticon_package_install_action);
    }

    /**
     * Runs only while visible and only when the downloader still has a task for the package; it
     * takes the task's package info and rebinds, and bind attaches another listener in place of
     * the one set here.
     */
    public final void refresh()
    {
        if (this.getVisibility() == View.VISIBLE)
        {
            DownloadTask task = downloader.findTask(emoticonPackage);

            if (task != null)
            {
                this.emoticonPackage = task.getInfo();
                task.setCallback(new GifDownloadListener(this));
                this.bind(emoticonPackage);
            }
        }
    }

    public final void bind(EmoticonPackage emoticonPackage)
    {
        this.emoticonPackage = emoticonPackage;
        // An existing task wins: its package info replaces the argument, so the panel shows the
        // downloader's current progress and status.
        this.downloadTask = downloader.findTask(this.emoticonPackage);

        if (this.downloadTask == null)
        {
            this.downloadTask = new DownloadTask(Objects.requireNonNull(this.downloader), this.emoticonPackage);
        }
        else
        {
            this.emoticonPackage = this.downloadTask.getInfo();
        }

        // A missing or undecodable icon file yields null, which falls back to the default
        // thumbnail.
        Bitmap icon = BitmapFactory.decodeFile(this.emoticonPackage.getLocalIconPath(), decodeOptions);

        if (icon == null)
        {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.emoticon_package_detail_default_thumb, decodeOptions);
        }

        iconView.setBackgroundDrawable(new BitmapDrawable(icon));
        nameView.setText(this.emoticonPackage.getName());
        authorView.setText(this.emoticonPackage.getDeveloper());
        // The maximum is the total size in bytes cast to int, so progress values are byte counts
        // too.
        progressBar.setMax((int)this.emoticonPackage.getTotalSize());

        // Fall back to a default chunk size when none is set
        int chunkSize = this.emoticonPackage.getChunkSize();
        if (chunkSize <= 0)
        {
            // Writing it back keeps progressText and DownloadProgressTask working from the same
            // 8192 value.
            chunkSize = 8192;
            this.emoticonPackage.setChunkSize(chunkSize);
        }

        dataRatioView.setText(progressText(this.emoticonPackage));
        // E.g. 5 checked chunks of 8192 give 40960; unlike progressText this is not capped here,
        // and ProgressBar clamps it to its maximum.
        progressBar.setProgress(chunkSize * this.emoticonPackage.getLocalProgressChecked());
        downloadButton.setOnClickListener(downloadClickListener);
        downloadTask.setCallback(new GifDownloadListener(this));

        // Active packages show downloading for status 2 and waiting otherwise; inactive ones map 3
        // and 5 to paused, 7 to installing, 6 to the update text, and any other status to
        // install-failed.
        if (this.emoticonPackage.isActive())
        {
            if (this.emoticonPackage.getStatus() == 2)
            {
                showDownloading();
            }
            else
            {
                showWaiting();
            }
        }
        else if (this.emoticonPackage.getStatus() == 3 ||
            this.emoticonPackage.getStatus() == 5)
        {
            showPaused();
        }
        else if (this.emoticonPackage.getStatus() == 7)
        {
            showInstalling();
        }
        else if (this.emoticonPackage.getStatus() == 6)
        {
            // Same flags as showInstallFailed, but with the update text.
            downloadButton.setSelected(false);
            stateView.setText(R.string.toast_emoticon_for_update);
            progressBar.setProgress(0);
            dataRatioView.setText("");
            downloadButton.setEnabled(true);
        }
        else
        {
            showInstallFailed();
        }
    }

    public final void setListener(SmileyPackageSelectListener listener)
    {
        this.listener = listener;
    }

    /**
     * Keeps downloadTask, so a click still cancels or enqueues it, but no further UI updates
     * arrive until the next bind.
     */
    public final void detachListener()
    {
        if (this.downloadTask != null)
        {
            this.downloadTask.setCallback(null);
        }
    }

    /**
     * After this downloadTask is null, so bind must run again before the download button is used.
     */
    public final void release()
    {
        if (this.downloadTask != null)
        {
            this.downloadTask.setCallback(null);
            this.downloadTask = null;
        }
    }
}
