/*
 * Supplies the cells of the nearby-people grid. setContacts replaces the backing list with a new
 * contact list, and if setShowMore(true) was called before it, appends one extra ContactSocial
 * that getView draws as a "more" picture instead of a portrait. getView sizes each portrait to a
 * quarter of the screen width. It loads the contact's first portrait through the shared
 * PortraitLoader or falls back to Contact.defaultPortrait. It then picks a gender icon by
 * comparing the contact's gender text with two localized strings.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ContactSocial;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("rawtypes")
public class AroundGridAdapter extends BaseAdapter
{

    /**
     * Used in getView for the display width and for looking up the localized gender strings.
     */
    private Activity activity = null;
    public static final String TAG = AroundGridAdapter.class.getSimpleName();

    /**
     * Raw list whose entries getView casts to ContactSocial, so only ContactSocial objects may be
     * put in it.
     */
    protected List items = new ArrayList();
    
    /**
     * One loader is shared by all instances; getInstance is also called again on every getView.
     */
    private  static PortraitLoader imageLoader =PortraitLoader.getInstance(); //头像下载器
    // 显示更多按钮
    private boolean showMore = false;

    /**
     * Placeholder for the trailing "more" cell, created lazily and reused by every later
     * setContacts call.
     */
    private ContactSocial moreContact;

    /**
     * 构造函数
     * 
     * @param activity
     */
    public AroundGridAdapter(Activity activity)
    {

        this.activity = activity;

    }

    /**
     * 给适配器设置联系人，需要时在末尾追加“更多”项
     * @param newContacts
     */
    public final void setContacts(List newContacts)
    {

        // Old entries are dropped first, so repeated calls replace the list instead of growing it.
        items.clear();
        if(items.size()!=0)
            items.remove(items.size());

        items.addAll(newContacts);
        // The placeholder is added last, which getView relies on through its test position ==
        // getCount() - 1; for example, 5 contacts with showMore true give 6 items, and position 5
        // draws the more picture.
        if (showMore)
        {
            if (moreContact == null)
            {
                moreContact = new ContactSocial();
            }
            items.add(moreContact);
        }
    }

    /**
     * Only the next setContacts call changes the list, but getView reads the flag directly, so set
     * it before handing over contacts.
     */
    public final void setShowMore(boolean showMore)
    {
        this.showMore = showMore;
    }

    @Override
    public int getCount()
    {
        return items == null ? 0:items.size();
    }
    
    @Override
    public Object getItem(int position)
    {
        // Positions past the end yield null instead of an exception.
        return items == null || items.size() <= position ? null : items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        // Every item, the placeholder included, must be a ContactSocial or this cast throws.
        final ContactSocial contact = (ContactSocial)items.get(position);

        View itemView = null;
        // A recycled cell is reused as is; only a missing one is inflated.
        if (convertView == null)
        {
            itemView = LayoutInflater.from(AppCore.getInstance().getAppContext()).inflate(
                R.layout.item_around_contactgrid, null);
        }
        else
        {
            itemView = convertView;
        }

        // NearbyActivity.onItemClick reads this tag back with view.getTag() to find the tapped
        // contact.
        itemView.setTag(contact);
        // 头像
        ImageView portraitImageView = (ImageView)itemView.findViewById(R.id.item_portrait);
        // 性别
        ImageView sexImageView = (ImageView)itemView.findViewById(R.id.item_sex);
        portraitImageView.setTag(contact);
        // 设置头像imageview视图的宽度

        int width = (this.activity.getWindowManager().getDefaultDisplay().getWidth() - 4) / 4;

        // Square portrait of a quarter of the display width less 4 pixels, the same formula
        // NearbyActivity uses for the grid column width; a 720-pixel display gives (720 - 4) / 4 =
        // 179 pixels.
        LinearLayout.LayoutParams photoframeParams = new LinearLayout.LayoutParams(width, width);
        portraitImageView.setLayoutParams(photoframeParams);

        PortraitLoader.getInstance();
        PortraitLoader.resetTag(portraitImageView);

        // The last cell shows the more picture only while showMore is on; otherwise it is an
        // ordinary contact.
        if (showMore && position == getCount() - 1)
        {
            
            portraitImageView.setImageResource(R.drawable.more_photos);
            portraitImageView.setBackgroundColor(0xffffffff);
        }
        else
        {
            PortraitImageLoader portrait = contact.getPortraitAt(0);
            if (portrait != null)
            {
                // The default portrait is passed along as the image to use until or unless the
                // real one is available.
                imageLoader.displayBitmap(portrait.portraitId,contact.getType(), portraitImageView, Contact.defaultPortrait);
            }
            else
            {
                portraitImageView.setImageBitmap(Contact.defaultPortrait);
                portraitImageView.setBackgroundColor(0xffffffff);
            }
        }
        // 显示性别图片
        String signature = contact.getGender();
        // A null gender, or any text other than the two localized strings, gets the unknown icon;
        // the comparison ignores case.
        if (signature == null)
        {
            sexImageView.setImageResource(R.drawable.nearby_unknow);
        }
        else if (signature.equalsIgnoreCase(activity.getString(R.string.handsome_boy)))
        {
            sexImageView.setImageResource(R.drawable.nearby_handsom);
        }
        else if (signature.equalsIgnoreCase(activity.getString(R.string.beautiful_girl)))
        {
            sexImageView.setImageResource(R.drawable.nearby_beauty);
        }
        else
        {
            sexImageView.setImageResource(R.drawable.nearby_unknow);
        }
        return itemView;
    }
}
