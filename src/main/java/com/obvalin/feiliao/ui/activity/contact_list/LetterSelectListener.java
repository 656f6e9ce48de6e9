/*
 * Handles a letter picked on the side index. It records a usage event for the activity type,
 * scrolls the contact list to that letter's section, and briefly shows the letter in an overlay
 * that HideOverlayRunnable later hides.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;

import com.obvalin.feiliao.ui.activity.contact_list.adapter.ContactListAdapter;
import com.obvalin.feiliao.ui.extview.OnLetterSelectedListener;
import com.obvalin.feiliao.ui.extview.sectionlistview.SectionListAdapter;
import com.obvalin.feiliao.callback.CrashReporter;

final class LetterSelectListener implements OnLetterSelectedListener
{
    LetterSelectListener(BaseContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onLetterSelected(String letter)
    {
        // The recorded event id depends on the concrete activity class, and any other subclass
        // records nothing.
        if (activity instanceof ContactListActivity)
        {
            CrashReporter.getInstance().recordCrash(11002);
        }
        else if (activity instanceof FetionContactListActivity)
        {
            CrashReporter.getInstance().recordCrash(18002);
        }

        // Without a section adapter the whole pick is ignored, including the overlay.
        if (activity.sectionAdapter != null)
        {
            SectionListAdapter sectionAdapter = activity.sectionAdapter;
            ContactListAdapter adapter = activity.adapter;
            // The letter is first turned into a section title and then into an adapter position. A
            // result of -2 or -1 is handled below.
            int position = sectionAdapter.getPositionForSectionTitle(ContactListAdapter.getSectionTitle(letter));

            // -2 jumps to the last item, -1 means no matching section
            if (position == -2)
            {
                // Adapter positions exclude header views, so the header count is added. For
                // example, 40 items and 1 header give selection 40 - 1 + 1 = 40, the last row.
                position = activity.sectionAdapter.getCount() - 1 + activity.contactListView.getHeaderViewsCount();
                activity.contactListView.setSelection(position);
            }
            else if (position != -1)
            {
                // A found section's position is shifted past the header views in the same way, and
                // -1 leaves the scroll position unchanged.
                position += activity.contactListView.getHeaderViewsCount();
                activity.contactListView.setSelection(position);
            }

            activity.overlayLetterView.setVisibility(View.VISIBLE);
            activity.overlayLetterView.setText(letter);
            // The pending hide is removed before reposting, which restarts the 1500 ms timer.
            // Quick successive picks keep the overlay visible until 1.5 s after the last one.
            activity.handler.removeCallbacks(activity.hideOverlayRunnable);
            activity.handler.postDelayed(activity.hideOverlayRunnable, 1500L);
        }
    }

    final BaseContactListActivity activity;
}
