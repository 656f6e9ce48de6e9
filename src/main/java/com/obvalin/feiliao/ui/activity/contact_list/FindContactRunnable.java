/*
 * Applies the outcome of a contact search and first dismisses the progress dialog in both cases.
 * On success it stores the typed text as the keyword and shows the found contact's result. On
 * failure it clears the keyword and the results, shows the no-result view and shows a toast.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;

import com.obvalin.feiliao.datastruct.PortraitItem;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class FindContactRunnable implements Runnable
{
    FindContactRunnable(SearchResultListener owner, final boolean found, final PortraitItem contact)
    {
        this.owner = owner;
        this.found = found;
        this.contact = contact;
    }

    @Override
    public final void run()
    {
        owner.activity.dismissProgressDialog();

        if (found)
        {
            // The keyword is stored only when a contact was found, so it always matches a search
            // that succeeded.
            owner.activity.keyword = owner.activity.searchText.getText().toString();
            AddFetionFriendActivity.showResult(owner.activity, contact);
        }
        else
        {
            // The keyword is set to null so no earlier term remains. notifyDataSetChanged after
            // clear is needed so the list stops drawing the old rows.
            owner.activity.keyword = null;
            owner.activity.results.clear();
            owner.activity.resultAdapter.notifyDataSetChanged();
            owner.activity.noResultView.setVisibility(View.VISIBLE);
            owner.activity.getBaseContext();
            ToastUtils.showShortResource(R.string.addfetionfriend_notfindcontact);
        }
    }

    final SearchResultListener owner;
    private final boolean found;
    private final PortraitItem contact;
}
