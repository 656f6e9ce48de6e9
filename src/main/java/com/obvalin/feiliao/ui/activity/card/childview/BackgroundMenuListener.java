/*
 * Acts on the choice from the background menu. Index 0 asks the own-card activity to pick an image
 * and index 1 asks it to take a photo, passing 6 and 5 as given. Index 2 attaches a
 * BackgroundSetCallback loader to the self contact, and its result comes back later; any other
 * index does nothing.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.ui.activity.card.MyCardActivity;
import com.obvalin.feiliao.ui.dialog.ChoiceCallback;

final class BackgroundMenuListener implements ChoiceCallback
{
    final BackgroundClickListener owner;

    BackgroundMenuListener(BackgroundClickListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onChoiceSelected(CharSequence[] which, int checkedItem)
    {
        if (checkedItem == 0)
        {
            ((MyCardActivity)owner.owner.activity).pickImage(6);
        }
        else if (checkedItem == 1)
        {
            ((MyCardActivity)owner.owner.activity).takePhoto(5);
        }
        else if (checkedItem == 2)
        {
            SelfContact contact = AppCore.getInstance().getSyncManager().getSelfContact();
            contact.attachLoader(new BackgroundSetCallback(this));
        }
    }
}
