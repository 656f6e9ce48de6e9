/*
 * Receives the ContactSocialManager callbacks for the nearby screen and turns them into updates on
 * the NearbyActivity. onContactsUpdated copies the manager's list into the activity, requests
 * fuller details for those contacts and splits them into friends and strangers. It then posts a
 * dialog dismissal and a footer and adapter refresh. An empty list instead posts HideListRunnable.
 * onSocialResult and onStateChanged send share and stop-share outcomes to the matching success or
 * failure runnable on the UI thread.
 */
package com.obvalin.feiliao.ui.activity.discover.nearby;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.ContactSocialListener;
import com.obvalin.feiliao.datastruct.ContactSocial;

import java.util.ArrayList;
import java.util.List;

final class ContactLoadListener implements ContactSocialListener {
    final NearbyActivity activity;

    ContactLoadListener(NearbyActivity activity) {
        this.activity = activity;
    }

    public final void onContactsUpdated(boolean sharing) {
        // Set before FooterUpdateRunnable hands the list to the grid adapter, so the trailing more
        // cell follows the sharing state.
        this.activity.getGridAdapter().setShowMore(sharing);
        // The activity's list is replaced by the manager's list, cast to ArrayList.
        this.activity.contacts = (ArrayList)this.activity.contactManager.getContacts();

        if (this.activity.contacts.size() != 0)
        {
            List list = new ArrayList();

            for (ContactSocial social : (ArrayList<ContactSocial>)this.activity.contacts)
            {
                // Ids are boxed as Long; when the fetch goes idle, ContactUpdateListener posts an
                // adapter refresh.
                list.add(Long.valueOf(social.getContactId()));
            }

            AppCore.getInstance().getContactSocialManager()
                .fetchContacts(list, new ContactUpdateListener(this));
            this.activity.strangers.clear();
            this.activity.friends.clear();

            for (ContactSocial s : (ArrayList<ContactSocial>)this.activity.contacts)
            {
                // Invitable contacts count as friends, all others as strangers.
                if (s.isInvitable())// 朋友
                {
                    this.activity.friends.add(s);
                }
                else// 陌生人
                {
                    this.activity.strangers.add(s);
                }

            }

            this.activity.refreshViews();
            this.activity.uiHandler.post(new DismissDialogsRunnable(activity));
            // Stored so ViewToggleClickListener knows whether to put the footer back when
            // returning to the list.
            this.activity.sharing = sharing;
            this.activity.uiHandler.post(new FooterUpdateRunnable(this,sharing));
        }
        else
        {
            // With no contacts, the list and grid are hidden and the hint is shown instead.
            this.activity.uiHandler.post(new HideListRunnable(activity));
        }
    }
    public final void onSocialResult(boolean success, com.chat.sdk.request.location.ClientLocation result) {
        if (success)
        {
            this.activity.runOnUiThread(new ShareSuccessRunnable(this, result));
        }
        else
        {
            this.activity.runOnUiThread(new ShareFailRunnable(this));
        }

    }

    public final void onStateChanged(boolean cancelled) {
        if (cancelled)
        {
            this.activity.uiHandler.post(new CancelSuccessRunnable(this));
        }
        else
        {
            this.activity.uiHandler.post(new CancelFailRunnable(this));
        }
    }
}
