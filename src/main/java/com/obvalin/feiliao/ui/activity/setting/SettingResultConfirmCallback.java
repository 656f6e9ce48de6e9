/*
 * Handles confirmation for AccountChangeClickListener. onLeftClick sets result code 983042 on that
 * listener's activity and then finishes it, so the code reaches the caller.
 */
package com.obvalin.feiliao.ui.activity.setting;

import com.obvalin.feiliao.ui.dialog.EmptyTitleListener;

final class SettingResultConfirmCallback extends EmptyTitleListener {

    final AccountChangeClickListener listener;

    SettingResultConfirmCallback(AccountChangeClickListener accountChangeClickListener) {
        this.listener = accountChangeClickListener;
    }

    @Override
    public final void onLeftClick() {
        this.listener.activity.setResult(983042);
        this.listener.activity.finish();
    }
}
