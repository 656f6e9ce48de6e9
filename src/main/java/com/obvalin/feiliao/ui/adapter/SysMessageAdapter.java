/*
 * Base list adapter for contact notifications shown as system messages. getView inflates or reuses
 * a row and fills its time, type, name, content and portrait. It then calls the subclass's
 * bindPanels for the action area, and subclasses also supply onClick for those buttons. Portrait
 * clicks go to a SysMessageClickListener, which reads the notification from the portrait's tag.
 * setMessages swaps the list and refreshes the view.
 */
package com.obvalin.feiliao.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ContactStore;
import com.obvalin.feiliao.datastruct.ContactNotification;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public abstract class SysMessageAdapter extends BaseAdapter
  implements View.OnClickListener
{
  private List messages = new ArrayList();
  /**
   * Portrait loader fetched once in the static initializer and shared by every adapter instance.
   */
  private static PortraitLoader imageLoader;
  Context context = null;

  /**
   * A separate listener handles portrait clicks, because this adapter's own onClick is left to
   * subclasses for the panel buttons.
   */
  private View.OnClickListener clickListener = new SysMessageClickListener(this);

  public SysMessageAdapter(Context context) { this.context = context; }

  static
  {
    imageLoader = PortraitLoader.getInstance();
  }

  /**
   * Returns null for positions at or past the end instead of throwing.
   */
  public final ContactNotification getMessage(int position)
  {
    ContactNotification notification;
    if (position < this.messages.size())
      notification = (ContactNotification)this.messages.get(position);
    else
      notification = null;
    return notification;
  }

  public abstract void bindPanels(View view, ContactNotification notification);

  @Override
  public int getCount()
  {
    return this.messages.size();
  }

  @Override
  public Object getItem(int position)
  {
    return getMessage(position);
  }

  @Override
  public long getItemId(int position)
  {
    // Every row reports id 0.
    return 0L;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	  if (convertView == null) {
		  convertView = LayoutInflater.from(this.context).inflate(
				  R.layout.layout_sys_message_item, null);
	  }
	  // Unlike getMessage, this reads the list directly and relies on position being below
	  // getCount.
	  ContactNotification notification = (ContactNotification) this.messages.get(position);
	  TextView mTimeView = (TextView) convertView.findViewById(R.id.sys_message_item_time);
	  TextView mTypeView = (TextView) convertView.findViewById(R.id.sys_message_item_type);
	  TextView mNameView = (TextView) convertView.findViewById(R.id.sys_message_item_name);
	  TextView mContentView = (TextView) convertView.findViewById(R.id.sys_message_item_content);
	  ImageView mPortraitViewFront = (ImageView) convertView
			  .findViewById(R.id.sys_message_item_portrait_front);
	  ImageView mPortraitView = (ImageView) convertView
			  .findViewById(R.id.sys_message_item_portrait);

	  PortraitLoader.getInstance();
	  PortraitLoader.resetTag(mPortraitView);

	  // Type 5 hides portrait and name and clears the listener, so a recycled row does not keep
	  // the previous row's click target.
	  if (notification.getType() == 5) {
		  mPortraitView.setVisibility(8);
		  mPortraitViewFront.setVisibility(8);
		  mNameView.setVisibility(8);
		  mPortraitView.setOnClickListener(null);
	  } else {
		  mNameView.setVisibility(0);
		  mPortraitViewFront.setVisibility(0);
		  mPortraitView.setVisibility(0);
		  mPortraitView.setTag(notification);
		  mPortraitView.setOnClickListener(this.clickListener);
	  }

	  // receive time as y-M-d H:mm
	  final long lReceiveTime = notification.getReceiveTime();
	  // The fields come from the deprecated Date getters in the local time zone. The year adds
	  // 1900 and the month adds 1 because those getters count from those bases.
	  Date date = new Date(lReceiveTime);
	  int year = date.getYear() + 1900;
	  int month = date.getMonth() + 1;
	  int day = date.getDate();
	  int hours = date.getHours();
	  int minutes = date.getMinutes();
	  // Only minutes are zero-padded: hour 9 with minute 5 shows as 9:05.
	  String minuteText = minutes < 10 ? "0" + String.valueOf(minutes) : String.valueOf(minutes);
	  mTimeView.setText(String.valueOf(year) + "-" + month + "-" + day + " " + hours + ":" + minuteText);

	  String typeText;
	  // Types 4 and 6 share the same label, and any type not listed shows the unknown label.
	  switch (notification.getType()) {
	  case 2:
		  typeText = this.context
				  .getString(R.string.smsmessage_addfeitionfriend);
		  break;
	  case 5:
		  typeText = this.context.getString(R.string.smsmessage_system);
		  break;
	  case 3:
		  typeText = this.context
				  .getString(R.string.smsmessage_agreetoaddfeitionfriend);
		  break;
	  case 4:
		  typeText = this.context
				  .getString(R.string.smsmessage_applypublicphonenumber);
		  break;
	  case 6:
		  typeText = this.context
				  .getString(R.string.smsmessage_applypublicphonenumber);
		  break;
	  default:
		  typeText = this.context.getString(R.string.smsmessage_unknow);
	  }

	  mTypeView.setText(typeText);
	  mNameView.setText(notification.getDisplayName());
	  mContentView.setText(notification.getMessage());

	  AppCore.getInstance().getSyncManager();

	  // Eight-digit contact ids are looked up as robots, and other ids in the profile manager. If
	  // no portrait is found, PortraitHelper's bitmap is set directly on the view.
	  if (ContactStore.isEightDigitId(notification.getContactId())) {
		  RobotInfo robot = AppCore.getInstance().getRobotManager().findItemById(notification.getContactId());
		  PortraitImageLoader portrait;
		  if (robot != null)
			  portrait = robot.getPortrait(0);
		  else
			  portrait = null;
		  if (portrait != null) {
			  // Robot portraits are requested with type 3, while profile items pass their own
			  // type.
			  imageLoader.displayBitmap(portrait.portraitId, 3, mPortraitView, PortraitHelper.getRobotPortrait(robot));
		  } else {
			  mPortraitView.setImageBitmap(PortraitHelper
					  .getRobotPortrait(robot));
		  }

	  } else {
		  PortraitItem portraitItem = AppCore
				  .getInstance()
				  .getProfileManager()
				  .findItemById(notification.getContactId());
		  if (portraitItem != null) {
			  imageLoader.displayBitmap(
					  portraitItem.getContactId(),
					  portraitItem.getType(),
					  mPortraitView,
					  PortraitHelper.getItemPortrait(portraitItem));
		  } else {
			  mPortraitView.setImageBitmap(PortraitHelper
					  .getItemPortrait(portraitItem));
		  }

	  }
	  // bindPanels runs last, once every shared field of the row has been set.
	  bindPanels(convertView, notification);

	  return convertView;
  }

  /**
   * Keeps the caller's list by reference and then refreshes, so later changes to that list appear
   * on the next refresh.
   */
  public final void setMessages(List messages)
  {
    this.messages = messages;
    notifyDataSetChanged();
  }
}
