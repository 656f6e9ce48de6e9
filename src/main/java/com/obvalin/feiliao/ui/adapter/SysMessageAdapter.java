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
import com.obvalin.feiliao.datastruct.Notification2;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base adapter for system notification lists. Subclasses fill the action area through bindPanels
 * and handle those buttons through onClick.
 */
public abstract class SysMessageAdapter extends BaseAdapter
  implements View.OnClickListener
{
  private List messages = new ArrayList();
  /**
   * One loader shared by every instance, started when the class loads.
   */
  private static PortraitLoader imageLoader;
  Context context = null;

  /**
   * Portrait clicks open the contact card. This listener is separate from the adapter's own
   * onClick, which subclasses use for buttons.
   */
  private View.OnClickListener clickListener = new SysMessageClickListener(this);

  public SysMessageAdapter(Context paramContext) { this.context = paramContext; }

  static
  {
    imageLoader = PortraitLoader.getInstance();
  }

  /**
   * Returns null past the end; getView indexes the list directly instead.
   */
  public final Notification2 getMessage(int paramInt)
  {
    Notification2 localObject;
    if (paramInt < this.messages.size())
      localObject = (Notification2)this.messages.get(paramInt);
    else
      localObject = null;
    return localObject;
  }

  /**
   * Called last in getView, after the shared fields are bound, so subclass visibility settings are
   * the final ones.
   */
  public abstract void bindPanels(View paramView, Notification2 paramNotification2);

  @Override
  public int getCount()
  {
    return this.messages.size();
  }

  @Override
  public Object getItem(int paramInt)
  {
    return getMessage(paramInt);
  }

  @Override
  public long getItemId(int paramInt)
  {
    return 0L;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
	  if (paramView == null) {
		  paramView = LayoutInflater.from(this.context).inflate(
				  R.layout.layout_sys_message_item, null);
	  }
	  Notification2 localNotification2 = (Notification2) this.messages.get(paramInt);
	  TextView mTimeView = (TextView) paramView.findViewById(R.id.sys_message_item_time);
	  TextView mTypeView = (TextView) paramView.findViewById(R.id.sys_message_item_type);
	  TextView mNameView = (TextView) paramView.findViewById(R.id.sys_message_item_name);
	  TextView mContentView = (TextView) paramView.findViewById(R.id.sys_message_item_content);
	  ImageView mPortraitViewFront = (ImageView) paramView
			  .findViewById(R.id.sys_message_item_portrait_front);
	  ImageView mPortraitView = (ImageView) paramView
			  .findViewById(R.id.sys_message_item_portrait);

	  PortraitLoader.getInstance();
	  PortraitLoader.resetTag(mPortraitView);

	  // Flag 5 hides portrait and name and clears the listener, so a recycled row does not keep
	  // the previous row's click target.
	  if (localNotification2.getFlag() == 5) {
		  mPortraitView.setVisibility(8);
		  mPortraitViewFront.setVisibility(8);
		  mNameView.setVisibility(8);
		  mPortraitView.setOnClickListener(null);
	  } else {
		  mNameView.setVisibility(0);
		  mPortraitViewFront.setVisibility(0);
		  mPortraitView.setVisibility(0);
		  // The notification is stored as the tag because SysMessageClickListener reads it back
		  // from the clicked view.
		  mPortraitView.setTag(localNotification2);
		  mPortraitView.setOnClickListener(this.clickListener);
	  }

	  // receive time as y-M-d H:mm
	  final long lReceiveTime = localNotification2.getReceiveTime();
	  // The Date getters use the local time zone and need +1900 and +1. Only minutes are padded,
	  // so 9 hours 7 minutes shows as "9:07".
	  Date date = new Date(lReceiveTime);
	  int year = date.getYear() + 1900;
	  int month = date.getMonth() + 1;
	  int day = date.getDate();
	  int hours = date.getHours();
	  int minutes = date.getMinutes();
	  String minuteText = minutes < 10 ? "0" + String.valueOf(minutes) : String.valueOf(minutes);
	  mTimeView.setText(String.valueOf(year) + "-" + month + "-" + day + " " + hours + ":" + minuteText);

	  String localObject1;
	  // Flags 4 and 6 share one label; unlisted flags get the unknown label.
	  switch (localNotification2.getFlag()) {
	  case 2:
		  localObject1 = this.context
				  .getString(R.string.smsmessage_addfeitionfriend);
		  break;
	  case 5:
		  localObject1 = this.context.getString(R.string.smsmessage_system);
		  break;
	  case 3:
		  localObject1 = this.context
				  .getString(R.string.smsmessage_agreetoaddfeitionfriend);
		  break;
	  case 4:
		  localObject1 = this.context
				  .getString(R.string.smsmessage_applypublicphonenumber);
		  break;
	  case 6:
		  localObject1 = this.context
				  .getString(R.string.smsmessage_applypublicphonenumber);
		  break;
	  default:
		  localObject1 = this.context.getString(R.string.smsmessage_unknow);
	  }

	  mTypeView.setText(localObject1);
	  mNameView.setText(localNotification2.getDisplayName());
	  mContentView.setText(localNotification2.getMessage());

	  AppCore.getInstance().getSyncManager();

	  // Robot portraits come from the call manager's robot info. Without robot info or a portrait,
	  // the robot fallback image is set directly.
	  if (ContactStore.isEightDigitId(localNotification2.getContactId())) {
		  RobotInfo localObject4 = AppCore.getInstance().getCallManager().findItemById(localNotification2.getContactId());
		  PortraitImageLoader localObject5;
		  if (localObject4 != null)
			  localObject5 = localObject4.getPortrait(0);
		  else
			  localObject5 = null;
		  if (localObject5 != null) {
			  imageLoader.displayBitmap(localObject5.portraitId, 3, mPortraitView, PortraitHelper.getRobotPortrait(localObject4));
		  } else {
			  mPortraitView.setImageBitmap(PortraitHelper
					  .getRobotPortrait(localObject4));
		  }

	  } else {
		  PortraitItem localObject3 = AppCore
				  .getInstance()
				  .getProfileManager()
				  .findItemById(localNotification2.getContactId());
		  // Without a portrait item, the fallback image is set directly with no async load.
		  if (localObject3 != null) {
			  imageLoader.displayBitmap(
					  localObject3.getContactId(),
					  localObject3.getType(),
					  mPortraitView,
					  PortraitHelper.getItemPortrait(localObject3));
		  } else {
			  mPortraitView.setImageBitmap(PortraitHelper
					  .getItemPortrait(localObject3));
		  }

	  }
	  bindPanels(paramView, localNotification2);

	  return paramView;
  }

  /**
   * Replaces the list reference and refreshes the list at once.
   */
  public final void setMessages(List paramList)
  {
    this.messages = paramList;
    notifyDataSetChanged();
  }
}
