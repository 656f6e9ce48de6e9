/*
 * Shows one stored note (a Piece) chosen by an index from the launching Intent: its text, date,
 * sender name and portrait, styled by its origin, piece type and content type. onCreate looks up
 * the note and its contact, sets button images and visibility, and sets up the attachment view.
 * onResume registers the message and voice playback listeners and rebinds the note; onPause clears
 * the listener and stops playback. Clicks delete the note, reply to it or open the sender's card.
 * Package-private fields and static helpers that take the activity let other classes in this
 * package drive the attachment download progress.
 */
package com.obvalin.feiliao.ui.activity.discover.note;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.MessageListener;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.FileTransferTask;
import com.obvalin.feiliao.datastruct.Piece;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.datastruct.VoiceMessageTask;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;
import com.obvalin.feiliao.ui.activity.card.SayHiActivity;
import com.obvalin.feiliao.ui.helper.ChatLauncher;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.feiliao.utils.media.voice.VoicePlaybackListener;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.felio.R;

import java.io.File;
import java.util.Date;

public class NoteCheckActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = NoteCheckActivity.class.getSimpleName();
    private static final int REPLY_STATE_INIT = 0;//初始状态
    private static final int REPLY_STATE_REPLY = 1;//已点击回复
    /**
     * Shown and hidden together with progressBar; hideProgress also clears its text.
     */
    TextView progressNumView = null;
    
    ImageView annexView = null;
    Dialog progressDialog = null;
    ProgressBar progressBar = null;
    /**
     * Given to the VoicePlayer singleton on every onResume.
     */
    private VoicePlaybackListener playbackListener = new NoteCheckVoiceCallback(this);
    private View contextPanel = null;
    private TextView contentView = null;
    private TextView timeView = null;
    private TextView nameView = null;
    private ImageView throwView = null;
    private ImageView replyView = null;
    private ImageView annexClipView = null;
    private ImageView portraitView = null;
    private ImageView topLineView = null;
    private ImageView bottomLineView = null;
    /**
     * Taken from the "noteIndex" extra. The same value finds the message in onCreate and deletes
     * it when the note is thrown away.
     */
    private int noteIndex = 0;
    /**
     * Becomes REPLY_STATE_REPLY once a reply action has run, so later reply clicks return at once.
     */
    private int replyState = REPLY_STATE_INIT;
    /**
     * True between onPause and the next onResume.
     */
    private boolean paused = false;
    private Contact contact = null;
    /**
     * Stays null when no message matches noteIndex; onCreate then finishes without registering
     * click listeners.
     */
    Piece note = null;
    DownloadState state = DownloadState.Default;
    /**
     * Created while the activity is constructed, so posted runnables run on that thread's Looper,
     * the UI thread for an activity.
     */
    Handler handler = new Handler();
    /**
     * Set only for content type 2, where it is the note object itself after a cast.
     */
    FileTransferTask fileTask = null;
    VoiceMessageTask voiceTask = null;
    
    /**
     * Set on the message manager in onResume and cleared in onPause, so it is active only while
     * the activity is in front.
     */
    private MessageListener messageListener = new NoteCheckListener(this);
    
    private View.OnClickListener annexClickListener = new NoteCheckClickListener(this);
    private PortraitLoader portraitLoader = PortraitLoader.getInstance();

    /**
     * 判断手机中本地资源是否存在
     */
    static boolean fileExists(String path)
    {
        File mFile = null;

        if ("content".equals(Uri.parse(path).getScheme()))
        {
            // The finally block closes the cursor even when getColumnIndexOrThrow throws because
            // the provider has no "_data" column.
            Cursor cursor = AppCore.getInstance().getContentResolver().query(Uri.parse(path), new String[] { "_data" }, null, null, null);
            try
            {
                int index = cursor.getColumnIndexOrThrow("_data");
                cursor.moveToFirst();
                mFile = new File(cursor.getString(index));
            }
            finally
            {
                cursor.close();
            }
        }
        else if ("file".equals(Uri.parse(path).getScheme()))
        {
            mFile = new File(Uri.parse(path).getPath());
        }
        else
        {
            // Covers strings with no scheme, such as absolute paths.
            mFile = new File(path);
        }
        return mFile.exists();
    }
    
    /**
     * 显示默认附件图片并开始下载附件
     */
    static void startAnnexDownload(NoteCheckActivity activity)
    {
        // Shows the placeholder before the first chunk is requested, so the view is not empty
        // during the download. Needs fileTask to be set, which only happens for content type 2.
        activity.annexView.setImageBitmap(BitmapFactory.decodeResource(activity.getResources(), R.drawable.default_msg_image));
        activity.fileTask.requestFirstChunk();
        activity.showProgress();
    }
    
    static void postRefresh(NoteCheckActivity activity)
    {
        // Posting moves the progress update onto the handler's thread, whichever thread calls
        // this.
        activity.handler.post(new ShowProgressRunnable(activity));
    }
    
    /**
     * 展现笔记内容
     */
    final void bindNote()
    {
        // The display text is built by the chat manager from the raw content and the view's text
        // size, cut to an int.
        contentView.setText(AppCore.getInstance().getChatManager().buildDisplayText(note.getContent(), (int) contentView.getTextSize()));
        
        long time = note.getDateTime();
        Date tmp = new Date(time);
        // The Date getters use the local time zone. getYear counts from 1900 and getMonth from 0,
        // so the third month is stored as 2 and shown as 3.
        final int year = tmp.getYear() + 1900;
        final int month = tmp.getMonth();
        final int day = tmp.getDate();
        
        // No zero padding, so day 5 prints as "5", not "05".
        timeView.setText(new StringBuilder(String.valueOf(year)).append(".").append(month + 1).append(".").append(day).toString());
        
        nameView.setText(note.getSenderName());
        
        // pieceType 1 notes show the user's own portrait. Other notes show the portrait of the
        // note's contact, falling back to the default image.
        if (note.getPieceType() == 1)
        {
            final SelfContact self = AppCore.getInstance().getSyncManager().getSelfContact();
            
            if (self != null)
            {
                // Only the first portrait entry is used. PortraitHelper.otherPortrait is passed as
                // the default image and is also set directly when there is no loader.
                final PortraitImageLoader imageLoader = self.getPortraitAt(0);
                
                if (imageLoader != null)
                {
                    portraitLoader.displayBitmap(imageLoader.portraitId, self.getType(), portraitView,
                        PortraitHelper.otherPortrait);
                }
                else
                {
                    portraitView.setImageBitmap(PortraitHelper.otherPortrait);
                }
            }
            else
            {
                portraitView.setImageBitmap(PortraitHelper.otherPortrait);
            }
        }
        else
        {
            if (contact != null)
            {
                // Same lookup as the self branch, but using the note's contact found in onCreate.
                final PortraitImageLoader imageLoader = contact.getPortraitAt(0);
                
                if (imageLoader != null)
                {
                    portraitLoader.displayBitmap(imageLoader.portraitId, contact.getType(), portraitView,
                        PortraitHelper.otherPortrait);
                }
                else
                {
                    portraitView.setImageBitmap(PortraitHelper.otherPortrait);
                }
            }
            else
            {
                portraitView.setImageBitmap(PortraitHelper.otherPortrait);
            }
        }
    }
    
    /**
     * 隐藏附件视图
     */
    private void hideAnnex()
    {
        // INVISIBLE keeps the clip's layout space. The annex image itself is left alone, so an
        // image set before this call stays.
        annexClipView.setVisibility(View.INVISIBLE);
        annexView.setBackgroundDrawable(null);
    }
    
    /**
     * Instance counterpart of the static hideProgress; startAnnexDownload calls it after
     * requesting the first chunk.
     */
    final void showProgress()
    {
        progressBar.setVisibility(View.VISIBLE);
        progressNumView.setVisibility(View.VISIBLE);
    }
    
    static void hideProgress(NoteCheckActivity activity)
    {
        activity.progressBar.setVisibility(View.GONE);
        activity.progressNumView.setVisibility(View.GONE);
        // Clearing the text stops a later showProgress from showing the previous value.
        activity.progressNumView.setText("");
    }
    
    @Override
    public void onClick(View v)
    {
        if (v.equals(throwView))
        {
            // Only this branch checks for null. The other branches can assume a note, because
            // click listeners are attached only when onCreate found one.
            if (note == null)
            {
                Logger.logErrorWithTag(TAG, "note is null!!!!!");
                finish();
            }
            else
            {
                Intent intent = new Intent();
                // The animation screen starts with type 2 before the message is deleted by
                // noteIndex and this screen closes.
                intent.setClass(this, NoteAnimationActivity.class);
                intent.putExtra("NOTE_ANIMATION_TYPE", 2);
                this.startActivity(intent);
                
                AppCore.getInstance().getMessageManager().deleteMessageById(noteIndex);
                
                this.finish();
            }
        }
        else if (v.equals(replyView))
        {
            if (replyState == REPLY_STATE_REPLY)
            {
                return;
            }
            
            // Only pieceType 2 notes can be replied to. pieceType 1 has its button hidden in onCreate.
            if (note.getPieceType() != 2)
            {
                return;
            }
            
            if (note.getOrigin() == 1)
            {
                // Official notes open their URL with ACTION_VIEW. onCreate hides this button when
                // the URL is empty.
                Uri uri = Uri.parse(note.getUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                this.startActivity(intent);
            }
            else
            {
                if (contact == null)
                {
                    return;
                }
                
                // A deletable contact goes to the greeting screen with its id in the "buddy"
                // extra. Any other contact goes straight to chat after a dialog dismissal is
                // posted.
                if (contact.canBeDeleted())
                {
                    Intent intent = new Intent();
                    intent.setClass(this, SayHiActivity.class);

                    intent.putExtra("buddy", contact.getContactId());
                    this.startActivity(intent);
                }
                else
                {
                    Logger.logDebugWithTag(TAG, "processSuccessed()-> reply success!");
                    
                    Logger.logDebugWithTag(TAG, "hide progressbar...");
                    handler.post(new DismissDialogRunnable(this));
                    
                    ChatLauncher.startContactChat(this, contact);
                }
                
                // finish() does not end this method, so replyState is still updated below.
                this.finish();
                
                replyState = REPLY_STATE_REPLY;
            }
        }
        else if (v.equals(portraitView))
        {
            // Own notes (pieceType 1) open no card.
            if (note.getPieceType() == 1)
            {
                return;
            }
            
            if (contact == null)
            {
                return;
            }
            
            Contact card = contact;
            Intent intent = new Intent();
            intent.setClass(getBaseContext(), FeiliaoCardActivity.class);
            // The contact object is passed through the static currentCard field before starting
            // the activity; the phone id, piece id and card type go as extras.
            FeiliaoCardActivity.currentCard = card;
            intent.putExtra("chat_contact_id", card.getPhoneId());
            intent.putExtra("piece_id", note.getPieceId());
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("feiliao_card_type", 61444);
            
            startActivity(intent);
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The fullscreen flags are set before super.onCreate and setContentView so the first
        // layout already uses the full window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_discover_note_check);
        contextPanel = findViewById(R.id.note_check_context_panel);
        contentView = (TextView) findViewById(R.id.note_check_content);
        timeView = (TextView) findViewById(R.id.note_check_time);
        nameView = (TextView) findViewById(R.id.note_check_name);
        progressNumView = (TextView) findViewById(R.id.note_check_progress_num);
        throwView = (ImageView) findViewById(R.id.note_check_throw);
        replyView = (ImageView) findViewById(R.id.note_check_reply);
        annexClipView = (ImageView) findViewById(R.id.note_check_annex_clip);
        annexView = (ImageView) findViewById(R.id.note_check_annex);
        portraitView = (ImageView) findViewById(R.id.note_check_portrait);
        topLineView = (ImageView) findViewById(R.id.note_check_top_line);
        bottomLineView = (ImageView) findViewById(R.id.note_check_bottom_line);
        progressBar = (ProgressBar) this.findViewById(R.id.progress_bar_check);
        
        final Intent intent = this.getIntent();
        if (intent != null)
        {
            // A missing extra gives 0. A negative value skips the lookup, leaving note null so the
            // activity finishes.
            noteIndex = intent.getIntExtra("noteIndex", 0);
            if (noteIndex >= 0)
            {
                Logger.logInfoWithTag(TAG, "mNoteIndex=" + String.valueOf(noteIndex));
                note = AppCore.getInstance().getMessageManager().findMessage(noteIndex);
                // The contact is found by the note's userId. If the sync list does not have
                // it, the message manager is tried, and the piece is marked read only on that
                // path.
                if (note != null)
                {
                    // The contact lookup happens only when a note was found.
                    contact = AppCore.getInstance().getSyncManager().findContactById(note.getUserId());
                    
                    if (contact == null)
                    {
                        contact = AppCore.getInstance().getMessageManager().findSocialContact(note.getUserId());
                        AppCore.getInstance().getMessageManager().markPieceRead(note.getPieceId());
                    }
                }
            }
        }
        
        if (note == null)
        {
            Logger.logErrorWithTag(TAG, "note is null!!!!!");
            finish();
        }
        else
        {
            //设置回复按钮图片
            Contact _buddy = new Contact();
            // A fresh Contact with only the note's user id decides the icon. When canBeDeleted is
            // false the chat icon is shown, otherwise the reply icon. onClick makes the same test
            // on the contact found for the note.
            _buddy.setContactId(note.getUserId());
            if (!_buddy.canBeDeleted())
            {
                replyView.setImageResource(R.drawable.note_check_chat);
            }
            else
            {
                replyView.setImageResource(R.drawable.note_check_reply);
            }

            throwView.setOnClickListener(this);
            replyView.setOnClickListener(this);
            portraitView.setOnClickListener(this);
            annexView.setOnClickListener(annexClickListener);
            
            // Official styling runs after the icon choice above, so it replaces the reply image.
            if (note.getOrigin() == 1)
            {
                //官方笔记样式
                final int color = getResources().getColor(R.color.note_official);
                contextPanel.setBackgroundResource(R.drawable.note_content_bg_official);
                replyView.setImageResource(R.drawable.note_check_alook_official);
                throwView.setImageResource(R.drawable.note_check_throw_official);
                annexView.setImageResource(R.drawable.note_check_annex_bg_official);
                portraitView.setBackgroundResource(R.drawable.note_portrait_bg_official);
                topLineView.setBackgroundResource(R.drawable.note_line_official);
                bottomLineView.setBackgroundResource(R.drawable.note_line_official);
                nameView.setTextColor(color);
                contentView.setTextColor(color);
                timeView.setTextColor(color);
                
                //如果没有URL跳转则，隐藏
                if (StorageUtils.isNullOrEmpty(note.getUrl()))
                {
                    replyView.setVisibility(View.GONE);
                }
            }
            
            // Each check below can only hide the reply button, never show it again, so the order
            // does not matter.
            if (note.getPieceType() == 1)
            {
                //隐藏回复按钮
                replyView.setVisibility(View.GONE);
            }
            
            if (replyState == REPLY_STATE_REPLY)
            {
                //隐藏回复按钮
                replyView.setVisibility(View.GONE);
            }
            
            // Runs again in every onResume, so the note is bound twice on first display.
            bindNote();
            
            // Type 0 has no attachment, so the clip and frame are hidden but the view is kept.
            if (note.getContentType() == 0)
            {
                hideAnnex();
            }
            else if (note.getContentType() == 2)
            {
                // Type 2 means the note object is itself a FileTransferTask. Any other class
                // fails this cast with ClassCastException.
                fileTask = (FileTransferTask) note;
                // With no local file path, only pieceType 1 notes try the output path. Other notes
                // keep the image the layout or the official style already set.
                if (fileTask.getFilePath() == null)
                {
                    // When the file path is set, it is decoded directly with the shared decode
                    // options from BitmapUtils.
                    if (note.getPieceType() == 1)
                    {
                        if (fileExists(fileTask.getOutputPath()))
                        {
                            // Decoded only when the output path resolves to an existing file;
                            // otherwise the current image stays.
                            annexView.setImageBitmap(BitmapFactory.decodeFile(fileTask.getOutputPath(),
                                BitmapUtils.getDecodeOptions()));
                        }
                    }
                }
                else
                {
                    annexView.setImageBitmap(BitmapFactory.decodeFile(fileTask.getFilePath(),
                        BitmapUtils.getDecodeOptions()));
                }
            }
            else if (note.getContentType() == 3)
            {
                // The audio icon is set first; hideAnnex then hides only the clip and background,
                // so the icon stays visible.
                annexView.setImageResource(R.drawable.note_write_audio_play);
                hideAnnex();
            }
            else if (note.getContentType() == 1)
            {
                hideAnnex();
                // Type 1 (text) hides the attachment view itself as well as its frame.
                annexView.setVisibility(View.INVISIBLE);
            }
        }
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    protected void onPause()
    {
        // Detached first so no message callbacks reach this activity while it is not in front.
        AppCore.getInstance().getMessageManager().clearListener();
        
        // Playback is stopped only when the shared player reports that it is playing.
        if (VoicePlayer.getInstance().isPlaying())
        {
            VoicePlayer.getInstance().stop(true);
        }
        
        this.paused = true;
        
        super.onPause();
    }
    
    @Override
    protected void onResume()
    {
        this.paused = false;
        // Registered before super.onResume, in step with the clearListener call in onPause.
        AppCore.getInstance().getMessageManager().setListener(messageListener);
        
        super.onResume();
        
        // Re-registered each time because onPause may have left another screen's listener on the
        // singleton player.
        VoicePlayer.getInstance().setPlaybackListener(playbackListener);
        
        bindNote();
    }
}
