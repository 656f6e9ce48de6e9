/*
 * Feeds the blacklist screen's list from an array of contacts and draws each row's name and
 * portrait. In edit mode a row shows a remove button instead of the arrow. The adapter holds the
 * context only weakly. BlackRemoveClickListener reads that reference to reach the activity, and
 * reads each button's tag to find which row was tapped. setContacts replaces the array and
 * refreshes the list.
 */
package com.obvalin.feiliao.ui.activity.setting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.felio.R;

import java.lang.ref.WeakReference;

/**
 * 黑名单list适配器
 */
public final class BlackListAdapter extends BaseAdapter {

    /**
     * These row views are looked up again in every getView call and are kept only until the next
     * call; they do not act as a per-row cache.
     */
    private TextView nameView;
    private ImageView portraitView;
    private ImageView arrowView;
    private Button removeButton;
    private PortraitLoader loader = PortraitLoader.getInstance();

    /**
     * Read in getView to choose whether rows show the arrow (false) or the remove button (true).
     */
    private boolean editable = false;

    /**
     * Starts as an empty array so getCount returns 0 before setContacts is called, because
     * getCount reads the length directly.
     */
    private Contact[] contacts = new Contact[0];

    /**
     * Weak, so this reference alone does not keep the activity alive. getView uses it to inflate
     * rows, and BlackRemoveClickListener casts it to BlackListActivity.
     */
    WeakReference contextRef = null;

    /**
     * One listener serves every row; the Integer tag on each button tells it which row was tapped.
     */
    View.OnClickListener removeListener = new BlackRemoveClickListener(this);

    public BlackListAdapter(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * Returns null for a null array or any position outside 0 to length-1, e.g. position 3 of a
     * three-element array.
     */
    public Contact getContact(int position) {
        if (contacts != null && position >= 0 && position < contacts.length) {
            return contacts[position];
        }
        return null;
    }

    /**
     * The given array is stored as is, not copied, and the list is redrawn at once.
     */
    public void setContacts(Contact[] contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public boolean isEditable() {
        return this.editable;
    }

    public Contact[] getContacts() {
        return contacts;
    }

    @Override
    public int getCount() {
        return contacts.length;
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; only a new row is inflated, using the weakly held
        // context.
        if (convertView == null) {
            convertView = LayoutInflater.from((Context) contextRef.get()).inflate(
                            R.layout.activity_setting_blacklist_list_item, null);
        }
        Contact contact = getContact(position);

        nameView = (TextView) convertView.findViewById(R.id.black_name);
        portraitView = (ImageView) convertView.findViewById(R.id.black_protairt_img);
        arrowView = (ImageView) convertView.findViewById(R.id.black_arrow);
        removeButton = (Button) convertView.findViewById(R.id.black_remove);
        removeButton.setOnClickListener(removeListener);
        // The tag is set again on every bind because a recycled row can move to another position,
        // and the click listener reads it to find the contact.
        removeButton.setTag(Integer.valueOf(position));
        nameView.setText(contact.getDisplayName());

        // 设置头像
        PortraitLoader.getInstance();
        // Called before binding, because a recycled image view may still carry the previous row's
        // loader tag.
        PortraitLoader.resetTag(portraitView);
        // Only the first portrait is used; when there is none, the default drawable is set
        // directly.
        PortraitImageLoader portrait = contact.getPortraitAt(0);
        if (portrait != null) {
            loader.displayResource(portrait.portraitId, 0, portraitView,
                            R.drawable.default_contact_portrait);
        } else {
            portraitView.setImageResource(R.drawable.default_contact_portrait);
        }

        // Both visibilities are set on every bind so a recycled row never keeps the other mode's
        // state.
        if (editable) {
            arrowView.setVisibility(View.GONE);
            removeButton.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.VISIBLE);
            removeButton.setVisibility(View.GONE);
        }

        return convertView;
    }
}
