/*
 * Click handler shared by the six effect icons. It clears all highlights, takes the new audio
 * source from the tapped view's tag, then highlights that icon and records the matching
 * SoundEffect.
 */
package com.obvalin.feiliao.ui.activity;

import android.view.View;

import com.obvalin.felio.R;

final class SoundIconClickListener implements View.OnClickListener {
    final RecordActivity activity;

    SoundIconClickListener(RecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Resetting first leaves only the tapped icon showing its selected image.
        RecordActivity.resetEffectIcon(activity);
        // The tag must be an Integer, or the cast throws ClassCastException.
        activity.audioSource = (Integer) v.getTag();
        // A view that matches none of the icons still updates audioSource but leaves
        // selectedEffect and the images unchanged.
        if (v.equals(activity.soundtrackIcon)) {
            activity.soundtrackIcon.setImageResource(R.drawable.sound_icon_soundtrack_selected);
            activity.selectedEffect = SoundEffect.Soundtrack;
        } else if (v.equals(activity.santaclausIcon)) {
            activity.santaclausIcon.setImageResource(R.drawable.sound_icon_santaclaus_selected);
            activity.selectedEffect = SoundEffect.Santaclaus;
        } else if (v.equals(activity.subwooferIcon)) {
            activity.subwooferIcon.setImageResource(R.drawable.sound_icon_subwoofer_selected);
            activity.selectedEffect = SoundEffect.Subwoofer;
        } else if (v.equals(activity.dolphinIcon)) {
            activity.dolphinIcon.setImageResource(R.drawable.sound_icon_dolphin_selected);
            activity.selectedEffect = SoundEffect.Dolphin;
        } else if (v.equals(activity.dollIcon)) {
            activity.dollIcon.setImageResource(R.drawable.sound_icon_doll_selected);
            activity.selectedEffect = SoundEffect.Doll;
        } else if (v.equals(activity.optimusIcon)) {
            activity.optimusIcon.setImageResource(R.drawable.sound_icon_optimus_selected);
            activity.selectedEffect = SoundEffect.Optimus;
        }
    }
}
