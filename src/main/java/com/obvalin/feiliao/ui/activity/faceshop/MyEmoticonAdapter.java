/*
 * Shows each emoticon package as a row with its name, developer, status text and icon, and
 * switches all rows between a normal look and a manage look. createItemView inflates a row once,
 * keeps its child views in a ViewHolder set as the row's tag, and rebinds that holder when the row
 * is reused. enterManageMode and exitManageMode change one flag and call notifyDataSetChanged, so
 * every visible row is rebound with the new arrow image and status visibility.
 */
package com.obvalin.feiliao.ui.activity.faceshop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.EmoticonPackageManager;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.felio.R;

public final class MyEmoticonAdapter extends EmoticonShopBaseAdapter
{
    private boolean manageMode = false;

    public MyEmoticonAdapter(Context context)
    {
        super(context);
    }

    protected final View createItemView(int position, View convertView)
    {
        ViewHolder newHolder;

        // A null convertView means there is no recycled row to reuse, so the layout is inflated
        // and its views are looked up once.
        if (convertView == null)
        {
            newHolder = new ViewHolder(this);
            convertView = this.getInflater().inflate(
                    R.layout.item_my_emoticon, null);
            newHolder.nameView = (TextView) convertView
                    .findViewById(R.id.item_emoticon_name);
            newHolder.developerView = (TextView) convertView
                    .findViewById(R.id.item_emoticon_developer);
            newHolder.statusView = (TextView) convertView
                    .findViewById(R.id.item_emoticon_status);
            newHolder.iconView = (ImageView) convertView
                    .findViewById(R.id.item_emoticon_icon);
            newHolder.arrowView = (ImageView) convertView
                    .findViewById(R.id.item_emoticon_arrow);
            convertView.setTag(newHolder);
        }
        else
        {
            // A recycled row already carries the holder that was set when it was first inflated.
            newHolder = (ViewHolder) convertView.getTag();
        }

        EmoticonPackage pack = this.getPackage(position);
        newHolder.nameView.setText(pack.getName());
        newHolder.developerView.setText(pack.getDeveloper());

        // 设置下载图标
        String iconPath = pack.getLocalIconPath();
        if (StorageUtils.isNullOrEmpty(iconPath))
        {
            newHolder.iconView.setBackgroundResource(R.drawable.default_mobile_microblog_assistant_portrait);
        }
        else
        {
            // The icon file is decoded again on every bind. A null result falls back to the same
            // default image that an empty path uses.
            Bitmap iconBitmap = BitmapUtils.decodeFile(pack.getLocalIconPath());
            if (iconBitmap != null)
            {
                Drawable iconDraw = new BitmapDrawable(iconBitmap);
                newHolder.iconView.setBackgroundDrawable(iconDraw);
            }
            else
            {
                newHolder.iconView.setBackgroundResource(R.drawable.default_mobile_microblog_assistant_portrait);
            }
        }

        AppCore.getInstance().getEmoticonPackageManager();
        newHolder.statusView.setText(EmoticonPackageManager
                .getStatusText(pack.getStatus()));

        // Both branches set the arrow image and the status visibility, because a recycled row may
        // still show the other mode's state.
        if (manageMode)
        {
            newHolder.arrowView.setImageResource(R.drawable.item_emoticon_manage);
            newHolder.statusView.setVisibility(View.GONE);
        }
        else
        {
            newHolder.arrowView.setImageResource(R.drawable.contact_list_fetion_arrow);
            newHolder.statusView.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    public final void enterManageMode()
    {
        this.manageMode = true;
        this.notifyDataSetChanged();
    }

    public final void exitManageMode()
    {
        this.manageMode = false;
        this.notifyDataSetChanged();
    }

    public final boolean isManageMode()
    {
        return this.manageMode;
    }
}
