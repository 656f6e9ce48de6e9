/*
 * Turns each chat message into its row views and drives voice playback and speech recognition for
 * those rows. setup must be called with the activity and adapter before any bind method, because
 * the binders use both for sizes, resources, context menus and bitmap caches. Each binder looks up
 * its child views, calls bindMessageHeader for tagging, the sender name and the bubble, fills the
 * content, and outgoing binders finish with bindMessageStatus. Playback state is shared in fields:
 * playVoice starts audio, startIconAnimation and startCountdown attach the looping icon and
 * ticking time to the visible row, and stopAnimation moves them to the previous slots and restores
 * them. Recognition requests go through enqueueRecognition, run on background threads, and are
 * cleared by resetRecognition under the same lock.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.webkit.CacheManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.client.request.entity.FileDetail;
import com.obvalin.felio.R;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.MovieLoader;
import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.CardMessage;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.EmoticonMessage;
import com.obvalin.feiliao.datastruct.FileMessage;
import com.obvalin.feiliao.datastruct.ScratchMessage;
import com.obvalin.feiliao.datastruct.GroupSession;
import com.obvalin.feiliao.datastruct.ImageMessage;
import com.obvalin.feiliao.datastruct.KissMessage;
import com.obvalin.feiliao.datastruct.LocationMessage;
import com.obvalin.feiliao.datastruct.SortableItem;
import com.obvalin.feiliao.datastruct.StickerMessage;
import com.obvalin.feiliao.datastruct.TextMessage;
import com.obvalin.feiliao.datastruct.ValueMessage;
import com.obvalin.feiliao.datastruct.VideoMessage;
import com.obvalin.feiliao.ui.activity.chat.BaseChatActivity;
import com.obvalin.feiliao.ui.activity.filebrowser.FileIconResolver;
import com.obvalin.feiliao.ui.callback.ChatSupportCallback;
import com.obvalin.feiliao.ui.extview.gif.CustomImageView;
import com.obvalin.feiliao.utils.Logger;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.media.voice.OpenCoreAmr;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;
import com.obvalin.feiliao.utils.misc.FileUtils;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.feiliao.utils.timer.CountdownTimer;
import com.iflytek.speech.RecognizerListener;
import com.iflytek.speech.SpeechRecognizer;

import java.io.File;
import java.util.ArrayList;

/**
 * Binds the chat message items (text, image, voice, file, card, kiss, location,
 * scratch card, video, emoticon and web content) to their views and keeps the
 * voice playback and speech recognition state.
 */
public class ChatSupportManager
{
    /**
     * Log tag used by the recognition queue messages; it is the simple class name.
     */
    static final String                TAG                         = ChatSupportManager.class.getSimpleName();

    /**
     * Created lazily by getInstance and shared, so the playback and recognition fields below are
     * common to every bound row.
     */
    private static ChatSupportManager  instance                    = null;

    /**
     * Id of the voice last started. The voice binders compare it with each row's message id,
     * together with VoicePlayer.isPlaying, to put the animation and time back on a row that is
     * rebound while its voice still plays. It is static and public, so it is not tied to any one
     * row.
     */
    public static int                  currentVoiceId              = 0;

    SpeechRecognizer                   speechRecognizer;

    /**
     * Side in pixels of the square emoticon placeholder. It stays 0 until setup converts 80 dp
     * with the activity's density.
     */
    private int                        bubbleWidth                 = 0;

    /**
     * When true, releasePreviousPlayback asks the adapter to play the voice after position once
     * playback ends, and bindVoiceLeft starts a fresh countdown on a playing row that has none.
     */
    boolean                            autoPlayNext                = false;

    /**
     * List position recorded by startVoicePlayback and passed to chatAdapter.playNextVoice when
     * auto-play moves on.
     */
    int                                position                    = 0;

    /**
     * Set by setup. The binders need it for dp conversion, context menu registration and
     * resources.
     */
    BaseChatActivity                   chatActivity                = null;

    /**
     * Set by setup. Supplies the bubble background id, the thumbnail and mask bitmap caches, list
     * refreshes and the next voice to play.
     */
    SessionAdapter                     chatAdapter                 = null;

    /**
     * Popup for recognized speech. bindVoiceLeft checks isShowing and getAnchorIndex against the
     * row's message id so the popup is handled again after that row is rebound.
     */
    public ChatSupportCallback         speechTextPopup            = null;

    /**
     * Recognition results and progress. resetRecognition sets recognizedTexts to null, zeroes
     * recognizeIndex and recognizeCount, and empties recognizeBuffer.
     */
    String[]                           recognizedTexts             = null;

    StringBuilder                      recognizeBuffer             = new StringBuilder();
    int                                recognizeIndex              = 0;
    int                                recognizeCount              = 0;
    boolean                            isRecognizing               = false;
    boolean                            isLastItem             = false;

    /**
     * Recognition queue of at most two voices. Index 0 is the voice being recognized and index 1
     * waits. enqueueRecognition adds to it and resetRecognition drops the head; both lock this
     * manager.
     */
    ArrayList<AudioMessage>            pendingVoices               = new ArrayList<AudioMessage>();

    /**
     * Countdown ticks run on this handler. startCountdown posts the timer here, and
     * holdCurrentPlayback removes its callbacks so no tick lands after playback stops.
     */
    Handler                            handler                     = new SessionHandler(this);

    /**
     * The looping frame animation on the playing row. startIconAnimation stops the old one before
     * taking a new one, so only one runs at a time.
     */
    AnimationDrawable                  currentAnimation            = null;

    /**
     * The message being played. startCountdown and releasePreviousPlayback read it to skip the
     * timer and the time restore for transfer state 4.
     */
    AudioMessage                       playingVoice                = null;
    AudioMessage                       pendingVoice                = null;

    ImageView                          leftVoiceIcon               = null;
    TextView                           leftVoiceText               = null;

    /**
     * Filled by holdCurrentPlayback with the finished playback's icon, time text and animation,
     * then emptied by releasePreviousPlayback as it restores each of them.
     */
    ImageView                          previousIcon                = null;
    TextView                           previousText                = null;
    AnimationDrawable                  previousAnimation           = null;

    /**
     * Timer that counts down the playing voice's time on a TextView. Voice binders redirect it
     * with setTextView to the newest view of the playing row.
     */
    CountdownTimer                     countdown                   = null;

    /**
     * Icon now showing the play animation. holdCurrentPlayback hands it to previousIcon and clears
     * it.
     */
    ImageView                          animatingIcon               = null;

    /**
     * While true, releasePreviousPlayback does not start the next voice itself.
     */
    boolean                            isPlayingNext               = false;

    /**
     * Duration taken from the stopped countdown and written back to previousText as formatted
     * time.
     */
    int                                remainingSeconds            = 0;

    /** Listen state of the last tapped received voice, from its view tag. */
    int                                voiceListenIconIndex        = 0;

    /**
     * Each listener is built once with this manager and shared by every row. Binders attach
     * listeners to the panel, icon or text they apply to, and clear them where a reused view must
     * not keep one.
     */
    public View.OnClickListener        emoticonClickListener       = new EmoticonClickListener(this);

    private View.OnClickListener       locationClickListener       = new LocationClickListener(this);

    private View.OnClickListener       textClickListener           = new LongTextClickListener(this);

    private View.OnClickListener       imageClickListener          = new ImageBrowseClickListener(this);

    private View.OnClickListener       voiceClickListener          = new VoicePlayClickListener(this);

    private View.OnClickListener       voiceIconClickListener      = new SpeechRecognizeClickListener(this);

    RecognizerListener                 recognizerListener          = new SpeechRecognizerListener(this);

    private View.OnClickListener       cardClickListener           = new BusinessCardClickListener(this);

    private View.OnClickListener       kissClickListener           = new KissClickListener(this);

    private View.OnClickListener       scratchClickListener        = new ScratchClickListener(this);

    private View.OnClickListener       fileClickListener           = new FileClickListener(this);

    private View.OnClickListener       videoClickListener          = new VideoClickListener(this);

    /**
     * Attached by bindMessageStatus to the status view of a message with status 4, which is also
     * tagged with that message.
     */
    private View.OnClickListener       resendClickListener         = new MessageClickListener(this);

    Runnable                           flushPendingTask            = new FlushPendingTask(this);

    Runnable                           resetRecognitionTask           = new ScheduledRefreshTask(this);

    /**
     * Top and bottom margins, in dp, of the square emoticon placeholder.
     */
    private static final int           EMOTICON_ICON_MARGIN_TOP    = 10;

    private static final int           EMOTICON_ICON_MARGIN_BOTTOM = 5;

    /**
     * Texts and captions longer than this many characters are cut to this length plus "...", and
     * an underlined blue check link is shown.
     */
    private static final int           TEXT_MESSAGE_LEN_MAX_LENGTH = 140;

    /**
     * Picks an interval from value. The default is 30. A value strictly between 30 and 60 gives
     * half of it, and otherwise a value whose remainder mod 30 is at most 20 gives 25. For
     * example, 45 gives 22, 10 gives 25, 30 and 60 give 25 (remainder 0), and 85 gives 30
     * (remainder 25). Negative values have a non-positive remainder and give 25.
     */
    static int computeInterval(int value)
    {
        int interval = 30;
        if (value > 30 && value < 60)
        {
            interval = value / 2;
        }
        else if (value % 30 <= 20)
        {
            interval = 25;
        }
        return interval;
    }

