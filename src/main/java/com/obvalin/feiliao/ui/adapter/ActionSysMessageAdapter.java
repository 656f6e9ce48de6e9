/*
 * Binds the action area of a system-message row and turns button clicks into calls on that row's
 * notification. SysMessageAdapter.getView fills the shared row fields and then calls bindPanels.
 * bindPanels picks a panel by notification type and stores the notification as the tag of the
 * left, right and center buttons. onClick reads that tag back and dispatches on the button id.
 */
package com.obvalin.feiliao.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.ContactNotification;
import com.obvalin.felio.R;

public final class ActionSysMessageAdapter extends SysMessageAdapter
{
  public ActionSysMessageAdapter(Context context)
  {
    super(context);
  }

  @Override
  public final void bindPanels(View view, ContactNotification notification)
  {
    View untreatedPanel = view.findViewById(R.id.sys_message_item_untreated_panel);
    View processedPanel = view.findViewById(R.id.sys_message_item_processed_panel);
    TextView leftButton = (TextView)view.findViewById(R.id.sys_message_item_button_left);
    TextView rightButton = (TextView)view.findViewById(R.id.sys_message_item_button_right);
    TextView centerButton = (TextView)view.findViewById(R.id.sys_message_item_button_center);
    // Types 5, 3 and 6 show the processed panel; every other type shows the untreated panel.
    if ((notification.getType() == 5) || (notification.getType() == 3) || (notification.getType()== 6))
    {
      untreatedPanel.setVisibility(8);
      processedPanel.setVisibility(0);
    }
    else
    {
      untreatedPanel.setVisibility(0);
      processedPanel.setVisibility(8);
    }
    // Each button carries its own row's notification, so one listener, this adapter, serves every
    // row, including recycled views.
    leftButton.setTag(notification);
    leftButton.setOnClickListener(this);
    rightButton.setTag(notification);
    rightButton.setOnClickListener(this);
    centerButton.setTag(notification);
    centerButton.setOnClickListener(this);
  }

  @Override
  public final void onClick(View view)
  {
    ContactNotification notification = (ContactNotification)view.getTag();
    // Left accepts, right rejects and center marks read; a view with any other id does nothing.
    if (view.getId() == R.id.sys_message_item_button_left)
      notification.accept();
    else if (view.getId() == R.id.sys_message_item_button_right)
      notification.reject();
    else if (view.getId() == R.id.sys_message_item_button_center)
      notification.markRead();
  }
}
