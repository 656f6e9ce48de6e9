package com.obvalin.feiliao.ui.extview.chat_view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.settings.UserSettings;
import com.obvalin.feiliao.ui.activity.chat.GroupChatActivity;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.activity.chat.support.ChatSessionManager;
import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.felio.R;

import java.util.List;

/**
 * The Class ChatFooterView.
 */
public class ChatFooterView extends LinearLayout {
    
    /** The Constant defaultMode. */
    private static final InputMode defaultMode = InputMode.voice;
    
    /** The smiley group panel. */
    SmileyGroupPanel smileyPanel;
    
    /** The attachment panel. */
    AttachmentPanel attachmentPanel;
    
    /** The callback. */
    VoiceInputListener voiceInputListener;
    
    /** The chat config. */
    UserSettings chatConfig;
    
    /** The voice button. */
    Button voiceButton;
    
    /** The voice mode button. */
    Button voiceModeButton;
    
    /** The activity. */
    Context activity;
    
    /** The bottom panel. */
    LinearLayout bottomPanel;
    
    /** The chat type. */
    ChatType chatType;
    
    /** The input editText. */
    ChattingInputEditText inputEditText;
    
    /** The input method manager. */
    InputMethodManager inputMethodManager;
    
    /** The inflater. */
    private LayoutInflater inflater;
    
    /** The voice mode panel. */
    SelectVoiceModePanel voiceModePanel;
    
    /** The voice popup. */
    PopupWindow voicePopup;
    
    /** The mode button. */
    private ImageButton modeButton;
    
    /** The send button. */
    private Button sendButton;
    
    /** The attachment button. */
    private ImageButton attachmentButton;
    
    /** The mode listener. */
    ChatViewMenuListener modeListener;
    
    /** The text input panel. */
    private RelativeLayout textInputPanel;
    
    /** The voice input panel. */
    private RelativeLayout voiceInputPanel;
    
    /** The input mode. */
    InputMode inputMode = defaultMode;
    
    /** The smileyPanelBound flag. */
    boolean smileyPanelBound = false;
    
    /** The input callback. */
    ItemSelectListener inputCallback;

    /** The chat session. */
    ChatSessionManager chatSession;

    /** The anchorView. */
    View anchorView;
    
    /** The mode click listener. */
    View.OnClickListener modeClickListener = new InputModeClickListener(this);
    
    /** The send click listener. */
    View.OnClickListener sendClickListener = new SendMessageClickListener(this);
    
    /** The input touch listener. */
    View.OnTouchListener inputTouchListener = new InputTouchListener(this);
    
    /** The voice touch listener. */
    View.OnTouchListener voiceTouchListener = new VoiceButtonTouchListener(this);
    
    /** The voice mode click listener. */
    View.OnClickListener voiceModeClickListener = new PopupShowClickListener(this);
    
    /** The voice mode item listener. */
    AdapterView.OnItemClickListener voiceModeItemListener = new PopupItemClickListener(this);
    
    /** The attachment click listener. */
    View.OnClickListener attachmentClickListener = new PanelToggleClickListener(this);
    
    /** The smiley item listener. */
    AdapterView.OnItemClickListener smileyItemListener = new EmoticonGridClickListener(this);
    
    /** The smiley item long click listener. */
    AdapterView.OnItemLongClickListener smileyItemLongListener = new ChatFooterItemLongClickConsumer(this);
    
    /** The attachment item listener. */
    AdapterView.OnItemClickListener attachmentItemListener = new AttachmentItemClickListener(this);
    
    /** The icon size. */
    int iconSize;
    
    /** The smiley click listener. */
    View.OnClickListener smileyClickListener = new SingleOrGroupStatClickListener(this);
    
    /** The bottom click listener. */
    View.OnClickListener bottomClickListener = new AttachToggleStatClickListener(this);
    
    /**
     * Instantiates a new chat footer view.
     *
     * @param context the context
     */
    public ChatFooterView(Context context) {
        super(context);
    }
    
