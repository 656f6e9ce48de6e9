/*
 * Handles a pick in the voice popup list: closes the popup, passes the position to inputCallback
 * if one is set, and shows the picked mode on the voice mode button and panel.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.View;
import android.widget.AdapterView;

import com.obvalin.feiliao.config.ResourceTable;

final class PopupItemClickListener
  implements AdapterView.OnItemClickListener
{
  final ChatFooterView footer;

  PopupItemClickListener(ChatFooterView footer)
  {
    this.footer = footer;
  }

  public final void onItemClick(AdapterView<?> adapter, View view, int position, long id)
  {
    this.footer.voicePopup.dismiss();
    if (this.footer.inputCallback != null) {
      this.footer.inputCallback.onItemSelected(position);
    }
    // The position indexes ResourceTable.voiceModes, whose column 1 gives the button's text
    // resource.
    this.footer.voiceModeButton.setText(ResourceTable.voiceModes[position][1]);
    this.footer.voiceModePanel.setSelectedMode(position);
  }
}
