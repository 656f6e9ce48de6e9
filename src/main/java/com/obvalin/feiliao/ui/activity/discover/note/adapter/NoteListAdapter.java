/*
 * Backs a note list view, binding each Piece either as a sent-note row or as a collected-note row
 * depending on the type fixed at construction. Sent rows show content, a relative time and an
 * unread count. Collected rows also style the row by origin, show the province, and resolve the
 * sender through a chain of manager lookups to pick a portrait and a gender icon. setItems swaps
 * the list reference without notifying the view, so the caller refreshes the list after changing
 * it.
 */
package com.obvalin.feiliao.ui.activity.discover.note.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.Piece;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.helper.PortraitHelper;
import com.obvalin.feiliao.utils.ContactUtils;
import com.obvalin.feiliao.utils.imagecache.PortraitLoader;
import com.obvalin.feiliao.utils.misc.DateUtils;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.DensityUtil;
import com.obvalin.felio.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class NoteListAdapter extends BaseAdapter
{
    /**
     * Held weakly so the adapter does not keep the activity alive; getView dereferences it without
     * a null check, so rows are only bound while the activity exists.
     */
    private WeakReference<BaseActivity> activityRef;
    /**
     * 1 selects the sent-note layout; every other value selects the collect layout. It never
     * changes after construction, so a recycled convertView always has the expected layout.
     */
    private int viewType = 0;
    /**
     * Starts as an empty list so getCount returns 0 before setItems; setItems stores the caller's
     * list itself rather than a copy.
     */
    private List<Piece> items;
    private LayoutInflater inflater = null;
    /**
     * getInstance is called here at construction and again on every collect-row bind.
     */
    private PortraitLoader imageLoader = PortraitLoader.getInstance();

    public NoteListAdapter(BaseActivity activity, int type)
    {
        activityRef = new WeakReference<BaseActivity>(activity);
        items = new ArrayList<Piece>();
        inflater = LayoutInflater.from(activity);
        viewType = type;
    }

    private BaseActivity getActivity() {
        return activityRef.get();
    }

    /**
     * Picks a label from the day difference DateUtils.daysBetween reports between now and the
     * timestamp: 0 gives the clock time, 1 the yesterday string, 2 the day-before-yesterday
     * string, and any other result, negative or larger, the full date. A result of 5, for example,
     * falls to formatDate.
     */
    private static String formatTime(long timestamp)
    {
        Date date = new Date(timestamp);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        String s = null;
        switch (DateUtils.daysBetween(Calendar.getInstance(), calendar))
        {
            case 0:
                s = DateUtils.formatClockTime(timestamp);
                break;

            case 1:
                s = AppCore.getInstance().getResources().getString(R.string.yesterday);
                break;

            case 2:
                s = AppCore.getInstance().getResources().getString(R.string.the_day_before_yesterday);
                break;

            default:
                s = DateUtils.formatDate(timestamp);
                break;
        }
        return s;
    }

    public final Piece getNote(int position)
    {
        // Out-of-range positions throw from List.get; no bounds check is made here.
        return items.get(position);
    }

    public final void setItems(List<Piece> items)
    {
        // A null list would make getCount throw on the next layout pass.
        this.items = items;
    }

    @Override
    public final int getCount()
    {
        return items.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return getNote(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // Ids are plain positions, so an id refers to a different note after the list is replaced
        // or reordered.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if (viewType == 1)
        {
            if (convertView == null)
            {
                // Inflated with a null parent, so the row root's layout_ attributes are ignored
                // and the list supplies default layout parameters.
                convertView = inflater.inflate(R.layout.activity_discover_note_send_item, null);
            }

            Piece note = items.get(position);
            final TextView contentView         = (TextView) convertView.findViewById(R.id.content);
            final TextView timeView            = (TextView) convertView.findViewById(R.id.time);
            final TextView numView             = (TextView) convertView.findViewById(R.id.num);

            contentView.setText(AppCore.getInstance().getChatManager().buildDisplayText(note.getContent(), (int)contentView.getTextSize()));
            // The time shown for a note is its dateTime.
            timeView.setText(formatTime(note.getDateTime()));
            // A zero or negative unread count shows the fixed zero string; any positive count,
            // such as 3, is formatted into R.string.note_number.
            if (note.getUnreadCount() <= 0)
            {
                numView.setText(getActivity().getString(R.string.note_number_zero));
            }
            else
            {
                numView.setText(getActivity().getString(R.string.note_number, note.getUnreadCount()));
            }
        }
        else
        {
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.activity_discover_note_collect_item, null);
            }

            Piece note = items.get(position);
            final View panelView = convertView.findViewById(R.id.note_box_collect_panel);
            final TextView contentView  = (TextView) convertView.findViewById(R.id.content);
            final TextView nameView     = (TextView) convertView.findViewById(R.id.name);
            final TextView timeView     = (TextView) convertView.findViewById(R.id.time);
            final TextView provinceView = (TextView) convertView.findViewById(R.id.province);
            final ImageView sexView     = (ImageView) convertView.findViewById(R.id.sex);
            final ImageView portraitView = (ImageView) convertView.findViewById(R.id.portrait);

            final int padding = DensityUtil.dipToPx(getActivity(), 10.0F);
            // Origin 1 gets the official colours and backgrounds. Both branches set every styled
            // view, so a recycled row never keeps the other style.
            if (note.getOrigin() == 1)
            {
                int color = activityRef.get().getResources().getColor(R.color.note_official);
                contentView.setTextColor(color);
                nameView.setTextColor(color);
                timeView.setTextColor(color);
                provinceView.setTextColor(color);
                panelView.setBackgroundResource(R.drawable.note_box_item_bg_official);
                portraitView.setBackgroundResource(R.drawable.note_portrait_bg_official);
            }
            else
            {
                int color = activityRef.get().getResources().getColor(R.color.note_ordinary);
                contentView.setTextColor(color);
                nameView.setTextColor(color);
                timeView.setTextColor(color);
                provinceView.setTextColor(color);
                panelView.setBackgroundResource(R.drawable.note_box_item_bg);
                portraitView.setBackgroundResource(R.drawable.note_portrait_bg);
            }
            // Padding is applied after both background calls because setting a background resource
            // can replace the view's padding with the drawable's own.
            panelView.setPadding(padding, padding, padding, padding);

            contentView.setText(AppCore.getInstance().getChatManager().buildDisplayText(note.getContent(), (int)contentView.getTextSize()));
            timeView.setText(formatTime(note.getDateTime()));
            nameView.setText(note.getSenderName());
            // A non-empty province field supplies the text for the province line. An empty one
            // hides that line entirely.
            if (!ContactUtils.isEmpty(note.getProvince()))
            {
                provinceView.setVisibility(View.VISIBLE);
                provinceView.setText(getActivity().getString(R.string.note_province, note.getProvince()));
            }
            else
            {
                provinceView.setVisibility(View.GONE);
            }

            // userId is used as the sender id. Lookups run in this order and the first non-null
            // result wins. The default contact is the last resort and may itself be null.
            long senderId = note.getUserId();
            Contact sender = AppCore.getInstance().getSyncManager().findContactById(senderId);
            if (sender == null)
            {
                sender = AppCore.getInstance().getContactSocialManager().findContact(senderId);
            }
            if (sender == null)
            {
                sender = AppCore.getInstance().getSocialManager().findContact(senderId);
            }
            if (sender == null)
            {
                sender = AppCore.getInstance().getShakeManager().findContact(senderId);
            }
            if (sender == null)
            {
                sender = AppCore.getInstance().getMessageManager().findSocialContact(senderId);
            }
            if (sender == null)
            {
                sender = AppCore.getInstance().getSocialManager().getSocialContact();
            }

            PortraitLoader.getInstance();
            // The portrait view's tag is reset before any new image is requested, since the view
            // may come from a recycled row.
            PortraitLoader.resetTag(portraitView);

            if (sender != null)
            {
                // Only the first portrait slot is used; without one the shared placeholder bitmap
                // is shown instead of a loaded image.
                PortraitImageLoader portrait = sender.getPortraitAt(0);
                if (portrait != null)
                {
                    imageLoader.displayBitmap(portrait.portraitId, sender.getType(), portraitView, PortraitHelper.otherPortrait);
                }
                else
                {
                    portraitView.setImageBitmap(PortraitHelper.otherPortrait);
                }

                if (!StringUtils.isBlank(sender.getGender()))
                {
                    // A gender equal to one of two fixed strings selects a gendered icon and
                    // returns early. Any other gender, or a blank one, gets the neutral icon.
                    if (sender.getGender().equals(activityRef.get().getString(R.string.handsome_boy)))
                    {
                        sexView.setImageResource(R.drawable.icon_card_genger_male);
                        // Returning here gives the same view as the end of the method; it only
                        // skips the neutral icon below.
                        return convertView;
                    }
                    else if (sender.getGender().equals(activityRef.get().getString(R.string.beautiful_girl)))
                    {
                        sexView.setImageResource(R.drawable.icon_card_genger_female);
                        return convertView;
                    }
                }
                sexView.setImageResource(R.drawable.icon_card_genger_normal);
            }
            else
            {
                // With no sender at all, both the portrait and the gender icon are reset, so a
                // recycled row never shows the previous sender's images.
                portraitView.setImageBitmap(PortraitHelper.otherPortrait);
                sexView.setImageResource(R.drawable.icon_card_genger_normal);
            }
        }
        return convertView;
    }
}
