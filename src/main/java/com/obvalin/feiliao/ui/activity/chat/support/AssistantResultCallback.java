package com.obvalin.feiliao.ui.activity.chat.support;

import android.app.Dialog;
import android.webkit.WebView;

import com.obvalin.feiliao.datastruct.ResultCallback;
import com.obvalin.feiliao.datastruct.SortableItem;

/**
 * ResultCallback for assistant URL token request.
 *
 * Posts to the manager's handler when the result arrives, so that
 * OpenWebPageTask dismisses the dialog and starts the web activity there.
 */
final class AssistantResultCallback implements ResultCallback {
    final AssistantUrlClient owner;
    private final Dialog dialog;
    private final SortableItem card;
    private final String url;
    private final WebView webView;

    AssistantResultCallback(AssistantUrlClient owner, Dialog dialog, SortableItem card, String url, WebView webView) {
        this.owner = owner;
        this.dialog = dialog;
        this.card = card;
        this.url = url;
        this.webView = webView;
    }

    @Override
    public final void onResult(boolean success, String retUrl) {
        // The dialog and activity work are posted to the manager's handler rather than done inside
        // the callback. Both the returned URL and the clicked URL are passed on, and success
        // chooses between them.
        this.owner.owner.handler.post(new OpenWebPageTask(this, dialog, card, success, retUrl, url, webView));
    }
}
