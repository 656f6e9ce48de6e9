/*
 * Lets the user compose one message and send it to several chosen contacts. A draft
 * MultiChatSession from the shared data cache holds every message built here. Text becomes a
 * message only at send time, while images and voice clips become messages as soon as their results
 * arrive in onActivityResult. Each source is a child activity under its own request code: 0
 * camera, 1 gallery pick, 2 image processor, 3 voice recorder, 4 contact picker. Camera and
 * gallery results both pass through the image processor before a message is made. A listener
 * object is attached to the draft in onResume and cleared in onDestroy, and the static helpers at
 * the end let outside classes post tasks onto this activity's handler or move on to
 * MultipleSessionActivity.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.datastruct.ImageMessage;
import com.obvalin.feiliao.datastruct.MultiChatSession;
import com.obvalin.feiliao.datastruct.MessageListener;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.RecordActivity;
import com.obvalin.feiliao.ui.activity.image_handler.ImageProcessorActivity;
import com.obvalin.feiliao.ui.extview.chat_view.SmileyPanelFeiliao;
import com.obvalin.feiliao.ui.extview.chat_view.DrawableImageSpan;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 群发消息
 */
public class MultipleSendActivity extends BaseActivity implements View.OnClickListener
{
    private View memberPanel = null;
    private TextView memberText = null;
    /**
     * Fields without private can be reached by other classes in this package that are handed this
     * activity; createSmileySpan, for example, reads messageEdit and postProgress reads handler
     * this way.
     */
    TextView uploadFailedText = null;

    View buttonPanel = null;

    ImageView deleteAttachmentButton = null;
    ProgressBar uploadingProgress = null;

    View processPanel = null;

    Button retryButton = null;
    Button cancelButton = null;

    private TextView backButton = null;
    private TextView sendButton = null;
    private TextView titleText = null;

    EditText messageEdit = null;

    private ImageView attachmentImage = null;
    private ImageView smileButton = null;
    private ImageView voiceButton = null;
    private ImageView localImageButton = null;
    private ImageView cameraButton = null;

    /**
     * Created while the activity is constructed on the UI thread, so tasks posted by
     * showAttachmentPanel and the static post helpers run on that thread.
     */
    Handler handler = new Handler();

    SmileyPanelFeiliao smileyPanel = null;

    /**
     * Ids chosen in the contact picker. Each pick replaces the whole list, and the list is passed
     * back to the picker the next time it opens.
     */
    private ArrayList<Long> selectedContactIds = new ArrayList<Long>();

    /**
     * Raw list returned by the voice recorder under audioData and handed as is to
     * createVoiceMessage.
     */
    private ArrayList audioData = new ArrayList();

    MultiChatSession messageList = null;

    /**
     * Pending attachment messages, each created on the draft as soon as its result arrives. Send
     * and retry test them to decide what to send, and clearAttachment drops both.
     */
    ImageMessage imageMessage = null;

    AudioMessage audioMessage = null;

    /**
     * One listener instance for the whole lifetime; onResume sets it on the draft every time and
     * onDestroy clears it.
     */
    private MessageListener messageListener = new MultipleSendProgressListener(this);

