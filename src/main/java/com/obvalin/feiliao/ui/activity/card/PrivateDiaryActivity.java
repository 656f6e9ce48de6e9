/*
 * Shows a settings card whose one live control is a toggle for the private-diary flag held in the
 * app settings from AppCore's storage manager. onCreate binds the title bar and the toggle,
 * registers this activity as their listener, and then loads the stored flag into the toggle. From
 * then on, every change of the toggle is written straight back through setPrivateDiaryEnabled, so
 * the screen and the stored setting never hold different values.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.settings.AppSettings;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.felio.R;

public class PrivateDiaryActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener
{
    /**
     * Settings object taken from AppCore's storage manager in onCreate; the toggle's initial state
     * is read from it and each later change is written through it.
     */
    AppSettings diaryController;
    private View titleBar;
    private ImageView titleLeftButton;
    private ImageView titleRightButton;
    private TextView titleCenterText;
    private ToggleButton writeDiaryToggle;
    private Button writeDiaryButton;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_robot_private_diary);

        diaryController = AppCore.getInstance().getStorageManager().appSettings;

        titleBar = this.findViewById(R.id.card_title);
        // The title views are searched inside the card_title container rather than the whole
        // layout, so the shared main_top_* ids resolve to this bar's views.
        titleCenterText = (TextView) titleBar.findViewById(R.id.main_top_center_controller);
        titleLeftButton = (ImageView) titleBar.findViewById(R.id.main_top_left_controller);
        titleRightButton = (ImageView) titleBar.findViewById(R.id.main_top_right_controller);
        writeDiaryButton = (Button) this.findViewById(R.id.card_write_driary);
        writeDiaryToggle = (ToggleButton)this.findViewById(R.id.card_write_driary_toogle);
        titleCenterText.setText(R.string.card_title);
        titleRightButton.setVisibility(View.GONE);
        titleLeftButton.setBackgroundResource(R.drawable.common_back);
        titleLeftButton.setOnClickListener(this);
        writeDiaryButton.setOnClickListener(this);
        // The listener is attached before setChecked, so if the stored flag differs from the
        // layout's initial state, onCheckedChanged fires at once and writes the same value back to
        // the settings.
        writeDiaryToggle.setOnCheckedChangeListener(this);
        writeDiaryToggle.setChecked(diaryController.privateDiaryEnabled);
    }

    @Override
    public void onClick(View view)
    {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
       buttonView.equals(writeDiaryToggle);
       // Runs for user taps and for the setChecked call in onCreate alike; the new state is
       // persisted immediately, with no confirm step.
       diaryController.setPrivateDiaryEnabled(isChecked);
    }

}
