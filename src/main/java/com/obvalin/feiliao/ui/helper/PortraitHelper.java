package com.obvalin.feiliao.ui.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.config.ResourceTable;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ConversationItem;
import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.datastruct.SortableItem;
import com.obvalin.felio.R;

/**
 * Portraits for contacts, list items and robots: the picture the item holds, else the default
 * picture of its kind; and the rounded form shown in title bars. The defaults are decoded when the
 * class loads, so AppCore must be ready by then.
 */
public final class PortraitHelper
{
    public static final Bitmap fetionPortrait = decode(R.drawable.default_portrait_fetion);
    public static final Bitmap cmPortrait = decode(R.drawable.default_portrait_cm);
    public static final Bitmap invitePortrait = decode(R.drawable.default_portrait_invit);
    public static final Bitmap otherPortrait = decode(R.drawable.default_portrait_other);
    public static final Bitmap shakePortrait = decode(R.drawable.shake_no_portrait);

    private PortraitHelper()
    {
    }

    private static Bitmap decode(int resId)
    {
        return BitmapFactory.decodeResource(AppCore.getInstance().getResources(), resId);
    }

    /**
     * A chat peer of any kind: a robot or partner-IM contact as getRobotPortrait or getPortrait; a
     * contact its own portrait, else the contact default.
     */
    public static Bitmap getContactPortrait(SortableItem item)
    {
        if (item instanceof RobotInfo)
        {
            return getRobotPortrait((RobotInfo) item);
        }
        if (item instanceof PortraitItem)
        {
            return getPortrait((PortraitItem) item);
        }
        Bitmap portrait = item instanceof Contact ? ((Contact) item).getPortrait() : null;
        return portrait != null ? portrait : Contact.defaultPortrait;
    }

    /**
     * A partner-IM contact: its thumbnail, else the partner default.
     */
    public static Bitmap getPortrait(PortraitItem item)
    {
        Bitmap portrait = item != null ? item.getThumbnail() : null;
        return portrait != null ? portrait : fetionPortrait;
    }

    public static Bitmap getItemPortrait(PortraitItem item)
    {
        return getPortrait(item);
    }

    /**
     * A list entry: the avatar of its contact or group, else the default for others.
     */
    public static Bitmap getItemPortrait(ConversationItem item)
    {
        Bitmap portrait = item != null ? item.getAvatar() : null;
        return portrait != null ? portrait : otherPortrait;
    }

    /**
     * A list entry that may stand for a robot: the robot's portrait when the entry is one,
     * otherwise as getItemPortrait.
     */
    public static Bitmap getOrLoadPortrait(ConversationItem item)
    {
        RobotInfo robot = item != null ? AppCore.getInstance().getRobotManager().findItemById(item.getEntryId()) : null;
        return robot != null ? getRobotPortrait(robot) : getItemPortrait(item);
    }

    /**
     * The robot's loaded portrait, else the built-in picture of that robot (the first one for an
     * unknown or missing robot).
     */
    public static Bitmap getRobotPortrait(RobotInfo robot)
    {
        Bitmap portrait = null;
        if (robot != null)
        {
            portrait = robot.getThumbnail();
            if (portrait == null)
            {
                portrait = robot.getBdPortrait();
            }
        }
        if (portrait != null)
        {
            return portrait;
        }
        int resId = ResourceTable.displayItems[0][1];
        for (int i = 0; robot != null && i < ResourceTable.displayItems.length; i++)
        {
            if (ResourceTable.displayItems[i][0] == robot.getContactId())
            {
                resId = ResourceTable.displayItems[i][1];
                break;
            }
        }
        return decode(resId);
    }

    /**
     * A copy of the bitmap with corners rounded by 5 dp; null stays null.
     */
    public static Bitmap toRoundedAvatar(Bitmap source, Context context)
    {
        if (source == null)
        {
            return null;
        }
        float radius = 5.0F * context.getResources().getDisplayMetrics().density;
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, rect, rect, paint);
        return output;
    }
}
