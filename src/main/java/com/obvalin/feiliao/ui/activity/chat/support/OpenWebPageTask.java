/*
 * Posted by AssistantResultCallback to the manager's handler once the URL token request answers,
 * so the dialog is dismissed and the page is opened from that handler's thread.
 */
package com.obvalin.feiliao.ui.activity.chat.support;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;

import com.obvalin.feiliao.datastruct.SortableItem;
import com.obvalin.feiliao.ui.activity.discover.WebActivity;

/**
 * Runnable that dismisses the progress dialog and launches WebActivity.
 *
 * Opens the returned URL on success, otherwise the originally clicked URL,
 * titled with the card's display name.
 */
final class OpenWebPageTask implements Runnable {
    final AssistantResultCallback owner;
    private final Dialog dialog;
    private final SortableItem card;
    /**
     * Holds the request's success flag; cardUrl is the URL returned by the request and fallbackUrl
     * is the URL the user clicked.
     */
    private final boolean isCardUrl;
    private final String cardUrl;
    private final String fallbackUrl;
    private final WebView webView;

    OpenWebPageTask(AssistantResultCallback owner, Dialog dialog, SortableItem card, boolean isCardUrl, String cardUrl, String fallbackUrl, WebView webView) {
        this.owner = owner;
        this.dialog = dialog;
        this.card = card;
        this.isCardUrl = isCardUrl;
        this.cardUrl = cardUrl;
        this.fallbackUrl = fallbackUrl;
        this.webView = webView;
    }

    @Override
    public final void run() {
        // The dialog closes even when card is null, and in that case no page opens.
        this.dialog.dismiss();
        if (this.card != null) {
            String title = this.card.getDisplayName();
            // For example, a failed request opens the clicked URL and ignores whatever came back.
            String url = this.isCardUrl ? this.cardUrl : this.fallbackUrl;
            Intent intent = new Intent();
            // Starts from the WebView's context, the same one the progress dialog was built with.
            intent.setClass(this.webView.getContext(), WebActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("name", title);
            this.webView.getContext().startActivity(intent);
        }
    }
}
