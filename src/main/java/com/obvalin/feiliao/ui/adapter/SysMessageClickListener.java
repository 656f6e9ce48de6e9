/*
 * Handles portrait clicks in SysMessageAdapter rows by starting FeiliaoCardActivity for the
 * notification's contact, using the adapter's context.
 */
package com.obvalin.feiliao.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.obvalin.feiliao.datastruct.ContactNotification;
import com.obvalin.feiliao.ui.activity.card.FeiliaoCardActivity;

/**
 * Opens the contact card for the notification stored in the clicked view's tag. The tag must be a
 * ContactNotification.
 */
final class SysMessageClickListener
  implements View.OnClickListener
{
  final SysMessageAdapter adapter;

  SysMessageClickListener(SysMessageAdapter messageAdapter)
  {
    adapter = messageAdapter;
  }

  @Override
  public final void onClick(View view) {
    ContactNotification notification = (ContactNotification)view.getTag();
    Context context = adapter.context;
    long contactId = notification.getContactId();
    Intent intent = new Intent();
    intent.setClass(context, FeiliaoCardActivity.class);
    intent.addFlags(67108864);
    // The contact id travels as a long extra, along with a card type code and a false flag under
    // the key spelled feilaio_card_need_chat; the receiving activity must read these exact keys.
    intent.putExtra("chat_contact_id", contactId);
    intent.putExtra("feiliao_card_type", 61442);
    intent.putExtra("feilaio_card_need_chat", false);
    context.startActivity(intent);
  }
}
