package com.obvalin.feiliao.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.Notification2;
import com.obvalin.felio.R;

/**
 * Read-only variant. The item panel is disabled, the untreated panel hidden, and a greyed status
 * label shown.
 */
public final class ProcessedSysMessageAdapter extends SysMessageAdapter
{
  public ProcessedSysMessageAdapter(Context paramContext)
  {
    super(paramContext);
  }

  @Override
  public final void bindPanels(View paramView, Notification2 paramNotification2)
  {
    View localView1 = paramView.findViewById(R.id.sys_message_item_panel);
    View localView2 = paramView.findViewById(R.id.sys_message_item_untreated_panel);
    View localView3 = paramView.findViewById(R.id.sys_message_item_processed_panel);
    TextView localTextView = (TextView)paramView.findViewById(R.id.sys_message_item_button_center);
    localView1.setClickable(false);
    localView1.setEnabled(false);
    localView2.setVisibility(8);
    localView3.setVisibility(0);
    localTextView.setEnabled(false);
    localTextView.setTextColor(paramView.getResources().getColor(R.color.grey_reg));
    // Statuses 1, 2 and 3 set a label; 3 falls through to the line after the switch. Status 0 and
    // others keep the label text from the view's last bind.
    switch (paramNotification2.getStatus())
    {
    case 0:
    default:
      return;
    case 1:
      localTextView.setText(R.string.smsmessage_hasprocessed);
      return;
    case 2:
      localTextView.setText(R.string.smsmessage_hasagreed);
      return;
    case 3:
    }
    localTextView.setText(R.string.smsmessage_hasignored);
  }

  /**
   * No view is given this adapter as listener, so nothing calls it from here.
   */
  @Override
  public final void onClick(View paramView)
  {
  }
}
