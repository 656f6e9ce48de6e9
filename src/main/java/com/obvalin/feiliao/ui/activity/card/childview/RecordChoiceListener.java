/*
 * Choice listener for the card content view: only choice 0 does anything. It starts RecordActivity
 * for a result with request code 7, so the result comes back to the activity's onActivityResult
 * under that code.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.content.Intent;

import com.obvalin.feiliao.ui.activity.RecordActivity;
import com.obvalin.feiliao.ui.dialog.ChoiceCallback;

final class RecordChoiceListener implements ChoiceCallback {
    final CardContentView contentView;

    RecordChoiceListener(CardContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public final void onChoiceSelected(CharSequence[] results, int index) {
        if (index == 0) {
            Intent i = new Intent();
            i.setClass(this.contentView.activity, RecordActivity.class);
            i.setFlags(262144);
            this.contentView.activity.startActivityForResult(i, 7);
        }
    }
}
