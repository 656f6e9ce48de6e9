/*
 * Card that opens the user's friend web page for the contact on the card. A tap on the card or its
 * icon builds the URL from a server format with the account id, the user's own account id and the
 * contact id. It then starts a UrlTokenRequest and shows a progress dialog. SnsResultCallback
 * receives the result, and SnsCancelListener detaches it if the user cancels the dialog.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.config.ServerConfig;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.datastruct.UrlTokenRequest;
import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.activity.card.CardBase;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

public final class SnsCardView extends CardBase implements View.OnClickListener {

    public SnsCardView(BaseCardActivity baseCardActivity) {
        super(baseCardActivity);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_feiliaocard_sns;
    }

    @Override
    public final void initCard() {
        icon = (ImageView) cardView.findViewById(R.id.into);
        icon.setOnClickListener(this);
        cardView.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        CrashReporter.getInstance().recordCrash(7003);
        long contactId = activity.getCardData().getContactId();
        SelfContact selfContact = AppCore.getInstance().getSyncManager().getSelfContact();
        String url = String.format(ServerConfig.getFriendUrlFormat(), AppCore.getInstance().settings.accountId,
                Long.valueOf(selfContact.getAccountId()), Long.valueOf(contactId));
        UrlTokenRequest request = new UrlTokenRequest();
        Dialog progressDialog = DialogFactory.createProgressDialog(activity, null, AppCore.getInstance()
                .getResources().getString(R.string.record_loadingandwait), true);
        // The cancel listener and the callback are attached before the request starts, so no
        // result can arrive without a handler.
        progressDialog.setOnCancelListener(new SnsCancelListener(this, request));
        request.setCallback(new SnsResultCallback(this, progressDialog));
        request.request(19999999L, url);
        // SnsResultCallback later hands this dialog to OpenWebRunnable on the UI thread.
        progressDialog.show();
    }

    private ImageView icon;
}
