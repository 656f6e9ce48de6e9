/*
 * Click handler on the card page that opens SingleChatActivity, choosing the chat type and contact
 * id from the card data's type. Types 0 and 1 take the id from the card data itself. Type 2 looks
 * at the clicked view's tag and falls back to the card id. Before the start, every branch records
 * an event code with CrashReporter.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;

final class CardClickListener implements View.OnClickListener {

    final FeiliaoCardActivity activity;

    CardClickListener(FeiliaoCardActivity activity) {
        this.activity = activity;
    }

    // 当点击名片页面的时候，无论是从哪个入口进来的，都跳转到私聊
    @Override
    public final void onClick(View v) {
        Intent startSingleChatIntent = new Intent();

        startSingleChatIntent.setClass(activity, SingleChatActivity.class);
        int type = activity.getCardData().getType();
        // A type other than 0, 1 or 2 still starts the chat activity, with the flag set but no
        // extras.
        if (type != 2) {
            // setFlags replaces any existing flags; 0x4000000 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
            startSingleChatIntent.setFlags(0x4000000);
            if (type == 0) {
                // 来自普信联系人
                CrashReporter.getInstance().recordCrash(29001);
                // Type 0 card data is cast to Contact, and the activity's pieceId is passed along
                // as well.
                Contact contact = (Contact)activity.getCardData();
                startSingleChatIntent.putExtra("chat_type", 0);
                startSingleChatIntent.putExtra("chat_contact_id", contact.getContactId());
                startSingleChatIntent.putExtra("piece_id", activity.pieceId);
            }
            else if (type == 1) {
                CrashReporter.getInstance().recordCrash(7015);
                startSingleChatIntent.putExtra("chat_type", 1);
                startSingleChatIntent.putExtra("chat_contact_id", ((PortraitItem)activity.getCardData()).getContactId());
            }
        }
        else {
            // A PortraitItem tag gives chat type 1 with that portrait's contact id; a null tag
            // gives chat type 0 with the card id.
            PortraitItem portrait = (PortraitItem)v.getTag();
            if (portrait != null) {
                CrashReporter.getInstance().recordCrash(7015);
                startSingleChatIntent.putExtra("chat_type", 1);
                startSingleChatIntent.putExtra("chat_contact_id", portrait.getContactId());
            }
            else {
                CrashReporter.getInstance().recordCrash(7008);
                startSingleChatIntent.putExtra("chat_type", 0);
                startSingleChatIntent.putExtra("chat_contact_id", activity.getCardId());
            }
        }
        activity.startActivity(startSingleChatIntent);

    }
}
