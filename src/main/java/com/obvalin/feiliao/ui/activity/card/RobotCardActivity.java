/*
 * Builds a robot card screen: a title bar with a back icon and the card title, a synchronize
 * toggle, and three buttons. Every click and check event from these views is routed to this one
 * activity, which serves as the only listener for all of them. Nothing is loaded from storage
 * here, so the toggle starts in whatever state the layout gives it.
 */
package com.obvalin.feiliao.ui.activity.card;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.felio.R;

public class RobotCardActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener
{

    /**
     * Container of the shared title bar; the three title views below are looked up inside it, not
     * in the whole layout.
     */
    private View titleBar;
    private ImageView titleLeftButton;
    private ImageView titleRightButton;
    private TextView titleCenterText;
    private ToggleButton synchronizeFetionToggle;
    private Button outlineMsgButton;
    private Button fetionFriendButton;
    private Button blacklistButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_robot);
        
        // card_title is found first because the main_top_* ids are resolved relative to it.
        titleBar = this.findViewById(R.id.card_title);
        titleCenterText = (TextView) titleBar.findViewById(R.id.main_top_center_controller);
        titleLeftButton = (ImageView) titleBar.findViewById(R.id.main_top_left_controller);
        titleRightButton = (ImageView) titleBar.findViewById(R.id.main_top_right_controller);
        synchronizeFetionToggle = (ToggleButton) this.findViewById(R.id.synchronize_fetion_toogle);
        outlineMsgButton = (Button) this.findViewById(R.id.card_fetion_outline_msg_btn);
        fetionFriendButton = (Button) this.findViewById(R.id.card_fetion_friend_btn);
        blacklistButton = (Button) this.findViewById(R.id.card_fetion_blacklist_btn);
        titleCenterText.setText(R.string.card_title);
        // The right title control is removed from layout, and the left one is restyled with the
        // common back drawable.
        titleRightButton.setVisibility(View.GONE);
        titleLeftButton.setBackgroundResource(R.drawable.common_back);
        titleLeftButton.setOnClickListener(this);
        
        // No setChecked follows, so no check callback fires during creation and nothing changes
        // until the user flips the toggle.
        synchronizeFetionToggle.setOnCheckedChangeListener(this);
        // All three buttons and the back icon share this activity as their click listener, so
        // onClick must tell them apart by the view it receives.
        outlineMsgButton.setOnClickListener(this);
        fetionFriendButton.setOnClickListener(this);
        blacklistButton.setOnClickListener(this);
        titleLeftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
       // View does not override equals, so this compares references against the toggle looked up
       // in onCreate.
       if(buttonView.equals(synchronizeFetionToggle))
       {
           
       }
    }

}
