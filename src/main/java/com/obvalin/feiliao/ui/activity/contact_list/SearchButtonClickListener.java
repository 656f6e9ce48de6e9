/*
 * Starts a friend search in AddFetionFriendActivity when the button is pressed, but only if the
 * search field holds non-blank text. Blank input shows a short reminder toast and the search is
 * not started.
 */
package com.obvalin.feiliao.ui.activity.contact_list;

import android.view.View;

import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class SearchButtonClickListener
    implements View.OnClickListener
{
    final AddFetionFriendActivity activity;

    SearchButtonClickListener(AddFetionFriendActivity activity)
    {
        this.activity = activity;    
    }

    @Override
    public final void onClick(View view)
    {
        if (StringUtils.isBlank(activity.searchText.getText().toString())){
            activity.getBaseContext();
            ToastUtils.showShortResource(R.string.add_fetion_friend_input_null_reminder);
            return;
        } 
        AddFetionFriendActivity.startSearch(activity); 
    }
}
