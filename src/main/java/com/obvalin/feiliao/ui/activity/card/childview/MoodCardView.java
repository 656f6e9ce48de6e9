/*
 * Card that shows a mood text. On the user's own card a click opens an input dialog prefilled with
 * the stored mood, and MoodInputListener saves what is entered. setMood changes only the field and
 * the shown text and saves nothing.
 */
package com.obvalin.feiliao.ui.activity.card.childview;

import android.view.View;
import android.widget.TextView;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.SelfContact;
import com.obvalin.feiliao.ui.activity.card.BaseCardActivity;
import com.obvalin.feiliao.ui.activity.card.CardBase;
import com.obvalin.feiliao.ui.activity.card.MyCardActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.felio.R;

public final class MoodCardView extends CardBase implements View.OnClickListener {
    TextView moodView;
    private String mood;

    /**
     * The passed mood is shown at once; later changes come through setMood or
     * MoodSaveSuccessRunnable.
     */
    public MoodCardView(BaseCardActivity activity, String mood) {
        super(activity);
        this.mood = mood;
        this.moodView = (TextView) this.cardView.findViewById(R.id.layout_feiliaocard_mood_textview);
        this.moodView.setOnClickListener(this);
        this.moodView.setText(mood);
        this.moodView.setText(this.mood);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.layout_feiliaocard_mood;
    }

    public final void setMood(String mood) {
        this.mood = mood;
        this.moodView.setText(mood);
    }

    @Override
    public final void initCard() {
    }

    @Override
    public final void onClick(View v) {
        // Clicks on any other card activity do nothing, so only MyCardActivity can edit the mood.
        if (this.activity instanceof MyCardActivity) {
            CrashReporter.getInstance().recordCrash(15010);
            SelfContact self = AppCore.getInstance().getSyncManager().getSelfContact();
            // The dialog opens prefilled with the self contact's mood.
            DialogFactory.showInputDialog(this.activity, 0, this.activity.getString(R.string.mood_title), null, null, self.getMood(), new MoodInputListener(this, self), 64);
        }
    }
}
