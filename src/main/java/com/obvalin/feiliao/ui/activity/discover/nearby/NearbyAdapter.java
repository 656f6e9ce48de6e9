/*
 * Binds ContactSocial entries to rows for the nearby list. setItems replaces the backing list, and
 * getView fills a recycled or freshly inflated row from the entry at that position. Each row gets
 * a portrait, mood, display name, gender icon, social id and three badges, and the entry is stored
 * as the tag of both the row and its portrait view.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ContactSocial;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.felio.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NearbyAdapter extends BaseAdapter {
    private static final String logTag = NearbyAdapter.class.getSimpleName();
    /**
     * Static, so one loader is shared by every adapter instance.
     */
    private static PortraitLoader imageLoader = PortraitLoader.getInstance();
    private View.OnClickListener clickListener;
    /**
     * Held weakly so the adapter does not keep the activity alive; getView reads it only to look
     * up the gender strings.
     */
    private WeakReference activityRef = null;

    /**
     * Raw list; getView casts each element to ContactSocial, so only such entries may be stored.
     */
    protected List items = new ArrayList();

    public NearbyAdapter(Activity activity) {
        activityRef = new WeakReference(activity);
        clickListener = new NearbyClickListener(this);
    }

    /**
     * Clears and refills the same list object; it does not call notifyDataSetChanged, so the view
     * updates only when notified separately.
     */
    public final void setItems(List list) {
        System.currentTimeMillis();
        items.clear();
        items.addAll(list);
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int pos) {
        // Returns null rather than throwing at or past the end, for example position 5 in a
        // four-item list.
        return items == null || items.size() <= pos ? null : items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        ContactSocial contactSocial = (ContactSocial) items.get(pos);

        // A recycled row still shows the previous entry, so every widget below is set in both
        // branches of each check.
        if (convertView == null) {
            convertView = LayoutInflater.from(AppCore.getInstance().getAppContext()).inflate(
                    R.layout.item_around_contactlist, null);
        }
        convertView.setTag(contactSocial);

        ImageView photo = (ImageView) convertView.findViewById(R.id.item_portrait);
        TextView name = (TextView) convertView.findViewById(R.id.item_name);
        TextView impression = (TextView) convertView.findViewById(R.id.item_contactlist_status);
        ImageView sex = (ImageView) convertView.findViewById(R.id.nearby_sex);
        TextView distance = (TextView) convertView.findViewById(R.id.item_contactlist_distance);
        ImageView line = (ImageView) convertView.findViewById(R.id.item_portrait_line);
        ImageView sina = (ImageView) convertView.findViewById(R.id.sina);
        ImageView hdportrait = (ImageView) convertView.findViewById(R.id.hdportrait);
        ImageView voicemood = (ImageView) convertView.findViewById(R.id.voicemood);
        line.setVisibility(View.GONE);

        photo.setTag(contactSocial);
        // 获取头像
        PortraitLoader.getInstance();
        PortraitLoader.resetTag(photo);
        PortraitImageLoader portraitImageLoader = contactSocial
                .getPortraitAt(0);

        // The first portrait's id and the contact type go to the loader together with the default
        // portrait; without a portrait the default is set directly.
        if (portraitImageLoader != null) {
            imageLoader.displayBitmap(portraitImageLoader.portraitId, contactSocial.getType(),
                    photo, Contact.defaultPortrait);
        } else {
            photo.setImageBitmap(Contact.defaultPortrait);
        }

        // 印象
        String deviceType = contactSocial.getMood();
        // A null, empty or blank mood shows the no-impression string; otherwise the chat manager
        // renders the mood at the view's text size in pixels, cast to int.
        if (deviceType == null || "".equalsIgnoreCase(deviceType.trim())) {
            impression.setText(R.string.no_imprea);
        } else {
            impression.setText(AppCore.getInstance().getChatManager().buildDisplayText(
                            deviceType, (int) impression.getTextSize()));
        }

        if (contactSocial instanceof ContactSocial) {
            ContactSocial cr = (ContactSocial) contactSocial;
            name.setText(cr.getDisplayName());
        }
        String sexStr = contactSocial.getGender();
        if (sexStr == null) {
            sex.setBackgroundResource(R.drawable.nearby_unknow);
        } else {
            // Matching ignores letter case against the localized strings; a null gender or any
            // other value gets the unknown icon.
            if (sexStr.equalsIgnoreCase(((Activity) activityRef.get()).getString(R.string.handsome_boy))) {
                sex.setBackgroundResource(R.drawable.nearby_handsom);
            } else if (sexStr.equalsIgnoreCase(((Activity) activityRef.get()).getString(R.string.beautiful_girl))) {
                sex.setBackgroundResource(R.drawable.nearby_beauty);
            } else {
                sex.setBackgroundResource(R.drawable.nearby_unknow);
            }

        }
        distance.setText(contactSocial.getSocialId());
        // Each badge shows only when its check holds: several portraits, a non-null sort name, or
        // a voice file.
        if (contactSocial.hasMultiplePortraits()) {
            hdportrait.setVisibility(View.VISIBLE);
        } else {
            hdportrait.setVisibility(View.GONE);
        }
        if (contactSocial.getSortName() != null) {
            sina.setVisibility(View.VISIBLE);
        } else {
            sina.setVisibility(View.GONE);
        }
        if (contactSocial.hasVoiceFile()) {
            voicemood.setVisibility(View.VISIBLE);
        } else {
            voicemood.setVisibility(View.GONE);
        }
        return convertView;
    }
}
