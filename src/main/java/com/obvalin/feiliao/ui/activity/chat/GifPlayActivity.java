/*
 * Shows an animated image attached to a message. The entry is looked up in the entry cache by the
 * "msg_token" extra. If the entry's file is on disk, its decoded bitmap becomes the background and
 * sets the view size; if the file is missing, an 80dp loading icon is shown instead. Either way,
 * MovieLoader is then asked to load the movie into the view. With no cache entry, only the loading
 * icon is shown, and an existing file that fails to decode closes the screen.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.MovieLoader;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.extview.gif.CustomImageView;
import com.obvalin.feiliao.ui.dialog.TitleBar;
import com.obvalin.feiliao.ui.dialog.TitleBarFactory;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.felio.R;

import java.io.File;

/**
 * 查看动态消息
 * 
 */
public class GifPlayActivity extends BaseActivity{
    private CustomImageView imageView = null;
    private String msgToken = null;
    private int iconSize = 0;
    private TitleBar currentTitleBar = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_gif_play);
        imageView = (CustomImageView) findViewById(R.id.layout_gif_play_iamgeview);
        imageView.centerMovie();
        TitleBar titleBar = TitleBarFactory.create(this,R.string.notification_look);
        currentTitleBar = titleBar;
        titleBar.showBackButton();
        titleBar.setActionListener(new GifPlayCloseListener(this));
        
        Intent intent = this.getIntent();
        if(intent != null){
            msgToken = intent.getStringExtra("msg_token");
        }
        LinearLayout.LayoutParams params = null;
        com.sdk.client.request.entity.FileDetail detail = AppCore.getInstance().getEntryCache().findEntry(msgToken);
        if(detail != null ){
            File file = new File(detail.getFileName());
            if(file.exists()){
                Bitmap bitmap = BitmapUtils.decodeFile(detail.getFileName());
                // Finishing and returning here means setLayoutParams is never reached on the one
                // path that leaves params unset.
                if (bitmap == null) {
                    finish();
                    return;
                }
                BitmapDrawable bd = new BitmapDrawable(bitmap);
                imageView.setBackgroundDrawable(bd);
                // The view is sized to the bitmap's pixels, e.g. a 240x180 bitmap gives 240x180 px
                // params.
                params = new LinearLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
            }else{
                // 80dp converted to pixels for this screen's density, used for both width and
                // height of the loading icon.
                iconSize = DensityUtil.dipToPx(this,80.0f);
                imageView.setBackgroundResource(R.drawable.emoticon_loading);
                params = new LinearLayout.LayoutParams(iconSize, iconSize);
            }
            imageView.setTag(detail.getBigThumbUrl());
            MovieLoader.getInstance().loadMovie(detail,imageView);
        }else{
            iconSize = DensityUtil.dipToPx(this, 80.0f);
            imageView.setBackgroundResource(R.drawable.emoticon_loading);
            params = new LinearLayout.LayoutParams(iconSize, iconSize);
        }
        // params is set on every path that reaches this line.
        imageView.setLayoutParams(params);
    }
}
