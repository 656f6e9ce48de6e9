/*
 * Closes the black list screen by finishing BlackListActivity when the view carrying this listener
 * is clicked.
 */
package com.obvalin.feiliao.ui.activity.setting;

import android.view.View;

final class BlackListCloseClickListener implements View.OnClickListener {

    final BlackListActivity activity;

    BlackListCloseClickListener(BlackListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.finish();
    }
}
