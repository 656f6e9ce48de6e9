/*
 * Applies an accurate search outcome to the result screen on the UI thread. When the search found
 * someone, it reads the ContactSocial from SocialManager, reveals the clickable result row, hides
 * around_hint, and fills the portrait, name, mood, gender and badge views. Otherwise it only shows
 * around_hint_text. In both cases it then queues AccurateDismissTask to close the dialogs.
 */
package com.obvalin.feiliao.ui.activity.discover.accurate;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ContactSocial;
import com.obvalin.feiliao.datastruct.PortraitImageLoader;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.SocialManager;
import com.obvalin.felio.R;

final class AccurateResultUpdateTask implements Runnable {

    AccurateResultUpdateTask(AccurateSearchCallback host, boolean value,
            SocialManager result) {
        this.owner = host;
        this.value = value;
        this.searchResult = result;
    }

    final AccurateSearchCallback owner;
    private final boolean value;
    private final SocialManager searchResult;

    @Override
    public final void run() {

        // value is the found flag that AccurateSearchCallback received in onStatusChanged.
        if (this.value) {

            ContactSocial social = this.searchResult.getSocialContact();
            View listenView = this.owner.activity.listenView;
            listenView.setVisibility(View.VISIBLE);
            this.owner.activity.findViewById(R.id.around_hint).setVisibility(View.GONE);
            // Tapping the revealed row opens the contact's card through
            // AccurateContactClickListener.
            listenView.setOnClickListener(new AccurateContactClickListener(this, social));

            View view = this.owner.activity.findViewById(R.id.accurate_person);

            ImageView portraitView = (ImageView) view.findViewById(R.id.item_portrait);
            // Only the first portrait is used. Without a loader the default bitmap is set
            // directly; otherwise the default serves as the placeholder while the shared loader
            // fetches the image by portrait id and contact type.
            PortraitImageLoader imageLoader = social.getPortraitAt(0);
            if (imageLoader != null) {
                long portraitId = imageLoader.portraitId;
                int mode = social.getType();
                AccurateSearchResultActivity.imageLoader.displayBitmap(portraitId, mode,
                        portraitView, Contact.defaultPortrait);
            } else {
                portraitView.setImageBitmap(Contact.defaultPortrait);
            }

            TextView local_item_name = (TextView) view.findViewById(R.id.item_name);
            TextView local_item_status = (TextView) view.findViewById(R.id.item_contactlist_status);
            ImageView local_sex = (ImageView) view.findViewById(R.id.nearby_sex);
            ImageView item_portrait_line = (ImageView) view.findViewById(R.id.item_portrait_line);
            ImageView sina = (ImageView) view.findViewById(R.id.sina);
            ImageView hdportrait = (ImageView) view.findViewById(R.id.hdportrait);
            ImageView voicemood = (ImageView) view.findViewById(R.id.voicemood);
            item_portrait_line.setVisibility(View.GONE);
            String motto = social.getMood();
            // A null or whitespace-only mood shows the no_imprea text.
            if (motto != null && !"".equalsIgnoreCase(motto.trim())) {
                // The mood is turned into display text scaled to the status view's text size,
                // truncated to an int.
                CharSequence chars = AppCore.getInstance().getChatManager()
                        .buildDisplayText(motto, (int) local_item_status.getTextSize());
                local_item_status.setText(chars);
            } else {
                local_item_status.setText(R.string.no_imprea);
            }
            local_item_name.setText(social.getDisplayName());

            String gender = social.getGender();
            // If the gender is null, the unknown icon is used. If it matches neither string,
            // the background is left unchanged.
            if (gender == null) {
                local_sex.setBackgroundResource(R.drawable.nearby_unknow);
            } else if (gender.equalsIgnoreCase(this.owner.activity
                    .getString(R.string.handsome_boy))) {
                local_sex.setBackgroundResource(R.drawable.nearby_handsom);
            } else if (gender.equalsIgnoreCase(this.owner.activity
                    .getString(R.string.beautiful_girl))) {
                local_sex.setBackgroundResource(R.drawable.nearby_beauty);
            }
            // The hdportrait, sina and voicemood badges are each set explicitly to visible or
            // gone, so every run decides all three.
            if (social.hasMultiplePortraits()) {
                hdportrait.setVisibility(View.VISIBLE);
            } else {
                hdportrait.setVisibility(View.GONE);
            }
            // The sina badge depends only on the sort name being non-null; an empty sort name
            // still shows it.
            if (null != social.getSortName()) {
                sina.setVisibility(View.VISIBLE);
            } else {
                sina.setVisibility(View.GONE);
            }
            // 设置语音动态标志
            if (social.hasVoiceFile()) {
                voicemood.setVisibility(View.VISIBLE);
            } else {
                voicemood.setVisibility(View.GONE);
            }
        } else {// 没有找到
            this.owner.activity.findViewById(R.id.around_hint_text).setVisibility(View.VISIBLE);
        }
        // Posted rather than run directly, so the dialogs close only after this task has finished
        // updating the views, in both branches.
        this.owner.activity.uiHandler.post(new AccurateDismissTask(this.owner.activity));
    }
}