    /**
     * Given to the smiley panel in onCreate to handle taps on its items.
     */
    AdapterView.OnItemClickListener smileyItemClickListener = new MultipleSendItemClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_send);

        memberPanel = (View) findViewById(R.id.groupSend_member_panel);

        buttonPanel = findViewById(R.id.multiple_button_panel);
        processPanel = findViewById(R.id.multiple_process_panel);

        retryButton = (Button) findViewById(R.id.multiple_send_button_retry);
        cancelButton = (Button) findViewById(R.id.multiple_send_button_cancel);

        smileButton = (ImageView) findViewById(R.id.multiple_smile);
        localImageButton = (ImageView) findViewById(R.id.multiple_image_local);
        cameraButton = (ImageView) findViewById(R.id.multiple_image_camera);
        voiceButton = (ImageView) findViewById(R.id.multiple_voice);

        attachmentImage = (ImageView) findViewById(R.id.multiple_button_action);
        deleteAttachmentButton = (ImageView) findViewById(R.id.multiple_send_icon_delete);
        memberText = (TextView) findViewById(R.id.groupSend_member);

        backButton = (TextView) findViewById(R.id.main_top_left_controller);
        sendButton = (TextView) findViewById(R.id.main_top_right_controller);
        titleText = (TextView) findViewById(R.id.main_top_center_controller);
        uploadFailedText = (TextView) findViewById(R.id.multiple_send_upload_failed);

        messageEdit = (EditText) findViewById(R.id.groupSendMsg);

        uploadingProgress = (ProgressBar) findViewById(R.id.multiple_send_uploading);
        smileyPanel = (SmileyPanelFeiliao) findViewById(R.id.multiple_send_smiley_panel);

        // The list comes from the shared data cache. onDestroy closes it and passes it back
        // through removeItem, so it must not be used after destruction.
        messageList = AppCore.getInstance().getDataCache().createDraft();

        titleText.setText(getString(R.string.group_send_message_title));

        backButton.setText("");
        backButton.setBackgroundResource(R.drawable.common_back_selector);
        backButton.setOnClickListener(this);

        sendButton.setText(getString(R.string.chat_send));
        sendButton.setBackgroundResource(R.drawable.button_title_bg);
        sendButton.setOnClickListener(this);

        memberPanel.setOnClickListener(this);

        retryButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        smileButton.setOnClickListener(this);
        localImageButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        deleteAttachmentButton.setOnClickListener(this);

        smileyPanel.setItemClickListener(smileyItemClickListener);

        messageEdit.setOnTouchListener(new MultipleSendTouchListener(this));

        // Content shared from another app is marked with this value
        Intent getIntent = getIntent();
        if (getIntent.getIntExtra("INTENT_SHARE", 0) == 250250250)
        {
            String text = getIntent.getStringExtra("INTENT_TEXT");
            String imagePath = getIntent.getStringExtra("INTENT_IMAGE");

            if (text != null)
            {
                // Text wins when both text and an image path are present.
                messageEdit.setText(text);
            }
            else if (imagePath != null)
            {
                Uri uri = Uri.fromFile(new File(imagePath));
                // A shared image takes the same route as a gallery pick: its file Uri goes to the
                // image processor, and the result comes back under request code 2.
                openImageProcessor(new Intent().setData(uri));
            }
            else
            {
                // A share with neither extra has nothing to compose, so the activity closes.
                finish();
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (messageList != null)
        {
            // Detaches the listener set in onResume before the draft is returned to the cache.
            messageList.clearListener();

            AppCore.getInstance().getDataCache().removeItem(messageList);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The same listener object is set again on every resume.
        if (messageList != null)
            messageList.setListener(messageListener);
    }

    /**
     * Opens the image processor in browse mode under request code 2. With no Uri, as in the camera
     * case, it uses AppCore.cameraImageUri, the output file chosen before the camera was launched.
     */
    private void openImageProcessor(Intent data)
    {
        Uri uri = null;

        if (data != null)
        {
            uri = data.getData();
        }

        Intent getIntent = new Intent();
        getIntent.setClass(this, ImageProcessorActivity.class);
        getIntent.putExtra("type", "browse");
        getIntent.putExtra("entirePath", uri != null ? uri.toString() : AppCore.cameraImageUri.toString());
        getIntent.putExtra("savePath", AppPaths.imageDir);

        startActivityForResult(getIntent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed child activity leaves the current state untouched. Every branch
        // except request code 0 reads extras from data, so those results must carry an Intent.
        if (resultCode != Activity.RESULT_OK)
            return;

        if (requestCode == 3)
        {
            // Voice recorder result: its file path and sample list become a voice message on the
            // draft right away, and the attachment area shows a play icon.
            String filePath = data.getStringExtra("audioPath");
            audioData = (ArrayList) data.getSerializableExtra("audioData");
            audioMessage = messageList.createVoiceMessage(filePath, audioData);

            attachmentImage.setImageResource(R.drawable.voice_play);

            showAttachmentPanel();
        }
        else if (requestCode == 1)
        {
            // Gallery pick: the chosen Uri goes to the image processor, and the image message is
            // only made when that returns under code 2.
            openImageProcessor(data);
        }
        else if (requestCode == 0)
        {
            // The camera writes to the EXTRA_OUTPUT file and returns no Uri. Null makes the
            // processor fall back to AppCore.cameraImageUri.
            openImageProcessor(null);
        }
        else if (requestCode == 2)
        {
            // Image processor result: the returned path string is parsed back into a Uri.
            String entirePath = data.getStringExtra("entirePath");

            if (entirePath == null)
            {
                ToastUtils.showLongResource(R.string.chat_image_not_exist);
            }
            else
            {
                Uri uri = Uri.parse(entirePath);

                // Two compressed copies of the same image. The one made with 150, 150 is decoded
                // as the preview thumbnail and saved to disk, and the one made with 800, 800
                // becomes the byte data passed to createImageMessage.
                byte[] thumbData = BitmapUtils.compressImage(this, uri, 75, 150, 150);
                byte[] imageData = BitmapUtils.compressImage(this, uri, 75, 800, 800);
                Bitmap thumbBitmap =
                        BitmapFactory.decodeByteArray(thumbData, 0, thumbData.length, BitmapUtils.getDecodeOptions());

                // The thumbnail name is the current time in milliseconds plus .jpg.
                // createImageMessage later receives the app files directory plus this name as the
                // thumbnail path.
                String thumbName = System.currentTimeMillis() + ".jpg";
                try
                {
                    FileUtils.saveBitmap(thumbBitmap, thumbName);
                }
                catch (IOException e)
                {
                    // A failed save is only logged; the image message below is still created with
                    // the thumbnail path.
                    e.printStackTrace();
                }

                // For a Uri the resolver can query, the file path is read from column 1 of the
                // first row. A cursor with no rows leaves the path null, which ends in the
                // not-found toast below.
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                String filePath = null;

                if (cursor != null)
                {
                    if (cursor.moveToFirst())
                        filePath = cursor.getString(1);
                    cursor.close();
                }
                else
                {
                    filePath = entirePath.indexOf("file://") >= 0 ? entirePath.substring(7) : entirePath;
                }

                if (filePath == null)
                {
                    ToastUtils.showLongResource(R.string.chat_image_not_exist);
                    return;
                }

                imageMessage =
                        messageList.createImageMessage(filePath,
                            AppCore.getInstance().getAppContext().getFilesDir().getPath() + "/" + thumbName, imageData);

                // The decoded thumbnail doubles as the attachment preview.
                attachmentImage.setImageBitmap(thumbBitmap);

                showAttachmentPanel();
            }
        }
        else if (requestCode == 4)
        {
            // Contact picker result.
            onMembersSelected(data);
        }
    }

    @Override
    public void onClick(View view)
    {
        if (view.equals(backButton))
        {
            finish();
        }
        else if (view.equals(sendButton))
        {
            // Recipients are checked first, so an empty selection is reported even when content is
            // also missing.
            if (selectedContactIds.size() <= 0)
            {
                Toast.makeText(this, "请选择最少一个好友", Toast.LENGTH_SHORT).show();
                return;
            }

            // Content counts as present if either attachment exists or the trimmed text is
            // non-empty. Whitespace-only text with no attachment is refused.
            if (imageMessage == null && audioMessage == null
                && StorageUtils.isNullOrEmpty(messageEdit.getText().toString().trim()))
            {
                Toast.makeText(this, "请填写内容或上传一个附件", Toast.LENGTH_SHORT).show();
                return;
            }

            // A text message is created only when there is no attachment. With an attachment the
            // typed text is not turned into a message, and the attachment message was already
            // created on the draft in onActivityResult.
            if (imageMessage == null && audioMessage == null)
                messageList.createTextMessage(messageEdit.getText().toString());

            // Hands the whole selection to the draft.
            messageList.sendTo(selectedContactIds);
        }
        else if (view.equals(smileButton))
        {
            // Hides the keyboard before the smiley panel toggles; flag 2 is
            // InputMethodManager.HIDE_NOT_ALWAYS. A null token means the view is not attached to a
            // window, and the hide call is skipped.
            IBinder windowToken = view.getWindowToken();
            if (windowToken != null)
            {
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(windowToken, 2);
            }

            // Anything other than GONE, including INVISIBLE, is switched to GONE.
            if (smileyPanel.getVisibility() == View.GONE)
            {
                smileyPanel.setVisibility(View.VISIBLE);
            }
            else
            {
                smileyPanel.setVisibility(View.GONE);
            }
        }
        else if (view.equals(localImageButton))
        {
            // Asks for one picture from any app that serves image content; the result arrives
            // under request code 1.
            Intent getIntent = new Intent();
            getIntent.setType("image/*");
            getIntent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(getIntent, 1);
        }
        else if (view.equals(cameraButton))
        {
            Intent getIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The target directory is created if it is missing so the capture has somewhere to
            // write. The Uri is kept in AppCore.cameraImageUri until the request 0 result arrives.
            String dir = AppPaths.imageDir;
            String name = System.currentTimeMillis() + ".jpg";

            File fileDir = new File(dir);

            if (!fileDir.exists())
                fileDir.mkdirs();

            File file = new File(dir, name);

            String path = dir + name;

            AppCore.cameraImageUri = Uri.fromFile(file);
            getIntent.putExtra(MediaStore.EXTRA_OUTPUT, AppCore.cameraImageUri);

            startActivityForResult(getIntent, 0);
        }
        else if (view.equals(voiceButton))
        {
            Intent getIntent = new Intent();
            getIntent.setClass(this, RecordActivity.class);
            // Opens the recorder with fileCreate set to true. Its result carries the audioPath and
            // audioData extras and arrives under request code 3.
            getIntent.putExtra("fileCreate", true);

            startActivityForResult(getIntent, 3);
        }
        else if (view.equals(deleteAttachmentButton))
        {
            clearAttachment();
        }
        else if (view.equals(retryButton))
        {
            // Retry resends only the attachment and prefers the image when both are set; with
            // neither set, nothing happens.
            if (imageMessage != null)
                messageList.sendMessage(imageMessage);
            else if (audioMessage != null)
                messageList.sendMessage(audioMessage);
        }
        else if (view.equals(cancelButton))
        {
            // Cancel on the progress panel and the delete icon both end in clearAttachment.
            clearAttachment();
        }
        else if (view.equals(memberPanel))
        {
            selectMembers();
        }

    }

    /**
     * Replaces the selection with the picker's chat_contact_id_arr extra, which must be present.
     * Each id is looked up through the sync manager, so every returned id has to resolve to a
     * contact.
     */
    private void onMembersSelected(Intent data)
    {
        long[] ids = data.getLongArrayExtra("chat_contact_id_arr");
        StringBuffer buffer = new StringBuffer();

        selectedContactIds.clear();

        for (long id : ids)
        {
            selectedContactIds.add(id);

            buffer.append(AppCore.getInstance().getSyncManager().findContactById(id).getDisplayName()).append(";");
        }

        // Drops the trailing semicolon. For contacts named A and B the loop builds A;B; and the
        // label becomes A;B, while an empty array leaves an empty label.
        if (buffer.length() > 0)
            buffer.deleteCharAt(buffer.toString().length() - 1);

        memberText.setText(buffer.toString());
    }

    /**
     * Copies the selection into a long array so it can travel as the selected_user_list extra,
     * then opens the contact picker under request code 4 with from_type 983044.
     */
    private void selectMembers()
    {
        long[] ids = new long[selectedContactIds.size()];

        for (int i = 0; i < selectedContactIds.size(); i++)
            ids[i] = selectedContactIds.get(i);

        Intent getIntent = new Intent();
        getIntent.setClass(this, GroupChatSelectFeiliaoBuddyActivity.class);
        getIntent.putExtra("from_type", 983044);
        getIntent.putExtra("selected_user_list", ids);

        startActivityForResult(getIntent, 4);
    }

    /**
     * Shows the compose buttons again, hides the progress panel and drops both attachment
     * messages, so send and retry afterwards see no attachment.
     */
    private void clearAttachment()
    {
        buttonPanel.setVisibility(View.VISIBLE);
        processPanel.setVisibility(View.GONE);

        imageMessage = null;
        audioMessage = null;

        File file = null;

        if (imageMessage != null)
        {
            file = new File(imageMessage.getFilePath());
        }
        else if (audioMessage != null)
        {
            file = new File(audioMessage.getFilePath());
        }

        if (file != null && file.exists())
        {
            file.delete();
        }
    }

    /**
     * The switch runs as a task posted to the handler rather than inline, so it happens after the
     * current callback, here onActivityResult, has returned.
     */
    private void showAttachmentPanel()
    {
        handler.post(new MultipleSendShowModeTask(this));
    }

    /**
     * Builds a smiley span from a drawable resource, sized to the text size of the input box.
     */
    static DrawableImageSpan createSmileySpan(MultipleSendActivity activity, int resId)
    {
        Drawable drawable = activity.messageEdit.getResources().getDrawable(resId);
        // The text size is truncated to an int before dipToPx, so a size of 16.8 enters as 16, and
        // the drawable is bounded to a square of the result.
        int size = DensityUtil.dipToPx(activity, (int) activity.messageEdit.getTextSize());
        drawable.setBounds(0, 0, size, size);
        return new DrawableImageSpan(drawable);
    }

    /**
     * Lets package code outside this activity queue the progress task on the activity's handler.
     */
    static void postProgress(MultipleSendActivity activity)
    {
        activity.handler.post(new MultipleSendProgressTask(activity));
    }

    /**
     * Same as postProgress, but queues the failure task.
     */
    static void postFailed(MultipleSendActivity activity)
    {
        activity.handler.post(new MultipleSendFailedTask(activity));
    }

    /**
     * Opens the result screen with this draft's session id, which MultipleSessionActivity looks up
     * in the data cache. It then closes the composer, whose onDestroy passes the draft to
     * removeItem.
     */
    static void openSessionAndFinish(MultipleSendActivity activity)
    {
        Intent intent = new Intent();
        intent.setClass(activity, MultipleSessionActivity.class);
        intent.putExtra("multipleSessionId", activity.messageList.getSessionId());
        activity.startActivity(intent);
        activity.finish();
    }
}
