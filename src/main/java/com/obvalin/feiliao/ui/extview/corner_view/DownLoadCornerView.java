/*
 * Adds a download overlay on top of CornerView, inflated into the inherited container, and shows
 * one of its three children (an idle icon, a progress bar or a text label) according to the state
 * of a bound EmoticonItem. Callers construct the view and then call bindInfo. bindInfo stores the
 * item, sets the foreground from its icon, and picks the container background from its source
 * type, refreshing the overlay before or after that. updateStateView reads the stored item, so it
 * must not run before bindInfo has set one.
 */
package com.obvalin.feiliao.ui.extview.corner_view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.feiliao.ui.activity.chat.support.EmoticonItem;
import com.obvalin.feiliao.ui.activity.chat.support.MessageDirection;
import com.obvalin.feiliao.ui.activity.chat.support.DownloadState;
import com.obvalin.felio.R;

public class DownLoadCornerView extends CornerView {

    public DownLoadCornerView(Context context) {
        super(context);
        initDownloadView();
    }

    public DownLoadCornerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDownloadView();
    }

    public DownLoadCornerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDownloadView();
    }
    
    /**
     * Runs after the CornerView constructor has returned, so inflater and container are already
     * set by initView.
     */
    private void initDownloadView() {
        downloadView = inflater.inflate(R.layout.download_content, null);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        container.addView(downloadView, layoutParams);
        noneView = (ImageView)downloadView.findViewById(R.id.download_none);
        progressBar = (ProgressBar)downloadView.findViewById(R.id.download_progress);
        textView = (TextView)downloadView.findViewById(R.id.download_text);
    }
    
    /**
     * Each of the three known states shows the overlay with exactly one child visible. Any other
     * state hides the whole overlay and leaves the children's visibility as it was.
     */
    private void updateStateView() {
        if (info.state == DownloadState.noneDownload) {
            downloadView.setVisibility(View.VISIBLE);
            noneView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else if (info.state == DownloadState.downloading) {
            downloadView.setVisibility(View.VISIBLE);
            noneView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            textView.setVisibility(View.GONE);
        } else if (info.state == DownloadState.loadMore) {
            downloadView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            noneView.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        } else {
            downloadView.setVisibility(View.GONE);
        }
    }
    
    public final ImageView getNoneView() {
        return noneView;
    }
    
    public final TextView getTextView() {
        return textView;
    }
    
    /**
     * Local items use their progress field as a drawable resource id for the container background.
     * Other items have the image file at path decoded and wrapped as the background. A null icon
     * leaves the foreground background unchanged.
     */
    public final void bindInfo(EmoticonItem info) {
        this.info = info;
        
        if (this.info.icon != null) {
            foregroundContainer.setBackgroundDrawable(this.info.icon);
        }
        
        if (this.info.sourceType == MessageDirection.local) {
            updateStateView();
            container.setBackgroundResource(this.info.progress);
        } else {
            container.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeFile(this.info.path)));
            updateStateView();
        }
    }
    
    ImageView noneView;
    ProgressBar progressBar;
    TextView textView;
    
    View downloadView;
    EmoticonItem info;
}
