/*
 * Opens SayHiActivity with the card's contact id as the buddy extra and then finishes the card
 * page, recording event 7018 first.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;

/**
 * 打招呼点击事件。 跳转到打招呼页面
 */
final class SayHiClickListener implements View.OnClickListener {

    final FeiliaoCardActivity activity;

    SayHiClickListener(FeiliaoCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        CrashReporter.getInstance().recordCrash(7018);
        Intent sayHiIntent = new Intent();
        sayHiIntent.setClass(activity, SayHiActivity.class);
        try {
            // If reading the contact id throws, for example when cardData is null, the click
            // returns without starting or finishing anything.
            sayHiIntent.putExtra("buddy", activity.cardData.getContactId());

        }
        catch (Exception e) {
            return;
        }
        activity.startActivity(sayHiIntent);
        activity.finish();
    }
}
