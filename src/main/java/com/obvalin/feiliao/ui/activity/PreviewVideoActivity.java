/*
 * Records a clip with the system camera app, previews it in a VideoView and offers to send it
 * through a file dialog. The captured file lives in the static recordedFile, which all instances
 * share. onActivityResult sets it, the record button and closePreview delete it, and the play and
 * send buttons read it. Capture starts either from the record button or at once from onCreate when
 * the launching intent carries isrecord, and both use request code 1, so one result handler serves
 * both paths.
 */
package com.obvalin.feiliao.ui.activity;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.obvalin.feiliao.ui.activity.filebrowser.FileIconResolver;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.felio.R;

import java.io.File;

public class PreviewVideoActivity extends BaseActivity implements View.OnClickListener {
    private VideoView videoView = null;
    private Button recordButton = null;
    private Button sendButton = null;
    ImageView playButton = null;
    private ImageView previewImage = null;
    /**
     * May still point at a deleted file, so every reader checks exists() as well as null.
     */
    static File recordedFile = null;


    private ImageView topLeftButton;
    private ImageView topRightButton;
    private TextView titleView;
    private TextView cardTopRightView;

    /**
     * Deletes the captured clip before finishing, so an unsent clip does not stay on storage.
     */
    private void closePreview() {
        if (recordedFile != null && recordedFile.exists()) {
            recordedFile.delete();
        }
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the only one this screen starts.
        if (requestCode == 1) {
            // A null data intent closes the screen, while a result with no URI returns early and
            // leaves the screen as it was.
            if (data != null) {
                Uri videoUri = data.getData();

                if (videoUri == null) {
                    return;
                }

                // The URI is resolved to a File so the clip can be checked, sized and deleted,
                // while playback still uses the URI.
                recordedFile = FileUtils.getFileFromUri(this, videoUri);

                if (recordedFile == null || !recordedFile.exists()) {
                    ToastUtils.showLongResource(R.string.videorecord_videoerror);
                    finish();
                } else {
                    videoView.setVideoURI(videoUri);
                    videoView.setFocusable(true);
                    previewImage.setVisibility(View.VISIBLE);
                    // The thumbnail is loaded by file name alone and stays over the video until
                    // play is pressed.
                    previewImage.setBackgroundDrawable(new BitmapDrawable(BitmapUtils.loadThumbnail(recordedFile.getName(), this)));
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {

        if (v.equals(recordButton)) {
            // The player and icons are reset and the old clip is deleted before the new capture
            // starts.
            previewImage.setVisibility(View.GONE);
            if (videoView.canPause()) {
                videoView.pause();
            }

            videoView.setVideoURI(null);

            playButton.setImageResource(R.drawable.video_play);
            if (recordedFile != null && recordedFile.exists())
                recordedFile.delete();
            // MediaStore.ACTION_VIDEO_CAPTURE
            final Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            // Quality 0 asks the camera app for low-quality video.
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

            startActivityForResult(intent, 1);

        } else if (v.equals(playButton)) {
            // Covers a clip that was deleted or never captured.
            if (recordedFile == null || !recordedFile.exists()) {
                ToastUtils.showLongResource(R.string.videorecord_videoerror);
                return;
            }
            previewImage.setVisibility(View.GONE);
            // Toggles between pause and start, and the icon always shows the next action.
            if (videoView.isPlaying()) {
                videoView.pause();
                playButton.setImageResource(R.drawable.video_play);
            } else {
                videoView.start();
                playButton.setImageResource(R.drawable.video_pause);
            }
        } else if (v.equals(sendButton)) {
            // With no clip captured the tap does nothing, and a clip whose file has gone shows a
            // toast.
            if (recordedFile == null)
                return;
            if (!recordedFile.exists())
                ToastUtils.showShortResource(R.string.videorecord_recordvideo_send);
            else {
                // The dialog shows the icon, name, formatted size and modification time, and gets
                // a PreviewResultCallback bound to this screen.
                DialogFactory.showFileDialog(
                        this,
                        getString(R.string.filebrow_sendfile),
                        FileIconResolver.resolveIcon(recordedFile
                                .getName()), recordedFile.getName(), FileUtils
                                .formatFileSize(recordedFile.length()),
                        recordedFile.lastModified(),
                        new PreviewResultCallback(this));
            }
        } else if (v.equals(topLeftButton)) {
            this.closePreview();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);

        Intent intent = getIntent();


        // Callers can ask for capture at launch through the isrecord extra; the flag is cleared on
        // the stored intent so any later read of it sees no request.
        if (intent != null && intent.getBooleanExtra("isrecord", false)) {

            getIntent().putExtra("isrecord", false);
            // MediaStore.ACTION_VIDEO_CAPTURE
            final Intent fileIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);

            fileIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

            // The result arrives only after onCreate returns, so the views bound below are ready
            // for onActivityResult.
            startActivityForResult(fileIntent, 1);

        }
        videoView = (VideoView) findViewById(R.id.layout_preview_videoview);
        sendButton = (Button) findViewById(R.id.layout_preview_send);
        recordButton = (Button) findViewById(R.id.layout_preview_record);
        playButton = (ImageView) findViewById(R.id.layout_preview_play);
        previewImage = (ImageView) findViewById(R.id.layout_preview_image);
        sendButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        playButton.setImageResource(R.drawable.video_play);
        videoView.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                ToastUtils.showLongResource(R.string.videorecord_videoerror);
                // Returning false after the toast lets VideoView go on with its own error
                // handling.
                return false;
            }
        });
        videoView.requestFocus();
        videoView.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback ends, the play icon and the thumbnail come back, matching the
                // state before play.
                playButton.setImageResource(R.drawable.video_play);
                previewImage.setVisibility(View.VISIBLE);
            }
        });

        /**
         * Title Definition
         */
        {
            // init title
            this.topLeftButton = (ImageView) findViewById(R.id.main_top_left_controller);
            this.topRightButton = (ImageView) findViewById(R.id.main_top_right_controller);
            this.cardTopRightView = (TextView) findViewById(R.id.card_top_rignt_controller);
            this.titleView = (TextView) findViewById(R.id.main_top_center_controller);

            // The top-left button acts as back and goes through onClick to closePreview.
            this.topLeftButton.setBackgroundResource(R.drawable.common_back_selector);
            this.topLeftButton.setOnClickListener(this);
            // INVISIBLE keeps the button's space in the title bar, unlike the GONE card control.
            this.topRightButton.setVisibility(View.INVISIBLE);

            this.cardTopRightView.setBackgroundResource(R.drawable.btn_card_chat_bg);
            this.cardTopRightView.setVisibility(View.GONE);

            this.titleView.setText(R.string.title_preview);
        }

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed so the clip is deleted instead of being left behind by the default
        // finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            closePreview();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