    /**
     * Fits a bitmap into a 130 dp box and keeps its aspect ratio. The short side is computed in
     * integer arithmetic before the cast, so a 260x130 bitmap gives 130x65 dp and a 100x300 bitmap
     * gives 43x130 dp (13000/300 truncates). A square bitmap gets 130x130 dp and a null bitmap a
     * 100x80 dp box. The three comparisons cover every non-null bitmap, so the result is non-null
     * for any input.
     */
    private RelativeLayout.LayoutParams createImageParams(Bitmap bitmap)
    {
        RelativeLayout.LayoutParams params = null;
        if (bitmap != null)
        {
            if (bitmap.getWidth() > bitmap.getHeight())
            {
                params = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(chatActivity, 130.0F), DensityUtil.dipToPx(chatActivity,
                        (float) (bitmap.getHeight() * 130 / bitmap.getWidth())));
            }
            else if (bitmap.getWidth() < bitmap.getHeight())
            {
                params = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(chatActivity,
                        (float) (bitmap.getWidth() * 130 / bitmap.getHeight())), DensityUtil.dipToPx(chatActivity,
                        130.0F));
            }
            else if (bitmap.getWidth() == bitmap.getHeight())
            {
                params = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(chatActivity, 130.0F), DensityUtil.dipToPx(chatActivity,
                        130.0F));
            }
        }
        else
        {
            params = new RelativeLayout.LayoutParams(DensityUtil.dipToPx(chatActivity, 100.0F), DensityUtil.dipToPx(chatActivity,
                    80.0F));
        }

        return params;
    }

    /**
     * Double-checked creation. The unlocked check avoids taking the lock once the instance exists.
     * The second check inside the lock stops two threads that both saw null from creating two
     * managers.
     */
    public static ChatSupportManager getInstance()
    {
        if (instance == null)
        {
            synchronized (ChatSupportManager.class)
            {
                if (instance == null)
                {
                    instance = new ChatSupportManager();
                }
            }
        }
        return instance;
    }

    /**
     * Tags the bubble panel with its message, shows the sender name in group
     * chats and sets the bubble background for outgoing messages.
     */
    private void bindMessageHeader(View convertView, View panel, TextView nameTxtView, BaseMessage message)
    {
        // The panel is tagged and registered for the activity's context menu on every bind,
        // because a row's views may be reused for another message.
        panel.setTag(message);
        chatActivity.registerForContextMenu(panel);
        convertView.setVisibility(View.VISIBLE);
        if (nameTxtView != null)
        {
            // Session type 2 shows the sender's display name when the contact is known locally.
            // Other sessions, or an unknown sender, hide the name view.
            if (message.getSession().getType() == 2)
            {
                Contact contact = AppCore.getInstance().getSyncManager().findContactById(message.getSenderId());
                if (contact != null)
                {
                    nameTxtView.setVisibility(View.VISIBLE);
                    nameTxtView.setText(contact.getDisplayName());
                }
                else
                {
                    nameTxtView.setVisibility(View.GONE);
                }
            }
            else
            {
                nameTxtView.setVisibility(View.GONE);
            }
        }
        else
        {
            // The right-side binders and bindWebViewLeft pass no name view. For them the adapter's
            // bubble background is applied unless the message type is 11 or 12.
            if (message.getMessageType() != 11 && message.getMessageType() != 12)
            {
                panel.setBackgroundResource(chatAdapter.getBubbleResId());
            }
        }
    }

    /**
     * Replaces the icon's image with the looping message_void_play_animation background. That
     * drawable must be an animation list, because the background is cast to AnimationDrawable. A
     * null icon is ignored.
     */
    private void startIconAnimation(ImageView icon)
    {
        if (icon != null)
        {
            // The image is cleared so the animated background shows through.
            icon.setImageDrawable(null);
            icon.setBackgroundResource(R.drawable.message_void_play_animation);
            // Stopping the earlier animation keeps one animation running when playback moves to
            // another row or the same row is rebound.
            if (currentAnimation != null)
            {
                currentAnimation.stop();
            }

            currentAnimation = (AnimationDrawable) icon.getBackground();
            currentAnimation.setOneShot(false);
            currentAnimation.start();
            animatingIcon = icon;
        }
    }

    /**
     * Creates a new countdown for the playing voice and starts it by posting it to the handler. It
     * dereferences playingVoice, so callers set that field first. For a null text view or transfer
     * state 4, nothing is created and the existing countdown field is left as it was.
     */
    private void startCountdown(TextView textView, int duration)
    {
        if (textView != null && playingVoice.getTransferState() != 4)
        {
            countdown = new CountdownTimer(textView, handler);
            countdown.pause();
            countdown.setDuration(duration);
            handler.post(countdown);
        }
    }

    /**
     * Only starts audio. The animation, countdown and playingVoice bookkeeping are left to
     * playWithAnimation and startVoicePlayback.
     */
    private static void playVoice(AudioMessage m)
    {
        // status 4 plays the received chunks, otherwise the stored file
        if (m.getTransferState() == 4)
        {
            VoicePlayer.getInstance().play(m.getChunks(), (int) m.getFileSize());
        }
        else
        {
            VoicePlayer.getInstance().play(m.getFilePath(), (int) m.getFileSize());
        }
    }

    /**
     * Always starts the audio. It records the voice as playing, sets currentVoiceId, and starts
     * the icon animation and countdown only for transfer state 4 or 5 or direction 1. playingVoice
     * is assigned before startCountdown reads it. In state 4 the countdown is then skipped, so
     * only the icon animates.
     */
    static void playWithAnimation(ChatSupportManager manager, AudioMessage message, ImageView icon, TextView timeText)
    {
        playVoice(message);
        if (message.getTransferState() == 4 || message.getTransferState() == 5 || message.getDirection() == 1)
        {
            manager.playingVoice = message;
            currentVoiceId = message.getId();
            manager.startIconAnimation(icon);
            manager.startCountdown(timeText, message.getDuration());
        }
    }

    /**
     * Forwards to beginRecognize on the given manager.
     */
    static void startRecognition(ChatSupportManager manager, String filePath, int index)
    {
        manager.beginRecognize(filePath, index);
    }

    /**
     * Each call starts a new background thread running SpeechRecognitionTask for the file,
     * beginning at the given index. enqueueRecognition calls it only when its queue grows from
     * empty to one, which keeps recognition to one voice at a time from that path.
     */
    final void beginRecognize(String filePath, int index)
    {
        new Thread(new SpeechRecognitionTask(this, filePath, index)).start();
    }

    /**
     * Queues a voice message for speech recognition; at most two are kept, and
     * a new one replaces the waiting one while the first is being recognized.
     */
    final synchronized void enqueueRecognition(AudioMessage m)
    {
        // A voice already in the queue is ignored.
        if (!pendingVoices.contains(m))
        {
            if (pendingVoices.size() < 2)
            {
                // Retries of 1 marks a queued voice. A voice that already has it but is not in the
                // list is skipped.
                if (m.getRetries() != 1)
                {
                    m.setRetries(1);
                    pendingVoices.add(m);

                    // Only the first voice in an empty queue starts recognition here. A second
                    // voice waits at index 1 until resetRecognition drops the head.
                    if (pendingVoices.size() == 1)
                    {
                        beginRecognize(m.getFilePath(), 0);
                        Logger.logDebugWithTag(TAG, "do recognizeVoice first : " + m.getId());
                    }
                }
            }
            else
            {
                // With two voices queued, the waiting one at index 1 is swapped for m when the
                // head's retries is 1. The swapped-out voice goes back to retries 0, and both
                // changes are written to their session stores. If the head's retries is not 1, m
                // is not queued.
                AudioMessage first = pendingVoices.get(0);

                if (first.getRetries() == 1)
                {
                    AudioMessage next = pendingVoices.get(1);
                    next.setRetries(0);
                    next.getSession().getStore().updateMessage(next);
                    pendingVoices.remove(next);

                    Logger.logDebugWithTag(TAG, "remoce next : " + next.getId());
                    m.setRetries(1);
                    m.getSession().getStore().updateMessage(m);
                    pendingVoices.add(m);

                    Logger.logDebugWithTag(TAG, "add a new : " + m.getId());
                    if (pendingVoices.size() == 1)
                    {
                        beginRecognize(m.getFilePath(), 0);
                        Logger.logDebugWithTag(TAG, "do recognizeVoice second : " + m.getId());
                    }
                }
            }
        }
    }

    /**
     * Clears the results and counters, drops the head of the queue and empties the text buffer. An
     * empty queue is left as it is. It locks the same monitor as enqueueRecognition, so the two do
     * not interleave.
     */
    final synchronized void resetRecognition()
    {
        recognizedTexts = null;
        recognizeCount = 0;
        recognizeIndex = 0;

        if (pendingVoices.size() > 0)
        {
            pendingVoices.remove(0);
        }
        if (recognizeBuffer.length() > 0)
        {
            // Replacing the whole range with an empty string empties the builder and keeps the
            // same object.
            recognizeBuffer.replace(0, recognizeBuffer.length(), "");
        }
    }

    /**
     * Forgets the animating icon without stopping its animation.
     */
    static void clearAnimatingIcon(ChatSupportManager manager)
    {
        manager.animatingIcon = null;
    }

    /**
     * Stops the animation of the previously played voice, restores its icon and
     * time text and, if enabled, plays the next voice in the list.
     */
    static void releasePreviousPlayback(ChatSupportManager manager)
    {
        if (manager.previousAnimation != null)
        {
            manager.previousAnimation.stop();
            manager.previousAnimation = null;
        }
        if (manager.previousIcon != null)
        {
            manager.previousIcon.setBackgroundDrawable(null);
            manager.previousIcon.setImageResource(R.drawable.sound_icon_default);
            manager.previousIcon = null;
        }
        // The time text is restored only when the played voice was not in transfer state 4, the
        // state for which startCountdown creates no timer. With no stored text view, the whole
        // list is refreshed instead.
        if (manager.playingVoice != null && manager.playingVoice.getTransferState() != 4)
        {
            if (manager.previousText != null)
            {
                manager.previousText.setText(StorageUtils.formatDuration(manager.remainingSeconds));
                manager.previousText = null;
            }
            else
            {
                manager.chatAdapter.notifyDataSetChanged();
            }
        }
        // Auto-play moves to the voice after position, unless a next voice is already being played
        // or the chat activity is paused.
        if (manager.autoPlayNext && !manager.isPlayingNext && !BaseChatActivity.isPaused)
        {
            manager.chatAdapter.playNextVoice(manager.position);
        }
    }

    /**
     * Moves the current animation, icon and countdown text into the "previous"
     * slots so they can be reset once playback ends.
     */
    /**
     * Playback ended: the voice's animation and countdown stop and its icon and time are restored.
     */
    static void stopAnimation(ChatSupportManager manager)
    {
        // Order matters. The current animation, icon and timer must be moved into the previous
        // slots before releasePreviousPlayback reads those slots.
        holdCurrentPlayback(manager);
        releasePreviousPlayback(manager);
    }

    static void holdCurrentPlayback(ChatSupportManager manager)
    {
        manager.previousAnimation = manager.currentAnimation;
        manager.previousIcon = manager.animatingIcon;
        manager.animatingIcon = null;
        // Callbacks are removed before the countdown reference is dropped, so no further tick
        // rewrites the text after playback ends.
        manager.handler.removeCallbacks(manager.countdown);
        if (manager.countdown != null)
        {
            manager.previousText = manager.countdown.getTextView();
            // The countdown's duration is saved so releasePreviousPlayback can write the time back
            // to the text view.
            manager.remainingSeconds = manager.countdown.getDuration();
            manager.countdown = null;
        }
        else
        {
            // Without a countdown there is no text view to restore, so releasePreviousPlayback
            // falls back to refreshing the adapter.
            manager.previousText = null;
        }
    }

    /**
     * Shows a system notification; a "userid" marker is replaced by the joining
     * member's mood.
     */
    public static void bindSystemNotify(BaseMessage message, View convertView)
    {
        convertView.setVisibility(View.VISIBLE);

        TextView text = (TextView) convertView.findViewById(R.id.session_item_sys_notify_context);

        String context = message.getContent();
        // Everything after the marker must be the user id digits. For content ending in
        // "userid1024", the substring after the marker is "1024" and parses to 1024. Any trailing
        // text makes Long.valueOf throw NumberFormatException.
        int pos = context.indexOf("userid");
        if (pos != -1)
        {
            long userId = Long.valueOf(message.getContent().substring(pos + "userid".length()));
            String nickname = null;
            Contact contact = AppCore.getInstance().getSyncManager().findContactById(userId);
            if (contact != null)
            {
                nickname = contact.getMood();
            }
            // With no mood for that contact, the session is cast to GroupSession and asked to
            // invite the member, and the text is left blank. A message carrying the marker must
            // therefore belong to a group session.
            if (StorageUtils.isNullOrEmpty(nickname))
            {
                GroupSession session = (GroupSession) message.getSession();
                session.inviteMember(userId);
                text.setText("");
            }
            else
            {
                // The prefix before the marker is kept and the join_group_one text with the mood
                // is appended. The message is cast to ValueMessage and the result is saved to the
                // store, so later binds read the rewritten text.
                StringBuilder sb = new StringBuilder();
                sb.append(context.substring(0, pos));
                sb.append(AppCore.getInstance().getResources().getString(R.string.join_group_one, nickname));
                text.setText(sb.toString());
                ValueMessage sys = (ValueMessage) message;
                sys.setContent(sb.toString());
                sys.getSession().getStore().updateMessage(sys);
            }
        }
        else
        {
            text.setText(message.getContent());
        }
    }

    /**
     * Starts a voice chosen by the adapter and records its position for auto-play. Unlike
     * playWithAnimation, it sets no animation or countdown. The animation, and a countdown when
     * autoPlayNext is set, are attached when the row is next bound with currentVoiceId matching
     * and the player playing. enableAutoPlay makes bindVoiceLeft hide the row's isListen
     * indicator.
     */
    public final void startVoicePlayback(AudioMessage audio, int index)
    {
        this.position = index;

        playVoice(audio);
        this.playingVoice = audio;
        currentVoiceId = audio.getId();
        audio.enableAutoPlay();
    }

    /**
     * Binds a received text row. The name view and context menu come from bindMessageHeader.
     */
    public final void bindTextLeft(BaseMessage message, View convertView)
    {
        TextMessage tinfo = (TextMessage) message;
        View panel = convertView.findViewById(R.id.session_item_text_left_context_panel);

        TextView nameTxt = (TextView) convertView.findViewById(R.id.session_item_text_left_buddy_name);

        bindMessageHeader(convertView, panel, nameTxt, message);

        TextView text = (TextView) convertView.findViewById(R.id.session_item_text_left_context);
        TextView check = (TextView) convertView.findViewById(R.id.session_item_text_left_check);

        String txt = tinfo.getContent();

        // A long text is cut: 200 characters show the first 140 plus "..." with the check link,
        // and a tap on the panel goes to the long-text listener. A short text clears any panel
        // listener left by a reused row.
        if (txt.length() > TEXT_MESSAGE_LEN_MAX_LENGTH)
        {
            check.setVisibility(View.VISIBLE);
            check.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            check.setTextColor(Color.BLUE);

            txt = txt.substring(0, TEXT_MESSAGE_LEN_MAX_LENGTH) + "...";
            panel.setOnClickListener(textClickListener);
        }
        else
        {
            check.setVisibility(View.GONE);
            panel.setOnClickListener(null);
        }
        // buildDisplayText receives twice the text's pixel size here, while captions on image,
        // voice and scratch rows pass the plain size.
        text.setText(AppCore.getInstance().getChatManager().buildDisplayText(txt, (int) (text.getTextSize() * 2)));
    }
    
    /**
     * Shows the delivery state next to an outgoing message, and does nothing for a null message.
     * The first branch applies to session type 1 in mode 0 when the peer item is missing, is not
     * of type 0, is hidden, or has a positive contact id; it maps statuses 1, 2, 3, 4, 5 and 7 to
     * their own labels. Other cases show only progress, the failure icon, or the free_sms label
     * for a visible type-0 peer item with no contact.
     */
    public final void bindMessageStatus(BaseMessage message, TextView status, ProgressBar messageLoader)
    {
        if (message != null)
        {
            // Text, background, visibility, listener and loader are reset first, because the views
            // may still hold another message's state.
            status.setText("");
            status.setBackgroundResource(R.drawable.message_status_bg);
            if (messageLoader != null)
            {
                messageLoader.setVisibility(View.GONE);
            }

            status.setVisibility(View.VISIBLE);
            status.setOnClickListener(null);

            SortableItem msgSession = AppCore.getInstance().getSyncManager().findAnyItem(message.getPeerId());
            if (message.getSession().getType() == 1 && message.getSession().getMode() == 0
                    && (msgSession == null || msgSession.getType() != 0 || !msgSession.isVisible() || msgSession.getContactId() > 0))
            {
                // Status 1 hides the label and shows the loader when one is given. A status
                // outside the listed values leaves a visible empty label on message_status_bg.
                if (message.getStatus() == 1)
                {
                    status.setText(R.string.sessionbm_momentum);
                    status.setVisibility(View.GONE);
                    if (messageLoader != null)
                    {
                        messageLoader.setVisibility(View.VISIBLE);
                    }
                }
                else if (message.getStatus() == 2)
                {
                    status.setText(R.string.sessionbm_issued);
                    status.setBackgroundResource(R.drawable.message_status_send_bg);
                }
                else if (message.getStatus() == 3)
                {
                    status.setText(R.string.sessionbm_arrive);
                    status.setBackgroundResource(R.drawable.message_status_arrive_bg);
                }
                else if (message.getStatus() == 7)
                {
                    status.setText(R.string.sessionbm_feiliao_free_sms);
                    status.setBackgroundResource(R.drawable.message_status_sms_bg);
                }
                else if (message.getStatus() == 5)
                {
                    status.setText(R.string.sessionbm_readed);
                    status.setBackgroundResource(R.drawable.message_status_readed_bg);
                }
                else if (message.getStatus() == 4)
                {
                    // Status 4 tags the view with the message and attaches the resend listener
                    // over the send_failed_icon_normal background.
                    status.setTag(message);
                    status.setText("");
                    status.setBackgroundResource(R.drawable.send_failed_icon_normal);
                    status.setOnClickListener(resendClickListener);
                }
            }
            else
            {
                if (message.getStatus() == 1)
                {
                    status.setText(R.string.sessionbm_momentum);
                    status.setVisibility(View.GONE);
                    if (messageLoader != null)
                    {
                        messageLoader.setVisibility(View.VISIBLE);
                    }
                }
                else if (message.getStatus() == 4)
                {
                    status.setTag(message);
                    status.setText("");
                    status.setBackgroundResource(R.drawable.send_failed_icon_normal);
                    status.setOnClickListener(resendClickListener);
                }
                else if (message.getSession().getType() == 1 && message.getSession().getMode() == 0 && msgSession.getType() == 0
                        && msgSession.isVisible() && msgSession.getContactId() <= 0
                        && (message.getStatus() == 2 || message.getStatus() == 3 || message.getStatus() == 7))
                {
                    status.setText(R.string.sessionbm_free_sms);
                    status.setBackgroundResource(R.drawable.message_status_sms_bg);
                }
                else
                {
                    // Any other status hides both the label and the loader.
                    status.setVisibility(View.GONE);
                    if (messageLoader != null)
                    {
                        messageLoader.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Must run before any bind method. It stores the activity and adapter that the binders use,
     * and converts 80 dp to pixels for bubbleWidth.
     */
    public final void setup(BaseChatActivity chatActivity, SessionAdapter chatAdapter)
    {
        this.chatActivity = chatActivity;
        this.chatAdapter = chatAdapter;
        this.bubbleWidth = DensityUtil.dipToPx(this.chatActivity, 80.0F);
    }

    /**
     * Gives the shared VoicePlayer a playback listener bound to this manager.
     */
    public final void registerPlayerListener()
    {
        VoicePlayer.getInstance().setPlaybackListener(new VoicePlaybackListener(this));
    }

    /**
     * Same truncation as bindTextLeft. No name view is passed, so the bubble background is
     * applied, and the delivery status is bound last.
     */
    public final void bindTextRight(BaseMessage message, View convertView)
    {
        TextMessage tinfo = (TextMessage) message;
        View panel = convertView.findViewById(R.id.session_item_text_right_context_panel);
        bindMessageHeader(convertView, panel, null, message);

        TextView text = (TextView) convertView.findViewById(R.id.session_item_text_right_context);

        TextView status = (TextView) convertView.findViewById(R.id.session_item_right_message_status);
        ProgressBar messageLoader = (ProgressBar) convertView.findViewById(R.id.session_item_right_message_status_progress_bar);

        TextView check = (TextView) convertView.findViewById(R.id.session_item_text_right_check);

        String txt = tinfo.getContent();

        if (txt.length() > TEXT_MESSAGE_LEN_MAX_LENGTH)
        {
            check.setVisibility(View.VISIBLE);
            check.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            check.setTextColor(Color.BLUE);

            txt = txt.substring(0, TEXT_MESSAGE_LEN_MAX_LENGTH) + "...";
            panel.setOnClickListener(textClickListener);
        }
        else
        {
            check.setVisibility(View.GONE);
            panel.setOnClickListener(null);
        }

        text.setText(AppCore.getInstance().getChatManager().buildDisplayText(txt, (int) (text.getTextSize() * 2)));

        bindMessageStatus(tinfo, status, messageLoader);
    }

    /**
     * Resets the running countdown but keeps the reference, so holdCurrentPlayback can still read
     * its text view and duration afterwards.
     */
    public final void cancelCountdown()
    {
        if (countdown != null)
        {
            countdown.reset();
        }
    }

    /**
     * Binds a received image with an optional caption. The thumbnail is sized by createImageParams
     * and placed below the sender name.
     */
    public final void bindImageLeft(BaseMessage message, View convertView)
    {
        ImageMessage m = (ImageMessage) message;
        View panel = convertView.findViewById(R.id.session_item_image_left_context_panel);

        TextView nameTxt = (TextView) convertView.findViewById(R.id.session_item_image_left_buddy_name);

        bindMessageHeader(convertView, panel, nameTxt, message);

        TextView text = (TextView) convertView.findViewById(R.id.session_item_image_left_text);
        TextView check = (TextView) convertView.findViewById(R.id.session_item_image_left_check);
        ImageView image = (ImageView) convertView.findViewById(R.id.session_item_image_left_context);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.session_item_image_left_progressbar);

        // Without a caption, both the panel and the image open the image browser. Text and image
        // are unregistered from the context menu, so only the panel keeps the registration made by
        // bindMessageHeader.
        if (StorageUtils.isNullOrEmpty(m.getContent()))
        {
            text.setVisibility(View.GONE);
            check.setVisibility(View.GONE);

            panel.setOnClickListener(imageClickListener);
            image.setOnClickListener(imageClickListener);

            image.setTag(message);
            chatActivity.unregisterForContextMenu(text);
            chatActivity.unregisterForContextMenu(image);
        }
        else
        {
            text.setVisibility(View.VISIBLE);

            String txt = m.getContent();
            // The test uses the trimmed length, so a caption of 138 characters plus 5 trailing
            // spaces is not cut.
            if (txt.trim().length() > TEXT_MESSAGE_LEN_MAX_LENGTH)
            {
                check.setVisibility(View.VISIBLE);
                check.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                check.setTextColor(Color.BLUE);

                txt = txt.substring(0, TEXT_MESSAGE_LEN_MAX_LENGTH) + "...";
                // With a long caption, the panel loses its click, the image still opens the
                // browser, and the text and check link open the full text. The context menu moves
                // from the panel to the text and image.
                panel.setOnClickListener(null);

                image.setTag(message);
                text.setTag(message);
                check.setTag(message);

                image.setOnClickListener(imageClickListener);
                text.setOnClickListener(textClickListener);
                check.setOnClickListener(textClickListener);

                chatActivity.registerForContextMenu(text);
                chatActivity.registerForContextMenu(image);
                chatActivity.unregisterForContextMenu(panel);
            }
            else
            {
                check.setVisibility(View.GONE);
                // A short caption keeps the browser on the panel and image and makes the text and
                // check link non-clickable.
                panel.setOnClickListener(imageClickListener);

                image.setTag(message);
                image.setOnClickListener(imageClickListener);
                text.setClickable(false);
                check.setClickable(false);
                chatActivity.unregisterForContextMenu(text);
                chatActivity.unregisterForContextMenu(image);
            }
            text.setText(AppCore.getInstance().getChatManager().buildDisplayText(txt, (int) text.getTextSize()));
        }

        // Thumbnails are cached in the adapter by message id. When the file is absent, the default
        // image is decoded but not cached, so it is decoded again on each bind.
        if (m != null && !StringUtils.isBlank(m.getThumbnailPath()))
        {
            Bitmap bitmap = chatAdapter.getThumbBitmap(Integer.valueOf(m.getId()));
            if (bitmap == null)
            {
                File bf = new File(m.getThumbnailPath());
                if (bf.exists())
                {
                    bitmap = BitmapFactory.decodeFile(m.getThumbnailPath(), BitmapUtils.getDecodeOptions());
                    chatAdapter.putThumbBitmap(Integer.valueOf(m.getId()), bitmap);
                }
                else
                {
                    bitmap = BitmapFactory.decodeResource(chatActivity.getResources(), R.drawable.default_msg_image, BitmapUtils.getDecodeOptions());
                }
            }
            RelativeLayout.LayoutParams params = createImageParams(bitmap);
            params.addRule(RelativeLayout.BELOW, R.id.session_item_image_left_buddy_name);
            image.setImageBitmap(bitmap);
            image.setLayoutParams(params);
        }

        // Transfer state 6 shows the progress bar with the message's progress.
        if (m.getTransferState() == 6)
        {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(m.getProgress());
        }
        else
        {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a sent image with an optional caption, using the same caption rules as bindImageLeft,
     * then shows either upload progress or the delivery status.
     */
    public final void bindImageRight(BaseMessage message, View convertView)
    {
        ImageMessage m = (ImageMessage) message;
        View panel = convertView.findViewById(R.id.session_item_image_right_context_panel);

        bindMessageHeader(convertView, panel, null, message);
        ImageView image = (ImageView) convertView.findViewById(R.id.session_item_image_right_context);
        TextView text = (TextView) convertView.findViewById(R.id.session_item_image_right_text);
        TextView check = (TextView) convertView.findViewById(R.id.session_item_image_right_check);

        TextView status = (TextView) convertView.findViewById(R.id.session_item_right_message_status);
        ProgressBar messageLoader = (ProgressBar) convertView.findViewById(R.id.session_item_right_message_status_progress_bar);

        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.session_item_image_right_progressbar);

        if (StorageUtils.isNullOrEmpty(m.getContent()))
        {
            text.setVisibility(View.GONE);
            check.setVisibility(View.GONE);

            chatActivity.unregisterForContextMenu(text);
            chatActivity.unregisterForContextMenu(image);

            image.setTag(message);
            image.setOnClickListener(imageClickListener);

            panel.setOnClickListener(imageClickListener);
        }
        else
        {
            text.setVisibility(View.VISIBLE);

            String txt = m.getContent();
            if (txt.trim().length() > TEXT_MESSAGE_LEN_MAX_LENGTH)
            {
                check.setVisibility(View.VISIBLE);
                check.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                check.setTextColor(Color.BLUE);

                txt = txt.substring(0, TEXT_MESSAGE_LEN_MAX_LENGTH) + "...";

                panel.setOnClickListener(null);

                image.setTag(message);
                text.setTag(message);
                check.setTag(message);

                image.setOnClickListener(imageClickListener);
                text.setOnClickListener(textClickListener);
                check.setOnClickListener(textClickListener);

                chatActivity.registerForContextMenu(text);
                chatActivity.registerForContextMenu(image);
                chatActivity.unregisterForContextMenu(panel);
            }
            else
            {
                check.setVisibility(View.GONE);
                panel.setOnClickListener(imageClickListener);

                image.setTag(message);
                image.setOnClickListener(imageClickListener);
                text.setClickable(false);
                check.setClickable(false);
                chatActivity.unregisterForContextMenu(text);
                chatActivity.unregisterForContextMenu(image);
            }
            text.setText(AppCore.getInstance().getChatManager().buildDisplayText(txt, (int) text.getTextSize()));
        }

        
        // Unlike the left side, the thumbnail file is decoded without an existence check, and the
        // layout params get no BELOW rule.
        if (m != null && !StringUtils.isBlank(m.getThumbnailPath()))
        {
            Bitmap bitmap = chatAdapter.getThumbBitmap(Integer.valueOf(m.getId()));
            if (bitmap == null)
            {
                bitmap = BitmapFactory.decodeFile(m.getThumbnailPath(), BitmapUtils.getDecodeOptions());
                chatAdapter.putThumbBitmap(Integer.valueOf(m.getId()), bitmap);
            }
            image.setImageBitmap(bitmap);
            image.setLayoutParams(createImageParams(bitmap));
        }
        
        // Status 1 shows the image's own progress bar in place of the status label. Otherwise the
        // image bar is handed to bindMessageStatus as its loader, and the shared status loader is
        // hidden at the end.
        if (m.getStatus() == 1)
        {
            status.setVisibility(View.GONE);

            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(m.getProgress());
        }
        else
        {
            progressBar.setVisibility(View.GONE);

            status.setVisibility(View.VISIBLE);
            bindMessageStatus(m, status, progressBar);
        }
        messageLoader.setVisibility(View.GONE);
    }

    /**
     * Binds a received voice row: the play icon and time, the voice-to-text button, the isListen
     * indicator, and the running animation when this voice is playing.
     */
    public final void bindVoiceLeft(BaseMessage message, View convertView)
    {
        AudioMessage m = (AudioMessage) message;

        View panel = convertView.findViewById(R.id.session_item_voice_left_context_panel);

        TextView nameTxt = (TextView) convertView.findViewById(R.id.session_item_voice_left_buddy_name);

        bindMessageHeader(convertView, panel, nameTxt, message);

        TextView timeTxt = (TextView) convertView.findViewById(R.id.session_item_voice_left_context_time);
        TextView text = (TextView) convertView.findViewById(R.id.session_item_voice_left_text);
        TextView voiceTxt = (TextView) convertView.findViewById(R.id.session_item_voice_left_context_text);
        ImageView icon = (ImageView) convertView.findViewById(R.id.session_item_voice_left_context_icon);
        ImageView cutOffLine = (ImageView) convertView.findViewById(R.id.session_item_voice_left_cutoff_line);
        ImageView voice2txt = (ImageView) convertView.findViewById(R.id.session_item_voice_left_context_voice2txt);

        ImageView isListen = (ImageView) convertView.findViewById(R.id.session_item_voice_left_is_listen);

        // The context menu goes on the icon and time text instead of the panel.
        chatActivity.unregisterForContextMenu(panel);

        // The icon, time text and voice-to-text button each carry the message and, under the
        // is_listen id key, the row's own tag, which their listeners can read.
        icon.setTag(m);
        icon.setTag(R.id.session_item_voice_left_is_listen, convertView.getTag());
        icon.setOnClickListener(voiceClickListener);
        chatActivity.registerForContextMenu(icon);

        timeTxt.setTag(m);
        timeTxt.setTag(R.id.session_item_voice_left_is_listen, convertView.getTag());
        timeTxt.setOnClickListener(voiceClickListener);
        chatActivity.registerForContextMenu(timeTxt);

        icon.setImageResource(R.drawable.sound_icon_default);

        voice2txt.setTag(m);
        voice2txt.setTag(R.id.session_item_voice_left_is_listen, convertView.getTag());
        voice2txt.setOnClickListener(voiceIconClickListener);

        // If the recognized-text popup is open for this message, ImageShowTask is posted on the
        // button so it runs after the current bind returns.
        if (this.speechTextPopup != null && this.speechTextPopup.isShowing() && this.speechTextPopup.getAnchorIndex() == m.getId())
        {
            voice2txt.post(new ImageShowTask(this, voice2txt, convertView));
        }

        if (StorageUtils.isNullOrEmpty(m.getContent()))
        {
            text.setVisibility(View.GONE);
        }
        else
        {
            text.setVisibility(View.VISIBLE);
            text.setText(AppCore.getInstance().getChatManager().buildDisplayText(m.getContent(), (int) text.getTextSize()));
        }

        // isListen stays visible until the message has auto-play enabled, which startVoicePlayback
        // does when it plays the voice.
        if (m.isAutoPlay())
        {
            isListen.setVisibility(View.GONE);
        }
        else
        {
            isListen.setVisibility(View.VISIBLE);
        }

        // State 4 shows the realtime-listen label, state 5 shows the duration and the
        // voice-to-text button, and any other state shows a loading label.
        if (m.getTransferState() == 4)
        {
            timeTxt.setVisibility(View.GONE);
            voice2txt.setVisibility(View.GONE);
            cutOffLine.setVisibility(View.GONE);
            voiceTxt.setVisibility(View.VISIBLE);
            voiceTxt.setText(R.string.sessionbm_realtimelisten);
        }
        else if (m.getTransferState() == 5)
        {
            voiceTxt.setVisibility(View.GONE);
            timeTxt.setText(StorageUtils.formatDuration(m.getDuration()));
            timeTxt.setVisibility(View.VISIBLE);
            voice2txt.setVisibility(View.VISIBLE);
            cutOffLine.setVisibility(View.VISIBLE);
        }
        else
        {
            timeTxt.setVisibility(View.GONE);
            voice2txt.setVisibility(View.GONE);
            cutOffLine.setVisibility(View.GONE);
            voiceTxt.setVisibility(View.VISIBLE);
            voiceTxt.setText(R.string.sessionbm_loading);
        }

        // If this row's voice is playing, the animation and time follow it to this view. An
        // existing countdown is redirected with setTextView so its ticks reach the visible row;
        // with auto-play a fresh countdown starts; otherwise the realtime-listen label is shown.
        if (currentVoiceId == m.getId() && VoicePlayer.getInstance().isPlaying())
        {
            if (this.countdown != null)
            {
                timeTxt.setVisibility(View.VISIBLE);
                voiceTxt.setVisibility(View.GONE);
                timeTxt.setText(StorageUtils.formatDuration(this.countdown.getRemainingSeconds()));
                this.countdown.setTextView(timeTxt);
            }
            else if (this.autoPlayNext)
            {
                timeTxt.setVisibility(View.VISIBLE);
                voiceTxt.setVisibility(View.GONE);
                startCountdown(timeTxt, m.getDuration());
            }
            else
            {
                timeTxt.setVisibility(View.GONE);
                voiceTxt.setVisibility(View.VISIBLE);
                voiceTxt.setText(R.string.sessionbm_realtimelisten);
            }

            startIconAnimation(icon);

        }
        else
        {
            // Rows that are not playing drop any animated background left on a reused icon.
            icon.setBackgroundDrawable(null);
            icon.setImageResource(R.drawable.sound_icon_default);
        }
    }

    /**
     * Binds a sent voice row: recording state or duration, the animation when this voice plays,
     * and the delivery status.
     */
    public final void bindVoiceRight(BaseMessage message, View convertView)
    {
        AudioMessage m = (AudioMessage) message;
        View panel = convertView.findViewById(R.id.session_item_voice_right_context_panel);
        bindMessageHeader(convertView, panel, null, message);

        TextView timeTxt = (TextView) convertView.findViewById(R.id.session_item_voice_right_context_time);
        TextView status = (TextView) convertView.findViewById(R.id.session_item_right_message_status);
        TextView voiceTxt = (TextView) convertView.findViewById(R.id.session_item_voice_right_context_text);
        ImageView icon = (ImageView) convertView.findViewById(R.id.session_item_voice_right_context_icon);

        ProgressBar messageLoader = (ProgressBar) convertView.findViewById(R.id.session_item_right_message_status_progress_bar);

        icon.setImageResource(R.drawable.sound_icon_default);

        panel.setOnClickListener(voiceClickListener);

        // The row shows as recording only while the activity is recording this very message and
        // the message is in transfer state 1.
        if (m.getTransferState() == 1 && BaseChatActivity.isRecording && m.getId() == BaseChatActivity.recordingMessageId)
        {
            timeTxt.setVisibility(View.GONE);
            voiceTxt.setVisibility(View.VISIBLE);
            voiceTxt.setText(R.string.sessionbm_recording);
        }
        else
        {
            timeTxt.setVisibility(View.VISIBLE);
            
            int duration = m.getDuration();
            // For example, a value of 4500 from fileToAmrSize becomes 4 after integer division.
            // The result is kept on the message object, so later binds of the same object skip the
            // file read.
            if(duration == 0){
            	// duration not stored yet: read it from the amr file
            	duration=OpenCoreAmr.fileToAmrSize((int)m.getFileSize(),m.getFilePath())/1000;
            	m.setDuration(duration);
            }
            timeTxt.setText(StorageUtils.formatDuration(duration));
            voiceTxt.setVisibility(View.GONE);
        }

        // Unlike the left side, no countdown is started when none exists. An existing countdown is
        // only moved to this text view.
        if (currentVoiceId == m.getId() && VoicePlayer.getInstance().isPlaying())
        {
            if (this.countdown != null)
            {
                timeTxt.setText(StorageUtils.formatDuration(this.countdown.getRemainingSeconds()));
                this.countdown.setTextView(timeTxt);
            }

            startIconAnimation(icon);
        }
        else
        {
            icon.setBackgroundDrawable(null);
            icon.setImageResource(R.drawable.sound_icon_default);
        }

        bindMessageStatus(m, status, messageLoader);
    }

    /**
     * Shows the last path segment as the name, plus the formatted size and an icon chosen from the
     * path. Transfer state 5 shows the progress bar.
     */
    public final void bindFileLeft(BaseMessage message, View convertView)
    {
        FileMessage m = (FileMessage) message;
        View panel = convertView.findViewById(R.id.session_item_file_left_context_panel);

        TextView nameTxt = (TextView) convertView.findViewById(R.id.session_item_file_left_buddy_name);

        bindMessageHeader(convertView, panel, nameTxt, message);

        TextView name = (TextView) convertView.findViewById(R.id.session_item_file_left_context_name);
        TextView size = (TextView) convertView.findViewById(R.id.session_item_file_left_context_size);
        ImageView icon = (ImageView) convertView.findViewById(R.id.session_item_file_left_context_icon);
        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.session_item_file_left_progressbar);

        name.setText(new File(m.getFilePath()).getName());
        size.setText(FileUtils.formatFileSize(m.getTotalSize()));
        icon.setImageResource(FileIconResolver.resolveIcon(m.getFilePath()));

        if (m.getTransferState() == 5)
        {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(m.getProgress());
        }
        else
        {
            progressBar.setVisibility(View.GONE);
        }
        panel.setOnClickListener(fileClickListener);
    }

    /**
     * Transfer state 1 shows progress in place of the status label. The shared status loader is
     * hidden at the end in every case.
     */
    public final void bindFileRight(BaseMessage message, View convertView)
    {
        FileMessage m = (FileMessage) message;
        View panel = convertView.findViewById(R.id.session_item_file_right_context_panel);

        bindMessageHeader(convertView, panel, null, message);

        TextView name = (TextView) convertView.findViewById(R.id.session_item_file_right_context_name);
        TextView size = (TextView) convertView.findViewById(R.id.session_item_file_right_context_size);
        ImageView icon = (ImageView) convertView.findViewById(R.id.session_item_file_right_context_icon);

        TextView status = (TextView) convertView.findViewById(R.id.session_item_right_message_status);
        ProgressBar messageLoader = (ProgressBar) convertView.findViewById(R.id.session_item_right_message_status_progress_bar);

        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.session_item_file_right_progressbar);

        name.setText(new File(m.getFilePath()).getName());
        size.setText(FileUtils.formatFileSize(m.getTotalSize()));
        icon.setImageResource(FileIconResolver.resolveIcon(m.getFilePath()));

        if (m.getTransferState() == 1)
        {
            status.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(m.getProgress());
        }
        else
        {
            status.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            bindMessageStatus(m, status, messageLoader);

        }
        messageLoader.setVisibility(View.GONE);
        panel.setOnClickListener(fileClickListener);
    }

    /**
     * The contact icon is shown and clickable only when the card has a user id other than -1 and
     * that contact exists in the local sync data.
     */
    public final void bindCardLeft(BaseMessage message, View convertView)
    {
        CardMessage m = (CardMessage) message;
        View panel = convertView.findViewById(R.id.session_item_card_left_context_panel);

        TextView nameTxt = (TextView) convertView.findViewById(R.id.session_item_card_left_buddy_name);

        bindMessageHeader(convertView, panel, nameTxt, message);

        TextView name = (TextView) convertView.findViewById(R.id.session_item_card_left_context_name);
        TextView phone = (TextView) convertView.findViewById(R.id.session_item_card_left_context_phone);
        ImageView icon = (ImageView) convertView.findViewById(R.id.session_item_card_left_context_icon);

        name.setText(m.getCardName());
        phone.setText(String.valueOf(m.getCardMobileNum()));

        if (m.getCardUserId() != -1 && AppCore.getInstance().getSyncManager().findContactById(m.getCardUserId()) != null)
        {
            icon.setTag(m);
            icon.setVisibility(View.VISIBLE);
            icon.setOnClickListener(cardClickListener);
        }
        else
        {
            icon.setVisibility(View.GONE);
            panel.setOnClickListener(null);
        }
    }

    /**
     * Only the -1 id is checked here; no local contact lookup is made before showing the icon.
     */
    public final void bindCardRight(BaseMessage message, View convertView)
    {
        CardMessage m = (CardMessage) message;
        View panel = convertView.findViewById(R.id.session_item_card_right_context_panel);

        bindMessageHeader(convertView, panel, null, message);

        TextView name = (TextView) convertView.findViewById(R.id.session_item_card_right_context_name);
        TextView phone = (TextView) convertView.findViewById(R.id.session_item_card_right_context_phone);
        TextView status = (TextView) convertView.findViewById(R.id.session_item_right_message_status);
        ImageView icon = (ImageView) convertView.findViewById(R.id.session_item_card_right_context_icon);
        ProgressBar messageLoader = (ProgressBar) convertView.findViewById(R.id.session_item_right_message_status_progress_bar);

        name.setText(m.getCardName());
        phone.setText(String.valueOf(m.getCardMobileNum()));

        if (m.getCardUserId() == -1)
        {
            icon.setVisibility(View.GONE);
            panel.setOnClickListener(null);
        }
        else
        {
            icon.setTag(m);
            icon.setVisibility(View.VISIBLE);
            icon.setOnClickListener(cardClickListener);
        }

        bindMessageStatus(m, status, messageLoader);
    }

    /**
     * In session type 2 the text names the sender when known, or uses a generic kiss string
     * otherwise. Other sessions show the message content.
     */
    public final void bindKissLeft(BaseMessage message, View convertView)
    {
        KissMessage m = (KissMessage) message;
        View panel = convertView.findViewById(R.id.session_item_kiss_left_context_panel);

        TextView nameTxt = (TextView) convertView.findViewById(R.id.session_item_kiss_left_buddy_name);
        bindMessageHeader(convertView, panel, nameTxt, message);

        TextView txt = (TextView) convertView.findViewById(R.id.session_item_kiss_left_context);
        panel.setOnClickListener(kissClickListener);

        if (message.getSession().getType() == 2)
        {
            Contact c = AppCore.getInstance().getSyncManager().findContactById(message.getSenderId());
            if (c != null)
            {
                txt.setText(convertView.getContext().getString(R.string.message_kiss_from_friends, c.getDisplayName()));
            }
            else
            {
                txt.setText(convertView.getContext().getString(R.string.message_kiss_to_you));
            }
        }
        else
        {
            txt.setText(m.getContent());
        }
    }

    /**
     * Shows the fixed message_kiss_from_me text and then the delivery status.
     */
    public final void bindKissRight(BaseMessage message, View convertView)
    {
        KissMessage m = (KissMessage) message;
        View panel = convertView.findViewById(R.id.session_item_kiss_right_context_panel);
        bindMessageHeader(convertView, panel, null, message);

        TextView txt = (TextView) convertView.findViewById(R.id.session_item_kiss_right_context);
        TextView status = (TextView) convertView.findViewById(R.id.session_item_right_message_status);

        ProgressBar messageLoader = (ProgressBar) convertView.findViewById(R.id.session_item_right_message_status_progress_bar);
        panel.setOnClickListener(kissClickListener);
        txt.setText(R.string.message_kiss_from_me);
        bindMessageStatus(m, status, messageLoader);
    }

    /**
     * Shows the content as the address text, and the panel opens the location listener.
     */
    public final void bindLocationLeft(BaseMessage message, View convertView)
    {
        LocationMessage m = (LocationMessage) message;
        View panel = convertView.findViewById(R.id.session_item_location_left_context_panel);

        TextView nameTxt = (TextView) convertView.findViewById(R.id.session_item_location_left_buddy_name);
        bindMessageHeader(convertView, panel, nameTxt, message);

        TextView address = (TextView) convertView.findViewById(R.id.session_item_location_left_address);
        address.setText(m.getContent());

        panel.setOnClickListener(locationClickListener);
    }

    /**
     * Same as the left side, without a sender name and with the delivery status.
     */
    public final void bindLocationRight(BaseMessage message, View convertView)
    {
        LocationMessage m = (LocationMessage) message;
        View panel = convertView.findViewById(R.id.session_item_location_right_context_panel);
        bindMessageHeader(convertView, panel, null, message);

        TextView address = (TextView) convertView.findViewById(R.id.session_item_location_right_address);
        TextView status = (TextView) convertView.findViewById(R.id.session_item_right_message_status);
        address.setText(m.getContent());

        ProgressBar messageLoader = (ProgressBar) convertView.findViewById(R.id.session_item_right_message_status_progress_bar);

        bindMessageStatus(m, status, messageLoader);
        panel.setOnClickListener(locationClickListener);

    }

    /**
     * The picture comes from getFilePath and the mask from getFileName, each with its own adapter
     * cache. The picture is keyed by message id and the mask by the id plus "Mask", so message 42
     * uses the key "42Mask".
     */
    public final void bindScratchLeft(BaseMessage message, View convertView)
    {
        ScratchMessage fm = (ScratchMessage) message;
        View panel = convertView.findViewById(R.id.session_item_scratch_left_context_panel);

        TextView nameTxt = (TextView) convertView.findViewById(R.id.session_item_scratch_left_buddy_name);
        bindMessageHeader(convertView, panel, nameTxt, message);

        TextView text = (TextView) convertView.findViewById(R.id.session_item_scratch_left_text);
        ImageView image = (ImageView) convertView.findViewById(R.id.session_item_scratch_left_context);
        ImageView mask = (ImageView) convertView.findViewById(R.id.session_item_scratch_left_mask);

        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.session_item_scratch_left_progressbar);

        if (StorageUtils.isNullOrEmpty(fm.getContent()))
        {
            text.setVisibility(View.GONE);
        }
        else
        {
            text.setVisibility(View.VISIBLE);
            text.setText(AppCore.getInstance().getChatManager().buildDisplayText(fm.getContent(), (int) text.getTextSize()));
        }

        if (!StorageUtils.isNullOrEmpty(fm.getFilePath()))
        {
            Bitmap bitmap = chatAdapter.getThumbBitmap(Integer.valueOf(fm.getId()));
            if (bitmap == null)
            {
                File bf = new File(fm.getFilePath());
                if (bf.exists())
                {
                    bitmap = BitmapFactory.decodeFile(fm.getFilePath(), BitmapUtils.getDecodeOptions());
                    chatAdapter.putThumbBitmap(Integer.valueOf(fm.getId()), bitmap);
                }
                else
                {
                    // A missing picture file falls back to the default image, which is decoded on
                    // each bind and not cached.
                    image.setImageResource(R.drawable.default_msg_image);
                    bitmap = BitmapFactory.decodeResource(chatActivity.getResources(), R.drawable.default_msg_image, BitmapUtils.getDecodeOptions());
                }
            }
            RelativeLayout.LayoutParams params = createImageParams(bitmap);
            params.addRule(RelativeLayout.BELOW, R.id.session_item_scratch_left_buddy_name);
            image.setImageBitmap(bitmap);
            image.setLayoutParams(params);
        }

        Bitmap cached = chatAdapter.getCachedBitmap(fm.getId() + "Mask");
        if (cached == null)
        {
            File bf = new File(fm.getFileName());
            if (bf.exists())
            {
                cached = BitmapFactory.decodeFile(fm.getFileName(), BitmapUtils.getDecodeOptions());
                mask.setImageBitmap(cached);
                chatAdapter.putCachedBitmap(fm.getId() + "Mask", cached);
            }
            else
            {
                // A missing mask file shows the scratch_card_mask drawable, and nothing is cached.
                mask.setImageResource(R.drawable.scratch_card_mask);
            }
        }
        else
        {
            mask.setImageBitmap(cached);
        }

        // State 6 shows the progress bar with the message's progress.
        if (fm.getState() == 6)
        {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(fm.getProgress());
        }
        else
        {
            progressBar.setVisibility(View.GONE);
        }
        panel.setOnClickListener(scratchClickListener);
    }

    /**
     * Uses the same picture and mask scheme as the left side, but the picture is decoded without
     * an existence check, and state 1 shows progress in place of the status label.
     */
    public final void bindScratchRight(BaseMessage message, View convertView)
    {
        ScratchMessage fm = (ScratchMessage) message;
        View panel = convertView.findViewById(R.id.session_item_scratch_right_context_panel);

        bindMessageHeader(convertView, panel, null, message);
        ImageView image = (ImageView) convertView.findViewById(R.id.session_item_scratch_right_context);
        ImageView mask = (ImageView) convertView.findViewById(R.id.session_item_scratch_right_mask);
        TextView text = (TextView) convertView.findViewById(R.id.session_item_scratch_right_text);

        TextView status = (TextView) convertView.findViewById(R.id.session_item_right_message_status);
        ProgressBar messageLoader = (ProgressBar) convertView.findViewById(R.id.session_item_right_message_status_progress_bar);

        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.session_item_scratch_right_progressbar);

        if (StorageUtils.isNullOrEmpty(fm.getContent()))
        {
            text.setVisibility(View.GONE);
        }
        else
        {
            text.setVisibility(View.VISIBLE);
            text.setText(AppCore.getInstance().getChatManager().buildDisplayText(fm.getContent(), (int) text.getTextSize()));
        }

        if (!StorageUtils.isNullOrEmpty(fm.getFilePath()))
        {
            Bitmap bitmap = chatAdapter.getThumbBitmap(Integer.valueOf(fm.getId()));
            if (bitmap == null)
            {

                bitmap = BitmapFactory.decodeFile(fm.getFilePath(), BitmapUtils.getDecodeOptions());
                chatAdapter.putThumbBitmap(Integer.valueOf(fm.getId()), bitmap);
            }
            image.setImageBitmap(bitmap);
            image.setLayoutParams(createImageParams(bitmap));
        }

        Bitmap cached = chatAdapter.getCachedBitmap(fm.getId() + "Mask");
        if (cached == null)
        {
            File bf = new File(fm.getFileName());
            if (bf.exists())
            {
                cached = BitmapFactory.decodeFile(fm.getFileName(), BitmapUtils.getDecodeOptions());
                mask.setImageBitmap(cached);
                chatAdapter.putCachedBitmap(fm.getId() + "Mask", cached);
            }
            else
            {
                mask.setImageResource(R.drawable.scratch_card_mask);
            }
        }
        else
        {
            mask.setImageBitmap(cached);
        }

        if (fm.getState() == 1)
        {
            status.setVisibility(View.GONE);

            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(fm.getProgress());
        }
        else
        {
            status.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            bindMessageStatus(fm, status, messageLoader);
        }
        messageLoader.setVisibility(View.GONE);
        panel.setOnClickListener(scratchClickListener);
    }

    /**
     * Binds a received video thumbnail decoded from the message file, with a video placeholder
     * when none can be read.
     */
    public final void bindVideoLeft(BaseMessage message, View convertView)
    {
        VideoMessage fm = (VideoMessage) message;
        View panel = convertView.findViewById(R.id.session_item_video_left_context_panel);

        TextView nameTxt = (TextView) convertView.findViewById(R.id.session_item_video_left_buddy_name);
        bindMessageHeader(convertView, panel, nameTxt, message);

        ImageView image = (ImageView) convertView.findViewById(R.id.session_item_video_left_context);

        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.session_item_video_left_progressbar);

        if (!StorageUtils.isNullOrEmpty(fm.getFilePath()))
        {
            Bitmap bitmap = chatAdapter.getThumbBitmap(Integer.valueOf(fm.getId()));
            if (bitmap == null)
            {
                File bf = new File(fm.getFilePath());
                if (bf.exists())
                {
                    bitmap = BitmapFactory.decodeFile(fm.getFilePath(), BitmapUtils.getDecodeOptions());
                    chatAdapter.putThumbBitmap(Integer.valueOf(fm.getId()), bitmap);
                }
                else
                {
                    image.setImageResource(R.drawable.default_msg_image);
                    bitmap = BitmapFactory.decodeResource(chatActivity.getResources(), R.drawable.default_msg_image_video, BitmapUtils.getDecodeOptions());
                }
                // Also covers a file that exists but fails to decode, since BitmapFactory returns
                // null in that case.
                if (bitmap == null)
                {
                    image.setImageResource(R.drawable.default_msg_image);
                    bitmap = BitmapFactory.decodeResource(chatActivity.getResources(), R.drawable.default_msg_image_video, BitmapUtils.getDecodeOptions());
                }
            }
            RelativeLayout.LayoutParams params = createImageParams(bitmap);
            params.addRule(RelativeLayout.BELOW, R.id.session_item_video_left_buddy_name);
            image.setImageBitmap(bitmap);
            image.setLayoutParams(params);
        }

        if (fm.getState() == 6)
        {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(fm.getProgress());
        }
        else
        {
            progressBar.setVisibility(View.GONE);
        }
        panel.setOnClickListener(videoClickListener);
    }

    /**
     * Binds a sent video thumbnail with upload progress or the delivery status.
     */
    public final void bindVideoRight(BaseMessage message, View convertView)
    {
        VideoMessage fm = (VideoMessage) message;
        View panel = convertView.findViewById(R.id.session_item_video_right_context_panel);

        bindMessageHeader(convertView, panel, null, message);
        ImageView image = (ImageView) convertView.findViewById(R.id.session_item_video_right_context);

        TextView status = (TextView) convertView.findViewById(R.id.session_item_right_message_status);
        ProgressBar messageLoader = (ProgressBar) convertView.findViewById(R.id.session_item_right_message_status_progress_bar);

        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.session_item_video_right_progressbar);

        if (!StorageUtils.isNullOrEmpty(fm.getFilePath()))
        {
            Bitmap bitmap = chatAdapter.getThumbBitmap(Integer.valueOf(fm.getId()));
            if (bitmap == null)
            {
                bitmap = BitmapFactory.decodeFile(fm.getFilePath(), BitmapUtils.getDecodeOptions());
                chatAdapter.putThumbBitmap(Integer.valueOf(fm.getId()), bitmap);
            }
            // A thumbnail that fails to decode is replaced by default_msg_image_video before it is
            // sized.
            if (bitmap == null)
            {
                bitmap = BitmapFactory.decodeResource(chatActivity.getResources(), R.drawable.default_msg_image_video, BitmapUtils.getDecodeOptions());
            }

            image.setImageBitmap(bitmap);
            image.setLayoutParams(createImageParams(bitmap));
        }

        if (fm.getState() == 1)
        {
            status.setVisibility(View.GONE);

            progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(fm.getProgress());
        }
        else
        {
            status.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            bindMessageStatus(fm, status, messageLoader);
        }

        messageLoader.setVisibility(View.GONE);
        panel.setOnClickListener(videoClickListener);
    }

    /**
     * Looks up the emoticon's file entry by id. With no entry, the view only gets the default
     * square box and a cleared movie.
     */
    public final void bindEmoticonLeft(BaseMessage message, View convertView)
    {
        EmoticonMessage em = (EmoticonMessage) message;

        View panel = convertView.findViewById(R.id.session_item_emoticon_left_context_panel);

        TextView nickname = (TextView) convertView.findViewById(R.id.session_item_emoticon_left_buddy_name);
        bindMessageHeader(convertView, panel, nickname, message);

        CustomImageView customImageView = (CustomImageView) convertView.findViewById(R.id.session_item_emoticon_left_gifview);

        ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.session_item_emoticon_left_progressbar);
        View viewpanel = convertView.findViewById(R.id.session_item_emoticon_left_view_panel);
        RelativeLayout.LayoutParams layoutParams = null;

        FileDetail detail = AppCore.getInstance().getEntryCache().findEntry(em.emoticonId);

        File emoticonFile = null;
        File iconFile = null;
        if (detail != null)
        {
            emoticonFile = new File(detail.getFileName());
            iconFile = new File(detail.getThumbUrl());
        }

        // Default box: bubbleWidth square with a 10 dp top margin. It is replaced by the picture's
        // own size once a bitmap or movie is available.
        layoutParams = new RelativeLayout.LayoutParams(bubbleWidth, bubbleWidth);
        layoutParams.setMargins(0, DensityUtil.dipToPx(chatActivity, (float) EMOTICON_ICON_MARGIN_TOP), 0, 0);

        if (detail != null)
        {
            // The full file is tried first, then the thumbnail, then the loading drawable. Only a
            // decoded full file clears the panel's emoticon_click_n background.
            if (emoticonFile != null && emoticonFile.exists())
            {
                Bitmap backgroundImage = BitmapUtils.decodeFile(detail.getFileName());
                customImageView.setBackgroundDrawable(new BitmapDrawable(backgroundImage));
                if (backgroundImage != null)
                {
                    viewpanel.setBackgroundDrawable(null);
                    layoutParams = new RelativeLayout.LayoutParams(backgroundImage.getWidth(), backgroundImage.getHeight());
                    layoutParams.setMargins(0, 0, 0, 0);
                }
            }
            else if (iconFile != null && iconFile.exists())
            {
                Bitmap backgroundImage = BitmapUtils.decodeFile(detail.getThumbUrl());
                customImageView.setBackgroundDrawable(new BitmapDrawable(backgroundImage));
                viewpanel.setBackgroundResource(R.drawable.emoticon_click_n);
                if (backgroundImage != null)
                {
                    layoutParams = new RelativeLayout.LayoutParams(backgroundImage.getWidth(), backgroundImage.getHeight());
                    layoutParams.setMargins(0, 0, 0, 0);
                }
            }
            else
            {
                customImageView.setBackgroundResource(R.drawable.emoticon_loading);
                viewpanel.setBackgroundResource(R.drawable.emoticon_click_n);
            }

            // Progress shows while the entry is in download state 1 and the message is already
            // marked displayed.
            if (detail.getDownloadState() == 1 && em.isDisplayed())
            {
                progressBar.setVisibility(View.VISIBLE);
            }
            else
            {
                progressBar.setVisibility(View.GONE);
            }

            // The movie is cleared first so a reused view does not keep another message's
            // animation.
            customImageView.setMovie(null);
            customImageView.setTag(detail.getBigThumbUrl());

            // on network type 2 a new emoticon whose full file is missing is downloaded first
            if ((emoticonFile != null && emoticonFile.exists()) || AppCore.networkStatus.getType() != 2 || em.getGifStatus() != 0)
            {
                // The movie loads only when MovieLoader reports it pending for this session and
                // message id. Its width and height then override the layout box.
                if (MovieLoader.getInstance().isPending(em.getSession().getSessionId(), em.getId()))
                {
                    Movie movie = MovieLoader.getInstance().loadMovie(detail, customImageView);

                    if (movie != null)
                    {
                        layoutParams = new RelativeLayout.LayoutParams(movie.width(), movie.height());
                        layoutParams.setMargins(0, 0, 0, 0);
                    }
                }
            }
            else
            {
                // Otherwise, with a thumbnail on disk, the message is queued for download and
                // marked displayed, so later binds keep the progress bar while the entry
                // downloads.
                if (iconFile != null && iconFile.exists())
                {
                    AppCore.getInstance().getEntryCache().enqueueTask(em);
                    em.markDisplayed();

                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            // The panel carries the progress bar and a flag for whether the thumbnail exists,
            // under the progressbar and view_panel id keys.
            panel.setTag(R.id.session_item_emoticon_left_progressbar, progressBar);
            panel.setTag(R.id.session_item_emoticon_left_view_panel, Boolean.valueOf(iconFile != null && iconFile.exists()));

            layoutParams.addRule(RelativeLayout.BELOW, R.id.session_item_emoticon_left_buddy_name);
            layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.session_item_emoticon_left_buddy_name);
            customImageView.setLayoutParams(layoutParams);
            panel.setOnClickListener(emoticonClickListener);
        }
        else
        {
            customImageView.setMovie(null);
            customImageView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Binds a sent emoticon: the full picture or a placeholder, an animated movie when pending,
     * and the delivery status.
     */
    public final void bindEmoticonRight(BaseMessage message, View convertView)
    {
        EmoticonMessage em = (EmoticonMessage) message;

        LinearLayout panel = (LinearLayout) convertView.findViewById(R.id.session_item_emoticon_right_context_panel);
        bindMessageHeader(convertView, panel, null, message);
        panel.setTag(em);
        panel.setOnClickListener(emoticonClickListener);

        TextView status = (TextView) convertView.findViewById(R.id.session_item_right_message_status);
        ProgressBar messageLoader = (ProgressBar) convertView.findViewById(R.id.session_item_right_message_status_progress_bar);

        CustomImageView customImageView = (CustomImageView) convertView.findViewById(R.id.session_item_emoticon_right_gifview);
        LinearLayout.LayoutParams layoutParams = null;

        // The panel background is cleared and set again only for placeholders, so a reused row
        // does not keep it.
        panel.setBackgroundDrawable(null);

        FileDetail detail = AppCore.getInstance().getEntryCache().findEntry(em.emoticonId);

        if (detail != null)
        {
            File image = new File(detail.getFileName());

            // The full file is used unless the gif status is 3. If decoding fails, the placeholder
            // box with 10 dp top and 5 dp bottom margins is used instead.
            if (image.exists() && em.getGifStatus() != 3)
            {
                Bitmap backgroundImage = BitmapUtils.decodeFile(detail.getFileName());
                customImageView.setBackgroundDrawable(new BitmapDrawable(backgroundImage));

                if (backgroundImage != null)
                {
                    layoutParams = new LinearLayout.LayoutParams(backgroundImage.getWidth(), backgroundImage.getHeight());
                }
                else
                {
                    customImageView.setBackgroundResource(R.drawable.emoticon_loading);
                    panel.setBackgroundResource(R.drawable.emoticon_click_n);

                    layoutParams = new LinearLayout.LayoutParams(bubbleWidth, bubbleWidth);
                    layoutParams.setMargins(0, DensityUtil.dipToPx(chatActivity, (float) EMOTICON_ICON_MARGIN_TOP), 0, DensityUtil.dipToPx(chatActivity, (float) EMOTICON_ICON_MARGIN_BOTTOM));
                }
            }
            else
            {
                customImageView.setBackgroundResource(R.drawable.emoticon_loading);
                panel.setBackgroundResource(R.drawable.emoticon_click_n);

                layoutParams = new LinearLayout.LayoutParams(bubbleWidth, bubbleWidth);
                layoutParams.setMargins(0, DensityUtil.dipToPx(chatActivity, (float) EMOTICON_ICON_MARGIN_TOP), 0, DensityUtil.dipToPx(chatActivity, (float) EMOTICON_ICON_MARGIN_BOTTOM));
            }
        }
        else
        {
            customImageView.setBackgroundResource(R.drawable.emoticon_loading);
            panel.setBackgroundResource(R.drawable.emoticon_click_n);

            layoutParams = new LinearLayout.LayoutParams(bubbleWidth, bubbleWidth);
            layoutParams.setMargins(0, DensityUtil.dipToPx(chatActivity, (float) EMOTICON_ICON_MARGIN_TOP), 0, DensityUtil.dipToPx(chatActivity, (float) EMOTICON_ICON_MARGIN_BOTTOM));
        }

        customImageView.setMovie(null);

        if (detail != null)
        {
            customImageView.setTag(detail.getBigThumbUrl());

            // As on the left, a pending movie replaces the size. This side makes no download
            // request.
            if (MovieLoader.getInstance().isPending(em.getSession().getSessionId(), em.getId()))
            {
                Movie movie = MovieLoader.getInstance().loadMovie(detail, customImageView);
                if (movie != null)
                {
                    layoutParams = new LinearLayout.LayoutParams(movie.width(), movie.height());
                }
            }
        }

        customImageView.setLayoutParams(layoutParams);

        bindMessageStatus(em, status, messageLoader);
    }

    /**
     * Shows HTML content in a web view after clearing the web view cache files.
     */
    public final void bindWebViewLeft(BaseMessage message, View convertView)
    {
        RelativeLayout panel = (RelativeLayout) convertView.findViewById(R.id.session_item_webview_left_context_panel);
        bindMessageHeader(convertView, panel, null, message);

        WebView webView = (WebView) convertView.findViewById(R.id.session_item_left_webview_context);

        SortableItem sortableItem = AppCore.getInstance().getSyncManager().findAnyItem(message.getSenderId());

        // Each bind deletes the files in the WebView cache directory and then the directory
        // itself.
        File file = CacheManager.getCacheFileBaseDir();
        if (file != null && file.exists() && file.isDirectory())
        {
            File files[] = file.listFiles();
            for (File f : files)
            {
                f.delete();
            }
            file.delete();
        }
        // The message must be a StickerMessage; its sticker id holds the HTML that is loaded
        // below.
        StickerMessage entity = (StickerMessage) message;

        String email = AppCore.getInstance().getResources().getString(R.string.email_139);
        // A sender whose robot display name equals the R.string.email_139 text gets a full-width
        // web view 125 dp high. This lookup expects the sender to be known to the robot manager.
        if (AppCore.getInstance().getRobotManager().findItemById(entity.getSenderId()).getDisplayName().equals(email))
        {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(chatActivity, 125.0F));

            webView.setLayoutParams(param);
        }

        webView.setBackgroundColor(Color.TRANSPARENT);
        // With caching off and the cache and history cleared, each bind renders the content fresh.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setDefaultTextEncodingName("UTF-8");

        // The sticker id is loaded as the HTML body with a fixed x-data base URL and UTF-8
        // encoding.
        webView.loadDataWithBaseURL("x-data://base", entity.getStickerId(), "text/html", "UTF-8", null);

        // The client receives this manager, the message and the sender's sortable item, which
        // findAnyItem may return as null.
        webView.setWebViewClient(new AssistantUrlClient(this, message, sortableItem));
        // Leaves the web view as the panel's only child.
        panel.removeAllViews();
        panel.addView(webView);
    }

}
