/*
 * Success path of the mood save: it dismisses the progress dialog and shows the self contact's
 * mood on the card's mood view.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.app.Dialog;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.utils.misc.StringUtils;
import com.obvalin.felio.R;

final class MoodSaveSuccessRunnable implements Runnable {
    final MoodSaveCallback callback;
    private final Dialog dialog;

    MoodSaveSuccessRunnable(MoodSaveCallback callback, Dialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // The mood is read back from the sync manager's self contact rather than from the typed
        // text, so the view shows the stored value.
        SelfContact self = AppCore.getInstance().getSyncManager().getSelfContact();
        this.dialog.dismiss();
        // A null or blank mood shows the prompt string instead of empty text.
        if (self.getMood() == null || StringUtils.isBlank(self.getMood())) {
            this.callback.inputListener.moodCard.moodView.setText(this.callback.inputListener.moodCard.activity.getString(R.string.click_input_mood));
        } else {
            this.callback.inputListener.moodCard.moodView.setText(self.getMood());
        }
    }
}
