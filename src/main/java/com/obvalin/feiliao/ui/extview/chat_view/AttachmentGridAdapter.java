/*
 * Turns each row of an int table into one attachment grid cell: column 0 is the item type, column
 * 1 an icon resource and column 2 a text resource. Cells are reused through an
 * AttachmentGridHolder kept in the view tag, and AttachmentItemClickListener reads the holder's
 * type when a cell is tapped.
 */
package com.obvalin.feiliao.ui.extview.chat_view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.felio.R;

public final class AttachmentGridAdapter extends BaseAdapter
{
  int[] currentRow;
  AttachmentGridHolder holder;
  final AttachmentPanel panel;
  int[][] rows;

  public AttachmentGridAdapter(AttachmentPanel panel, int[][] rows)
  {
    this.panel = panel;
    this.rows = rows;
  }

  public final int getCount()
  {
    return this.rows.length;
  }

  public final Object getItem(int position)
  {
    return this.rows[position];
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    this.currentRow = this.rows[position];

    if (convertView == null) {
      convertView = panel.inflater.inflate(R.layout.attachment_grid_item, null);
      // -1 is MATCH_PARENT, so each cell fills its grid slot.
      convertView.setLayoutParams(new AbsListView.LayoutParams(-1, -1));
      holder = new AttachmentGridHolder(this);
      holder.itemType = currentRow[0];
      holder.nameView = ((TextView)convertView.findViewById(R.id.attachment_grid_item_name));
      holder.iconView = ((ImageView)convertView.findViewById(R.id.attachment_grid_item_icon));
      convertView.setTag(holder);
    } else {
      holder = (AttachmentGridHolder)convertView.getTag();
      // A reused view still holds the holder of an earlier row, so the type is reset for this row.
      holder.itemType = currentRow[0];
    }

    holder.iconView.setImageResource(currentRow[1]);
    holder.nameView.setText(currentRow[2]);
    convertView.setBackgroundResource(R.drawable.transparent_selector);

    // Types found in the panel's attachments collection are shown disabled.
    if (panel.attachments.contains(currentRow[0])) {
      convertView.setEnabled(false);
    }
       return convertView;
  }
}