    /**
     * Instantiates a new chat footer view.
     *
     * @param context the context
     * @param attr the attr
     */
    public ChatFooterView(Context context, AttributeSet attr) {
        super(context, attr);
        // The view must be created with an Activity context; any other context throws
        // ClassCastException here.
        activity = (Activity)context;
        chatSession = ChatSessionManager.getInstance();
        chatConfig = AppCore.getInstance().getStorageManager().userSettings;
        inflater = LayoutInflater.from(activity);
        inputMethodManager = (InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Inflated without a parent, then attached below as full width and wrap-content height.
        ViewGroup root = (ViewGroup)inflater.inflate(R.layout.activity_chat_footer, null);
        modeButton = (ImageButton)root.findViewById(R.id.chat_footer_mode);
        attachmentButton = (ImageButton)root.findViewById(R.id.chat_footer_attachment);
        textInputPanel = (RelativeLayout)root.findViewById(R.id.chat_text_input_panel);
        inputEditText = (ChattingInputEditText)root.findViewById(R.id.chat_footer_input_edittext);
        sendButton = (Button)root.findViewById(R.id.chat_footer_send_btn);
        voiceInputPanel = (RelativeLayout)root.findViewById(R.id.chat_void_input_panel);
        voiceButton = (Button)root.findViewById(R.id.chat_footer_voice_controller);
        voiceModeButton = (Button)root.findViewById(R.id.chat_footer_voice_mode);
        bottomPanel = (LinearLayout)root.findViewById(R.id.chat_bottom_panel);
        // Both panels sit inside bottomPanel, so hiding bottomPanel hides whichever of them is
        // showing.
        attachmentPanel = (AttachmentPanel)bottomPanel.findViewById(R.id.chat_attachment_panel);
        smileyPanel = (SmileyGroupPanel)bottomPanel.findViewById(R.id.chat_smiley_panel);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(root, layoutParams);
        // This panel is not attached to the footer; init makes it the content of voicePopup.
        voiceModePanel = (SelectVoiceModePanel)inflater.inflate(R.layout.chat_footer_change_voice_mode, null);
    }
    
    /**
     * Creates an icon from a drawable resource, sized to the input text size.
     *
     * @param view
     *        the footer view
     * @param resId
     *        the drawable resource id
     * @return the icon
     */
    static DrawableImageSpan createInlineIcon(ChatFooterView view, int resId) {
        // iconSize is only set in init. Before that it is 0 and the icon gets empty bounds. The
        // bounds form a square starting at the origin.
        Drawable drawable = view.activity.getResources().getDrawable(resId);
        int size = DensityUtil.dipToPx(view.activity, view.iconSize);
        drawable.setBounds(0, 0, size, size);
        return new DrawableImageSpan(drawable);
    }
    
    /**
     * Handles a click on an item of the attachment panel.
     *
     * @param view
     *        the footer view
     * @param position
     *        the item position
     */
    static void onAttachmentItemSelected(ChatFooterView view, int position) {
        // Does nothing until init has set modeListener. Position 0 stays inside the footer and
        // swaps to the smiley panel. Positions above 10 are ignored.
        if (view.modeListener != null) {
            switch (position) {
                case 0:
                    view.showSmileyPanel();
                    break;
                case 1:
                    view.modeListener.onPickImage();
                    CrashReporter.getInstance().recordCrash(13022);
                    break;
                case 2:
                    view.modeListener.onTakePhoto();
                    CrashReporter.getInstance().recordCrash(13023);
                    break;
                case 3:
                    view.modeListener.onPickVideo();
                    break;
                case 4:
                    view.modeListener.onPickFile();
                    CrashReporter.getInstance().recordCrash(13031);
                    break;
                case 5:
                    view.modeListener.onLocation();
                    CrashReporter.getInstance().recordCrash(13027);
                    break;
                case 6:
                    view.modeListener.onDoodle();
                    CrashReporter.getInstance().recordCrash(13029);
                    break;
                case 7:
                    view.modeListener.onBusinessCard();
                    CrashReporter.getInstance().recordCrash(13024);
                    break;
                case 8:
                    view.modeListener.onCall();
                    CrashReporter.getInstance().recordCrash(13024);
                    break;
                case 9:
                    view.modeListener.onKiss();
                    CrashReporter.getInstance().recordCrash(13030);
                    break;
                case 10:
                    view.modeListener.onMenuAction();
                    break;
                default:
                    break;
            }
        }
    }
    
    /**
     * Show voice mode.
     */
    final void showVoiceMode() {
        // Each chat activity type records its own code; other activities record nothing.
        if (activity instanceof SingleChatActivity) {
            CrashReporter.getInstance().recordCrash(13006);
        }
        if (activity instanceof GroupChatActivity) {
            CrashReporter.getInstance().recordCrash(14004);
        }
        modeButton.setBackgroundResource(R.drawable.chat_mode_text_s);
        textInputPanel.setVisibility(GONE);
        voiceInputPanel.setVisibility(VISIBLE);
        // Leaves the bottom panel closed, so voice mode never shows with the smiley or attachment
        // panel open.
        hideBottomPanelAndKeyboard();
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        // resetSmileyPanel saves this value, and init uses it to pick the starting mode next time.
        inputMode = InputMode.voice;
    }
    
    /**
     * Show smiley panel.
     */
    final void showSmileyPanel() {
        if (activity instanceof SingleChatActivity) {
            CrashReporter.getInstance().recordCrash(13013);
        }
        else if (activity instanceof GroupChatActivity) {
            CrashReporter.getInstance().recordCrash(14011);
        }
        // Swaps the two panels inside bottomPanel; bottomPanel's own visibility is left unchanged.
        smileyPanel.setVisibility(VISIBLE);
        attachmentPanel.setVisibility(GONE);
    }
    
    /**
     * Binds the chat type and item listeners to the smiley panel.
     *
     * @param view
     *        the footer view
     * @return always true
     */
    static boolean bindSmileyPanel(ChatFooterView view) {
        // Reads chatType, so call this only after init has set it.
        view.smileyPanel.setup(view.chatType, view.smileyItemListener);
        view.smileyPanel.setItemLongClickListener(view.smileyItemLongListener);
        return true;
    }
    
    /**
     * Hides the smiley panel and shows the attachment panel.
     *
     * @param view
     *        the footer view
     */
    static void showAttachmentPanel(ChatFooterView view) {
        view.smileyPanel.setVisibility(GONE);
        view.attachmentPanel.setVisibility(VISIBLE);
    }
    
    /**
     * Hide bottom panel.
     */
    public final void hideBottomPanel() {
        if (bottomPanel.getVisibility() == VISIBLE) {
            bottomPanel.setVisibility(GONE);
        }
    }
    
    /**
     * Adds the input watcher.
     *
     * @param watcher the watcher
     */
    public final void addTextWatcher(TextWatcher watcher) {
        inputEditText.addTextChangedListener(watcher);
    }
    
    /**
     * Inits the footer.
     *
     * @param anchorView
     *        the anchorView
     * @param callback
     *        the callback
     * @param modeListener
     *        the mode listener
     * @param inputCallback
     *        the input callback
     * @param attachment
     *        the attachment
     * @param chatType
     *        the chat type
     */
    public final void init(View anchorView, VoiceInputListener callback, ChatViewMenuListener modeListener, ItemSelectListener inputCallback, List<Integer> attachment,
            ChatType chatType) {
        this.anchorView = anchorView;
        this.voiceInputListener = callback;
        this.modeListener = modeListener;
        this.inputCallback = inputCallback;
        // The text size in pixels, truncated to an int. createInlineIcon scales it for inline
        // icons.
        this.iconSize = (int)inputEditText.getTextSize();
        this.chatType = chatType;
        // A null chat type falls back to ChatTypeFeiliao.
        if (this.chatType == null) {
            this.chatType = ChatType.ChatTypeFeiliao;
        }
        inputEditText.setOnTouchListener(inputTouchListener);
        sendButton.setOnClickListener(sendClickListener);
        voiceButton.setOnTouchListener(voiceTouchListener);
        voiceModeButton.setOnClickListener(voiceModeClickListener);
        attachmentButton.setOnClickListener(attachmentClickListener);
        modeButton.setOnClickListener(modeClickListener);
        // The footer always starts with the bottom panel closed.
        this.bottomPanel.setVisibility(GONE);
        // Pages must exist before the item listener is set, because setOnItemClickListener only
        // reaches grids already built.
        attachmentPanel.setAttachments(attachment);
        attachmentPanel.setOnItemClickListener(attachmentItemListener);
        voiceModePanel.setOnItemClickListener(voiceModeItemListener);
        // Full width, 85dp high and focusable, so the popup takes focus while shown.
        voicePopup = new PopupWindow(voiceModePanel, LayoutParams.MATCH_PARENT, DensityUtil.dipToPx(activity, 85.0f), true);
        // Without a background drawable, older platform versions do not dismiss the popup on an
        // outside touch or the back key.
        voicePopup.setBackgroundDrawable(new BitmapDrawable());
        
        // Restores the saved mode. Text mode comes back without focus or keyboard, and any other
        // stored code falls back to voice.
        if (chatConfig.userChatFooterLastInputMode == InputMode.text.code) {
            switchToTextMode(false);
        }
        else {
            showVoiceMode();
        }
    }
    
    /**
     * On emotion event.
     *
     * @param evt
     *        the evt
     */
    public final void onEmotionEvent(ChatFooterEvent evt) {
        // Any event other than these two only updates the shop badge.
        if (evt == ChatFooterEvent.updateTabWidget) {
            smileyPanel.refresh();
        }
        else if (evt == ChatFooterEvent.emotionPkgInstallDone) {
            smileyPanel.refreshTabs();
        }
        else {
            smileyPanel.updateShopBadge();
        }
    }
    
    /**
     * Sets the input text.
     *
     * @param text
     *        the new input text
     */
    public final void setInputText(String text) {
        inputEditText.setText(text);
    }
    
    /**
     * Switch to text mode.
     *
     * @param showKeyboard
     *        whether to focus the input and show the keyboard
     */
    public final void switchToTextMode(boolean showKeyboard) {
        if (activity instanceof SingleChatActivity) {
            CrashReporter.getInstance().recordCrash(13007);
        }
        if (activity instanceof GroupChatActivity) {
            CrashReporter.getInstance().recordCrash(14005);
        }
        this.modeButton.setBackgroundResource(R.drawable.chat_mode_voice_s);
        this.textInputPanel.setVisibility(VISIBLE);
        this.voiceInputPanel.setVisibility(GONE);
        this.inputMode = InputMode.text;
        // Focus is requested first because showSoftInput acts on the focused view.
        if (showKeyboard) {
            inputEditText.requestFocus();
            inputMethodManager.showSoftInput(inputEditText, 0);
        }
    }
    
    /**
     * Sets the input enabled.
     *
     * @param enabled
     *        the new input enabled
     */
    public final void setInputEnabled(boolean enabled) {
        // When disabled, the voice button's text is blanked so its hint shows instead.
        if (!enabled) {
            inputEditText.setHint(R.string.chat_disable_input_text_hint);
            this.voiceButton.setHint(R.string.chat_disable_input_text_hint);
            this.voiceButton.setText("");
        } else {
            inputEditText.setHint("");
            this.voiceButton.setText(R.string.chat_voice_btn);
            this.voiceButton.setHint("");
        }
        // Switches the input type and filter set along with the enabled state.
        inputEditText.setSecureInput(enabled);
        inputEditText.setEnabled(enabled);
        modeButton.setEnabled(enabled);
        attachmentButton.setEnabled(enabled);
        sendButton.setEnabled(enabled);
        voiceButton.setEnabled(enabled);
        voiceModeButton.setEnabled(enabled);
    }
    
    /**
     * Checks if is bottom panel showing.
     *
     * @return true, if is bottom panel showing
     */
    public final boolean isBottomPanelShowing() {
        return bottomPanel.getVisibility() == VISIBLE;
    }
    
    /**
     * Hide bottom panel and keyboard.
     */
    public final void hideBottomPanelAndKeyboard() {
        hideBottomPanel();
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
    
    /**
     * Refresh smiley panel.
     */
    public final void refreshSmileyPanel() {
        smileyPanel.startDownloads();
    }
    
    /**
     * Reset smiley panel.
     */
    public final void resetSmileyPanel() {
        smileyPanel.stopDownloads();
        // Saves the mode in effect when the footer is torn down, for the next init to restore.
        chatConfig.setChatFooterLastInputMode(inputMode.code);
    }
}
