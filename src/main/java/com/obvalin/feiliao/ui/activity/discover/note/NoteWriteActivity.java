/*
 * Screen for writing a note with at most one attachment, an image or a voice recording, and
 * sending it through the shared MessageManager. Attachments come back through onActivityResult:
 * request codes 0 (gallery) and 1 (camera) open the image browser, whose result under code 3 is
 * compressed and handed to createImageMessage, and code 2 hands a recording to createRichMessage.
 * The annexType and transferState fields choose the attach popup's menu. SendListener, registered
 * in onResume, carries upload progress, send failure and send success back onto the handler as
 * posted runnables.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.MessageListener;
import com.obvalin.feiliao.cache.MessageManager;
import com.obvalin.feiliao.datastruct.FileTransferTask;
import com.obvalin.feiliao.datastruct.VoiceMessageTask;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.RecordActivity;
import com.obvalin.feiliao.ui.activity.image_handler.ImageProcessorActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.extview.chat_view.ChatType;
import com.obvalin.feiliao.ui.extview.chat_view.DrawableImageSpan;
import com.obvalin.feiliao.ui.extview.chat_view.SmileyPanelFeiliao;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.media.voice.VoicePlaybackListener;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;
import com.b.a.transfer.Transfer;
import com.b.a.transfer.TransferHandler;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class NoteWriteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * SendFailedRunnable and SendSuccessRunnable use this as their log tag.
     */
    static final String TAG = NoteWriteActivity.class.getSimpleName();
    EditText contentInput = null;  
    private TextView quotaText = null;  
    TextView progressNumText = null;  
    private ImageView faceButton = null;  
    private ImageView sendButton = null;  
    ImageView annexButton = null;  
    ListView annexList = null;  
    ProgressBar progressBar = null;  
    PopupWindow annexPopup = null;  
    private ArrayAdapter annexMenuAdapter = null;  
    private ArrayAdapter imageMenuAdapter = null;  
    ArrayAdapter failedMenuAdapter = null;  
    private ArrayAdapter audioPlayMenuAdapter = null;  
    private ArrayAdapter audioStopMenuAdapter = null;  
    /**
     * NOT means there is no attachment. Together with transferState this picks the popup menu in
     * onClick, and it decides which task's file deleteAnnex removes.
     */
    MediaType annexType = MediaType.NOT;  
    /**
     * TRANSMISSION blocks both sending and opening the attach popup. FAILED switches the popup to
     * the retry and delete menu.
     */
    UploadState transferState = UploadState.DEFAULT;  
    private String contentText = null;  
    /**
     * The no-argument Handler binds to the looper of the creating thread, which is the main thread
     * for an activity. Every listener callback posts its UI work here.
     */
    Handler handler = new Handler();  
    MessageManager noteSender = null;  
    FileTransferTask imageTask = null;  
    VoiceMessageTask audioTask = null;  
    private ArrayList audioData = new ArrayList();  

    SmileyPanelFeiliao smileyPanel; 
    CountDownTimer countDownTimer = null;  
    ImageView sendAnimationImage = null;  
    RelativeLayout writeLayout = null;  

    AdapterView.OnItemClickListener smileyClickListener = new SmileyItemClickListener(this);

    /**
     * This is registered with noteSender on each onResume and removed through clearListener in
     * onDestroy.
     */
    private MessageListener sendCallback = new SendListener(this);

    private VoicePlaybackListener voiceListener = new NoteWriteVoiceCallback(this);

    ProgressDialog sendingDialog = null;  
    /**
     * It is static, so it outlives the activity instance. It holds the large compressed image from
     * the last browser result so that retryUpload can resend it.
     */
    static byte[] fullImageData = null;  

    /**
     * The smiley is sized as a square 1.5 times the input's text size. For 20px text the bounds
     * are 0,0,30,30, and because the cast truncates, 15.5px text gives 23.
     */
    static DrawableImageSpan createSmileySpan(NoteWriteActivity activity, int resId) {
        Drawable drawable = activity.contentInput.getResources().getDrawable(resId);
        int size = (int) (activity.contentInput.getTextSize() * 1.5F);
        drawable.setBounds(0, 0, size, size);
        return new DrawableImageSpan(drawable);
    }

    /**
     * The camera result carries no URI, so a null intent falls back to AppCore.cameraImageUri,
     * which takePhoto set. The browser's answer returns under request code 3.
     */
    private void openImageBrowser(Intent data) {
        Uri entireUri = null;
        if (data != null) {
            entireUri = data.getData();
        }

        Intent intent = new Intent();
        intent.setClass(NoteWriteActivity.this, ImageProcessorActivity.class);
        intent.putExtra("type", "browse");
        // A gallery result supplies its own URI. The camera path passes null here, so the stored
        // camera file URI is used instead.
        String schemeString = entireUri != null ? entireUri.toString() : AppCore.cameraImageUri.toString();
        intent.putExtra("entirePath", schemeString);
        intent.putExtra("savePath", AppPaths.imageDir);
        startActivityForResult(intent, 3);  
    }

    /**
     * On failure the writing form is shown again, and on success it stays hidden because the
     * activity finishes. The timer is cancelled and set to null, so a second call leaves it alone.
     */
    static void stopSendAnimation(NoteWriteActivity activity, boolean success) {
        if (!success) {
            activity.writeLayout.setVisibility(View.VISIBLE);
        }
        activity.sendAnimationImage.setVisibility(View.GONE);
        if (activity.countDownTimer != null) {
            activity.countDownTimer.cancel();
            activity.countDownTimer = null;
        }
    }

    static void dismissSendingDialog(NoteWriteActivity activity) {
        // Dismissal is posted rather than done directly, so it runs after the tasks already queued
        // on the handler.
        activity.handler.post(new DismissProgressTask(activity));
    }

    static void clearFullImageData() {
        fullImageData = null;
    }

    final void showUploadProgress() {
        progressBar.setVisibility(View.VISIBLE);
        progressNumText.setVisibility(View.VISIBLE);
    }

    static void hideUploadProgress(NoteWriteActivity activity) {
        activity.progressBar.setVisibility(View.GONE);
        activity.progressNumText.setVisibility(View.GONE);
        // The percent text is also emptied, so it stays blank until the next progress update
        // writes a new value.
        activity.progressNumText.setText("");
    }

    static void pickImageFromGallery(NoteWriteActivity activity) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The picked image returns under request code 0, and its URI is passed on to
        // openImageBrowser.
        activity.startActivityForResult(intent, 0);
    }

    /**
     * An image retry needs fullImageData from the last browser result, and without it nothing
     * happens. The old task is set to state 1 and replaced by a fresh createImageMessage built
     * from its output path and its file path under the app's files directory. For audio, a new
     * Transfer is bound to the existing audioTask as both handler and player before startUpload.
     */
    static void retryUpload(NoteWriteActivity activity) {
        if (activity.imageTask != null) {
            if (fullImageData != null) {
                activity.imageTask.setState(1);
                activity.imageTask = activity.noteSender.createImageMessage(activity.imageTask.getOutputPath(),
                        AppCore.getInstance().getAppContext().getFilesDir().getPath() + "/" + activity.imageTask.getFilePath(),
                        fullImageData);
                activity.showUploadProgress();
                activity.transferState = UploadState.TRANSMISSION;
            }
        } else if (activity.audioTask != null) {
            Transfer task = Transfer.create(AppCore.getInstance().getSyncManager().getSelfContact().getContactId(), 0L, 1L);
            task.setHandler((TransferHandler) activity.audioTask);
            activity.audioTask.setPlayer(task);
            task.startUpload();
        }
    }

    static void takePhoto(NoteWriteActivity activity) {
        // Without mounted external storage only a toast is shown.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            ToastUtils.showShortResource(R.string.groupchat_nosdcard_descr);
        } else {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            String dir = AppPaths.imageDir;
            // The file is named from the current milliseconds, e.g. 12345.jpg, inside imageDir,
            // and the directory is created if it is missing.
            String fileName = System.currentTimeMillis() + ".jpg";
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            File file = new File(dir, fileName);
            // The URI is kept in AppCore.cameraImageUri, where openImageBrowser reads it when
            // request code 1 returns.
            AppCore.cameraImageUri = Uri.fromFile(file);
            intent.putExtra("output", AppCore.cameraImageUri);
            activity.startActivityForResult(intent, 1);
        }
    }

    /**
     * Any playing voice is stopped before its recording is deleted. The attachment's file is
     * removed only if it exists, but the task reference is dropped either way. The button,
     * annexType and transferState are then reset, so the next popup offers the add menu again.
     */
    static void deleteAnnex(NoteWriteActivity activity) {
        File file;
        if (activity.annexType == MediaType.AUDIO) {
            if (VoicePlayer.getInstance().isPlaying()) {
                VoicePlayer.getInstance().stop(true);
            }
            if (activity.audioTask != null) {
                file = new File(activity.audioTask.getFilePath());
                activity.audioTask = null;
            } else {
                file = null;
            }
        } else if (activity.annexType == MediaType.IMAGE && activity.imageTask != null) {
            file = new File(activity.imageTask.getFilePath());
            activity.imageTask = null;
        } else {
            file = null;
        }
        if (file != null && file.exists()) {
            file.delete();
        }
        activity.annexButton.setImageResource(R.drawable.note_write_add_annex);
        activity.annexType = MediaType.NOT;
        activity.transferState = UploadState.DEFAULT;
    }

    static void startRecord(NoteWriteActivity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, RecordActivity.class);
        intent.putExtra("fileCreate", true);
        // RecordActivity answers under request code 2 with the audioPath and audioData extras.
        activity.startActivityForResult(intent, 2);
    }

    static void showSendingDialog(NoteWriteActivity activity) {
        // The dialog is created on first use, and the same instance is shown again afterwards.
        if (activity.sendingDialog == null) {
            activity.sendingDialog = DialogFactory.createProgressDialog(activity, null, activity.getString(R.string.note_sending), true);
        }
        activity.sendingDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, including cancellations, are ignored.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    openImageBrowser(null);
                    break;
                case 0:
                    openImageBrowser(data);
                    break;
                case 2:
                    String audioPath = data.getStringExtra("audioPath");  
                    // The list returned by the recorder replaces the previous audioData.
                    audioData = (ArrayList) data.getSerializableExtra("audioData");  
                    audioTask = noteSender.createRichMessage(audioPath, audioData);
                    break;
                case 3:
                    String entirePath = data.getStringExtra("entirePath");
                    // The browser may return no path. In that case the toast ends this branch and
                    // no task is created.
                    if (entirePath == null) {
                        ToastUtils.showLongResource(R.string.chat_image_not_exist);
                        break;
                    }
                    
                    Uri orginalUri = Uri.parse(entirePath);

                    // The same image is compressed twice. The small copy becomes the thumbnail on
                    // the button and on disk, and the large copy is the upload payload, kept in
                    // fullImageData for retries.
                    byte[] compack = BitmapUtils.compressImage(this, orginalUri, 75, 150, 150);  
                    byte[] fullbyte = BitmapUtils.compressImage(this, orginalUri, 75, 800, 800);  


                    NoteWriteActivity.fullImageData = fullbyte;

                    Bitmap bmp = BitmapFactory.decodeByteArray(compack, 0, compack.length, BitmapUtils.getDecodeOptions());

                    // The thumbnail is named imageDir plus the current milliseconds plus
                    // Thumb.jpg, e.g. 12345Thumb.jpg.
                    String path = AppPaths.imageDir + System.currentTimeMillis() + "Thumb.jpg";

                    // A save failure is only printed, and the task is still created with this
                    // path.
                    try {
                        FileUtils.saveBitmap(bmp, path);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    
                    String imagePath = entirePath;

                    Cursor cursor = getContentResolver().query(orginalUri, null, null, null, null);
                    if (cursor != null) {
                        cursor.moveToFirst();
                        String documentId = cursor.getString(1);
                        cursor.close();

                        imagePath = documentId;
                    } else { 
                        
                        int fileIndex = imagePath.indexOf("file://");
                        if (fileIndex >= 0) {
                            imagePath = imagePath.substring(7);
                        }
                    }

                    imageTask = noteSender.createImageMessage(imagePath, path, fullbyte);
                    annexButton.setImageBitmap(bmp);

                    // The progress views start at whatever the new task reports. TRANSMISSION then
                    // locks sending and the attach popup.
                    showUploadProgress();
                    transferState = UploadState.TRANSMISSION;
                    progressBar.setProgress(imageTask.getProgress());
                    progressNumText.setText(imageTask.getProgress() + "%");

                    if (annexPopup != null) {
                        annexPopup.showAsDropDown(smileyPanel);
                        annexPopup.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.equals(faceButton)) {
            hideKeyboard(contentInput);
            // The smiley panel toggles between shown and gone, and the keyboard is hidden first
            // either way.
            if (smileyPanel.getVisibility() == View.GONE) {
                smileyPanel.setVisibility(View.VISIBLE);
            } else {
                smileyPanel.setVisibility(View.GONE);
            }
        } else if (view.equals(sendButton)) {
            if (transferState == UploadState.TRANSMISSION) {  
                ToastUtils.showShortResource(R.string.note_uploading);
            } else {
                // The text is trimmed, so input made only of spaces counts as blank and is
                // refused.
                contentText = contentInput.getText().toString().trim();
                if (StringUtils.isBlank(contentText)) {  
                    ToastUtils.showShortResource(R.string.note_full_in_content);
                } else if (!AppCore.networkStatus.isNetworkUnavailable()) {  
                    // With no attachment, a text message is created first. finishPending then
                    // completes whichever message is pending, using the text.
                    if (imageTask == null && audioTask == null) {  
                        noteSender.createTextMessage();
                    }
                    
                    noteSender.finishPending(contentText);
                    // The form is hidden while the animation runs. SendListener's outcome
                    // runnables stop the animation and restore the form only on failure.
                    writeLayout.setVisibility(View.GONE);
                    sendAnimationImage.setVisibility(View.VISIBLE);
                    sendAnimationImage.post(new ShowHintAnimationTask(this));
                } else {
                    ToastUtils.showShortResource(R.string.network_bad);
                }
            }
        } else if (view.equals(annexButton) && transferState != UploadState.TRANSMISSION) { 
            
            hideKeyboard(contentInput); 

            // The popup and all five menu adapters are built only on the first click and are
            // reused afterwards.
            if (annexPopup == null) {  
                LayoutInflater inflater = LayoutInflater.from(this);

                View contentView = inflater.inflate(R.layout.activity_discover_note_annex_dialog, null);

                annexPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                annexPopup.setFocusable(true);
                annexPopup.setTouchable(true);
                annexPopup.setOutsideTouchable(true);
                annexPopup.getContentView().setFocusableInTouchMode(true);
                annexPopup.getContentView().setOnTouchListener(new PopupTouchListener(this));
                annexPopup.getContentView().setOnKeyListener(new PopupKeyListener(this));

                annexList = (ListView) contentView.findViewById(R.id.listView1);

                annexMenuAdapter = new ArrayAdapter(this, R.layout.activity_discover_note_annex_item, R.id.content, new String[]{getString(R.string.note_photos), getString(R.string.attachment_panel_photo), getString(R.string.record)});
                imageMenuAdapter = new ArrayAdapter(this, R.layout.activity_discover_note_annex_item, R.id.content, new String[]{getString(R.string.notification_look), getString(R.string.delete)});
                audioPlayMenuAdapter = new ArrayAdapter(this, R.layout.activity_discover_note_annex_item, R.id.content, new String[]{getString(R.string.note_voice_play), getString(R.string.delete)});
                audioStopMenuAdapter = new ArrayAdapter(this, R.layout.activity_discover_note_annex_item, R.id.content, new String[]{getString(R.string.note_voice_stop), getString(R.string.delete)});
                failedMenuAdapter = new ArrayAdapter(this, R.layout.activity_discover_note_annex_item, R.id.content, new String[]{getString(R.string.retry), getString(R.string.delete)});

                annexList.setClickable(false);

                annexList.setOnItemClickListener(new PopupItemClickListener(this));
            }

            // A failed image or audio upload gets the retry menu. Otherwise the menu follows
            // annexType, and for audio the player's current state chooses between the play and
            // stop entries.
            if (transferState == UploadState.FAILED) {  
                if (annexType == MediaType.IMAGE || annexType == MediaType.AUDIO) {
                    annexList.setAdapter(failedMenuAdapter);
                }
            } else if (annexType == MediaType.NOT) {  
                annexList.setAdapter(annexMenuAdapter);
            } else if (annexType == MediaType.IMAGE) {  
                annexList.setAdapter(imageMenuAdapter);
            } else if (annexType == MediaType.AUDIO) {  
                if (VoicePlayer.getInstance().isPlaying()) {
                    annexList.setAdapter(audioStopMenuAdapter);
                } else {
                    annexList.setAdapter(audioPlayMenuAdapter);
                }
            }

            annexPopup.showAsDropDown(annexButton);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_note_write);

        noteSender = AppCore.getInstance().getMessageManager();

        contentInput = (EditText) findViewById(R.id.note_write_content);
        faceButton = (ImageView) findViewById(R.id.note_write_face);
        sendButton = (ImageView) findViewById(R.id.note_write_send);
        annexButton = (ImageView) findViewById(R.id.note_write_add_annex);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        quotaText = (TextView) findViewById(R.id.note_write_quota);
        progressNumText = (TextView) findViewById(R.id.note_write_progress_num);
        smileyPanel = (SmileyPanelFeiliao) findViewById(R.id.chat_smiley_panel);
        sendAnimationImage = (ImageView) findViewById(R.id.note_send_animation_image);
        writeLayout = (RelativeLayout) findViewById(R.id.note_wirte_layout);

        // This caps the note at 1000 characters. Inserted smileys count by the length of their
        // name, because the filter also applies to text inserted into the Editable.
        contentInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1000)});

        faceButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        annexButton.setOnClickListener(this);

        sendAnimationImage.setVisibility(View.GONE);
        smileyPanel.setup(ChatType.ChatTypeFeiliao);
        smileyPanel.setVisibility(View.GONE);
        smileyPanel.setItemClickListener(smileyClickListener);

        // This value is replaced by noteSender.getQuota() in onResume when noteSender is set.
        quotaText.setText(String.valueOf(NoteActivity.noteType));

        contentInput.setOnTouchListener(new NoteWriteTouchListener(this));
        
        //停止一下播放
        if (VoicePlayer.getInstance().isPlaying()) {
            VoicePlayer.getInstance().stop(true);
        }
       
    }

    /**
     * This undoes the setListener call made in onResume.
     */
    @Override
    public void onDestroy() {
        if (noteSender != null) {
            noteSender.clearListener();
        }
        super.onDestroy();
    }

    /**
     * Back first closes an open smiley panel and finishes only once the panel is already hidden.
     * Any other key pressed while the send animation shows hides the animation and restores the
     * form. Otherwise the default handling decides the result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsumed = true;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            
            if (smileyPanel.getVisibility() == View.VISIBLE) {
                smileyPanel.setVisibility(View.GONE);
            } else {
                this.finish();
            }

        } else {
            if (sendAnimationImage.getVisibility() == View.VISIBLE) {
                sendAnimationImage.setVisibility(View.GONE);
                writeLayout.setVisibility(View.VISIBLE);
            } else {
                isConsumed = super.onKeyDown(keyCode, event);
            }
        }

        return isConsumed;
    }

    @Override
    protected void onPause() {
        // Voice playback stops whenever this screen leaves the foreground.
        if (VoicePlayer.getInstance().isPlaying()){
            VoicePlayer.getInstance().stop(true);
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Android delivers onActivityResult before onResume, so the listener and quota are also
        // refreshed after returning from the camera, gallery, browser or recorder.
        super.onResume();
        if (noteSender != null) {
            noteSender.setListener(sendCallback);
            String quota = String.valueOf(noteSender.getQuota());
            quota = (quota == null ? "0" : quota);
            quotaText.setText(quota);
        }
        // VoicePlayer is shared through getInstance, so its playback listener is set back to this
        // screen's callback on every resume.
        VoicePlayer.getInstance().setPlaybackListener(voiceListener);

    }
}
