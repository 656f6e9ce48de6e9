package com.obvalin.feiliao.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.Notification2;
import com.obvalin.felio.R;

/**
 * Variant with accept, reject and mark-read buttons dispatched to the notification.
 */
public final class ActionSysMessageAdapter extends SysMessageAdapter
{
  public ActionSysMessageAdapter(Context paramContext)
  {
    super(paramContext);
  }

  @Override
  public final void bindPanels(View paramView, Notification2 paramNotification2)
  {
    View localView1 = paramView.findViewById(R.id.sys_message_item_untreated_panel);
    View localView2 = paramView.findViewById(R.id.sys_message_item_processed_panel);
    TextView localTextView1 = (TextView)paramView.findViewById(R.id.sys_message_item_button_left);
    TextView localTextView2 = (TextView)paramView.findViewById(R.id.sys_message_item_button_right);
    TextView localTextView3 = (TextView)paramView.findViewById(R.id.sys_message_item_button_center);
    // Flags 5, 3 and 6 show the processed panel; every other flag shows the untreated panel.
    if ((paramNotification2.getFlag() == 5) || (paramNotification2.getFlag() == 3) || (paramNotification2.getFlag()== 6))
    {
      localView1.setVisibility(8);
      localView2.setVisibility(0);
    }
    else
    {
      localView1.setVisibility(0);
      localView2.setVisibility(8);
    }
    // All three buttons get the tag and listener whichever panel is visible, because onClick reads
    // the notification back from the tag.
    localTextView1.setTag(paramNotification2);
    localTextView1.setOnClickListener(this);
    localTextView2.setTag(paramNotification2);
    localTextView2.setOnClickListener(this);
    localTextView3.setTag(paramNotification2);
    localTextView3.setOnClickListener(this);
  }

  /**
   * Dispatches by button id; other ids are ignored. The list is not refreshed after the action.
   */
  @Override
  public final void onClick(View paramView)
  {
    Notification2 localNotification2 = (Notification2)paramView.getTag();
    if (paramView.getId() == R.id.sys_message_item_button_left)
      localNotification2.accept();
    else if (paramView.getId() == R.id.sys_message_item_button_right)
      localNotification2.reject();
    else if (paramView.getId() == R.id.sys_message_item_button_center)
      localNotification2.markRead();
  }
}
