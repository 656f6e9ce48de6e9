/*
 * Turns edits in the Fetion search field into searches. Non-blank text schedules
 * FetionSearchRunnable 500 ms later. Blank text rebuilds the full list and returns to normal mode
 * straight away on the UI thread.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.utils.misc.StringUtils;

final class FetionSearchWatcher
    implements TextWatcher
{
    final FetionContactListActivity activity;

    FetionSearchWatcher(FetionContactListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        synchronized (activity.listMode) {
            Editable text = activity.searchText.getText();
            if (!StringUtils.isBlank(text.toString())) {
                CrashReporter.getInstance().recordCrash(18001);
                // The pending runnable is cancelled before posting again, so fast typing runs one
                // search for the final text; typing "li" within 500 ms searches only "li", not
                // "l".
                activity.searchText.removeCallbacks(activity.searchRunnable);
                activity.searchRunnable.setSearchText(text.toString().trim());
                activity.searchText.postDelayed(activity.searchRunnable, 500);
                return;
            }

            // Cancelling first stops a search queued before the field was cleared from firing
            // later and switching back to search mode.
            activity.searchText.removeCallbacks(activity.searchRunnable);
            activity.buildContactList();
            // The hint goes back to the full contact count once the list is rebuilt.
            activity.updateSearchHint();
            activity.refreshAdapter();
            activity.listMode = ContactListMode.Normal;
            activity.letterNavigateView.setVisibility(View.VISIBLE);
            activity.searchDeleteButton.setVisibility(View.INVISIBLE);
        }
    }
}
