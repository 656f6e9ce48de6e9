/*
 * Turns raw touches on a Discover grid cell into a pressed effect and a navigation. ACTION_DOWN
 * shows the cell's mask image and ACTION_CANCEL hides it. ACTION_UP hides the mask, reads the
 * RobotInfo that DiscoverAdapter stored as the view tag, and opens the screen for that robot's
 * state. States 5 to 11 open fixed screens or call the activity's openNearby and openSearch; any
 * other state opens a chat or an assistant card and clears that item's new-badge flag in
 * preferences.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.activity.discover.accurate.AccurateSearchConditionActivity;
import com.obvalin.feiliao.ui.activity.discover.note.NoteActivity;
import com.obvalin.feiliao.ui.activity.discover.shake.ShakeActivity;
import com.obvalin.feiliao.ui.activity.starlist.StarListActivity;

final class DiscoverTouchListener implements View.OnTouchListener
{
    final DiscoverActivity activity;
    /**
     * Mask overlay of the cell; it may be null, in which case the pressed effect is skipped.
     */
    ImageView maskView = null;

    public DiscoverTouchListener(DiscoverActivity activity, ImageView maskView)
    {
        this.activity = activity;
        this.maskView = maskView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if (maskView != null)
                {
                    maskView.setVisibility(View.VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (maskView != null)
                {
                    maskView.setVisibility(View.GONE);

                }

                // Relies on DiscoverAdapter having set a RobotInfo tag; with a null tag, the
                // getState call below throws NullPointerException.
                RobotInfo info = (RobotInfo) v.getTag();

                // Most fixed-state branches report a numeric code through CrashReporter after
                // starting the screen; states 6, 8 and 11 report none.
                switch (info.getState())
                {
                    case 7:
                        activity.startActivity(new Intent(activity, NoteActivity.class));
                        CrashReporter.getInstance().recordCrash(24001);
                        break;
                    case 5:
                        final Intent shake = new Intent(activity, ShakeActivity.class);
                        activity.startActivity(shake);
                        CrashReporter.getInstance().recordCrash(23001);
                        break;
                    case 11:
                        final Intent starList = new Intent(activity, StarListActivity.class);
                        activity.startActivity(starList);
                        break;
                    case 6:
                        activity.openNearby();
                        break;
                    case 9:
                        activity.startActivity(new Intent(activity, AccurateSearchConditionActivity.class));
                        CrashReporter.getInstance().recordCrash(26001);
                        break;
                    case 8:
                        activity.openSearch();
                        break;
                    case 10:
                        activity.startActivity(new Intent(activity, HadSayHiActivity.class));
                        CrashReporter.getInstance().recordCrash(27001);
                        break;
                    default:
                        Intent i = new Intent();
                        // Enabled robots open a chat: FLAG_ACTIVITY_CLEAR_TOP closes any screens
                        // above an existing SingleChatActivity in the task instead of stacking
                        // another, and the contact id selects the conversation.
                        if (info.isEnabled())
                        {
                            i.setClass(activity, SingleChatActivity.class);
                            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            i.putExtra("chat_type", 0);
                            i.putExtra("chat_contact_id", info.getContactId());
                            // State 2 also passes support_input=false to the chat screen.
                            if (info.getState() == 2)
                                i.putExtra("support_input", false);
                        }
                        else
                        {
                            // Disabled robots open their assistant card instead, keyed by
                            // ROBOT_INSTANCE, with the class resolved against the parent activity.
                            i.setClass(activity.getParent(), AssistantCardActivity.class);
                            i.putExtra("ROBOT_INSTANCE", info.getContactId());
                        }

                        // The default true makes an item never opened before count as new; writing
                        // false here hides the badge that DiscoverAdapter shows on the next bind.
                        if (activity.preferences.getBoolean(info.getDisplayName(), true))
                        {
                            activity.preferences.putBoolean2(info.getDisplayName(), false);
                        }
                        activity.startActivity(i);
                        break;
                }

                break;
            case MotionEvent.ACTION_CANCEL:
                if (maskView != null)
                {
                    maskView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }

        // Returning true consumes every event, including moves, so the view's own click handling
        // never runs and the whole gesture stays with this listener.
        return true;
    }
}
