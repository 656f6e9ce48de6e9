package com.obvalin.feiliao.ui.activity.chat.support;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.SortableItem;
import com.obvalin.feiliao.datastruct.UrlTokenRequest;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

/**
 * WebViewClient that intercepts assistant URL clicks.
 *
 * When a URL inside an assistant card is clicked, this client shows a progress
 * dialog, requests the URL for the message and hands the result to
 * AssistantResultCallback, which opens it in a web activity.
 */
final class AssistantUrlClient extends WebViewClient {
    final ChatSupportManager owner;
    private final BaseMessage callbackOwner;
    private final SortableItem card;

    AssistantUrlClient(ChatSupportManager owner, BaseMessage callbackOwner, SortableItem card) {
        this.owner = owner;
        this.callbackOwner = callbackOwner;
        this.card = card;
    }

    /**
     * Every URL load in this WebView is intercepted. Returning true keeps the WebView from loading
     * the URL itself.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        UrlTokenRequest request = new UrlTokenRequest();
        // The dialog is shown before the request and is dismissed only by OpenWebPageTask when a
        // result arrives.
        Dialog dialog = DialogFactory.createProgressDialog(view.getContext(), null,
                view.getContext().getString(R.string.assistant_card_wait), true);
        dialog.show();
        request.setCallback(new AssistantResultCallback(this, dialog, this.card, url, view));
        // The request is keyed by the message ID and the clicked URL.
        request.request(this.callbackOwner.getMessageId(), url);
        return true;
    }
}
