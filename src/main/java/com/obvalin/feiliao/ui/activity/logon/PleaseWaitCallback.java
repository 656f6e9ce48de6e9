/*
 * On a span click, shows a please-wait progress dialog and requests the domain, with the reply
 * going to the activity's domainCallback and the dialog left open meanwhile.
 */
package com.obvalin.feiliao.ui.activity.logon;

import com.obvalin.feiliao.ui.extview.OnSpanClickListener;
import com.obvalin.felio.R;

final class PleaseWaitCallback implements OnSpanClickListener {

    final RegisterAccountActivity activity;
    
    PleaseWaitCallback(RegisterAccountActivity a) {
        activity = a;
    }
    
    
    @Override
    public final void onSpanClick() {
        activity.showProgressDialog(activity
                .getString(R.string.regaccount_pleasewait));

        CinClient.getInstance(activity).getDomain(
                activity.domainCallback);
    }

}
