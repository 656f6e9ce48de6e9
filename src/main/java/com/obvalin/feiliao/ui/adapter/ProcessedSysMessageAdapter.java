/*
 * Adapter for system messages already handled. bindPanels always shows the processed panel,
 * disables the row and the center label, and sets the label from the notification status. Button
 * clicks do nothing.
 */
package com.obvalin.feiliao.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.ContactNotification;
import com.obvalin.felio.R;

public final class ProcessedSysMessageAdapter extends SysMessageAdapter
{
  public ProcessedSysMessageAdapter(Context context)
  {
    super(context);
  }

  @Override
  public final void bindPanels(View view, ContactNotification notification)
  {
    View itemPanel = view.findViewById(R.id.sys_message_item_panel);
    View untreatedPanel = view.findViewById(R.id.sys_message_item_untreated_panel);
    View processedPanel = view.findViewById(R.id.sys_message_item_processed_panel);
    TextView statusLabel = (TextView)view.findViewById(R.id.sys_message_item_button_center);
    // The row panel is made non-clickable and disabled so handled messages cannot be acted on
    // again.
    itemPanel.setClickable(false);
    itemPanel.setEnabled(false);
    untreatedPanel.setVisibility(8);
    processedPanel.setVisibility(0);
    statusLabel.setEnabled(false);
    statusLabel.setTextColor(view.getResources().getColor(R.color.grey_reg));
    // Status 1 shows processed, 2 agreed and 3 ignored (case 3 falls out of the switch to the last
    // line). Status 0 and any other value return without setting text.
    switch (notification.getStatus())
    {
    case 0:
    default:
      return;
    case 1:
      statusLabel.setText(R.string.smsmessage_hasprocessed);
      return;
    case 2:
      statusLabel.setText(R.string.smsmessage_hasagreed);
      return;
    case 3:
    }
    statusLabel.setText(R.string.smsmessage_hasignored);
  }

  @Override
  public final void onClick(View view)
  {
  }
}
