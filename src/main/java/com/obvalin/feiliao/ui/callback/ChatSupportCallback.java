package com.obvalin.feiliao.ui.callback;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obvalin.feiliao.ui.activity.chat.BaseChatActivity;
import com.obvalin.felio.R;

/**
 * Popup showing the speech-to-text result of one voice message, anchored at the message's text
 * icon. It keeps the id of that message, so results of other messages do not reach it.
 */
public class ChatSupportCallback extends PopupWindow {

    private final BaseChatActivity activity;

    private final ProgressBar loadingBar;

    private final TextView resultText;

    /** The id of the voice message the popup belongs to; -1 before it is set. */
    private int anchorIndex = -1;

    private View anchor;

    public ChatSupportCallback(BaseChatActivity activity) {
        super(LayoutInflater.from(activity).inflate(R.layout.chat_voice_trans_popup, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        this.loadingBar = (ProgressBar) getContentView().findViewById(R.id.trans_loading_progressbar);
        this.resultText = (TextView) getContentView().findViewById(R.id.trans_result_textview);
        // Touches outside close the popup; that needs a background drawable.
        setOutsideTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Shows the popup below the anchor, or above it when the anchor is the last row of the list
     * and there is no room below.
     */
    public final void showAt(View anchor, boolean above) {
        this.anchor = anchor;
        if (isShowing()) {
            dismiss();
        }
        if (above) {
            getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            showAsDropDown(anchor, 0, -(anchor.getHeight() + getContentView().getMeasuredHeight()));
        } else {
            showAsDropDown(anchor);
        }
    }

    public final void setAnchorIndex(int messageId) {
        this.anchorIndex = messageId;
    }

    public final int getAnchorIndex() {
        return this.anchorIndex;
    }

    /**
     * A text replaces the progress bar. Success without a text leaves the progress bar, since
     * more segments are still being recognized; a failure shows the failure notice.
     */
    public final void showResult(boolean success, String text) {
        if (success && text == null) {
            return;
        }
        this.loadingBar.setVisibility(View.GONE);
        this.resultText.setVisibility(View.VISIBLE);
        if (success) {
            this.resultText.setText(text);
        } else {
            this.resultText.setText(this.activity.getString(R.string.chat_voice_trans_fail));
        }
    }

    /**
     * Places the popup again at its anchor, so that a grown text keeps it beside the message.
     */
    public final void updateResult(boolean above, String text) {
        if (isShowing() && this.anchor != null) {
            showAt(this.anchor, above);
        }
    }
}
