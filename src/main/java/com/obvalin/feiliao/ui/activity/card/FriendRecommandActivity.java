/*
 * Shows a single toggle for the friend-recommendation flag kept in AppSettings. A user change that
 * differs from the stored flag shows a progress dialog and commits through the event manager.
 * onRecommendCommitted then closes the dialog and resets the toggle from the stored flag. The
 * status listener is registered in onCreate and removed in onDestroy.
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
import com.obvalin.feiliao.cache.ConnectionManager;
import com.obvalin.feiliao.cache.MsgOptionsStateListener;
import com.obvalin.feiliao.settings.AppSettings;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

public class FriendRecommandActivity extends BaseActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener
{
    AppSettings recommandSettings;
    ConnectionManager friendService;
    
    private TextView centerTitle;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private View cardTitle;
    
    private Button checkFriendListButton;
    ToggleButton recommandToggle;

    /** 好友推荐设置提交完成后刷新开关状态 */
    static void onRecommendCommitted(FriendRecommandActivity activity, boolean success)
    {
        activity.dismissProgressDialog();
        // Both outcomes reset the toggle from the stored flag, so after a failure it returns to
        // the stored value. setChecked then calls onCheckedChanged, but the value equals the
        // stored flag, so nothing is committed.
        if (success)
        {
            activity.recommandToggle.setChecked(activity.recommandSettings.friendRecommendEnabled);
        }
        else
        {
            activity.recommandToggle.setChecked(activity.recommandSettings.friendRecommendEnabled);
            ToastUtils.showShortResource(R.string.buddy_recommend_commit_failed);
        }
    }
    
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        // Ignores other buttons and any change that already matches the stored flag, which keeps
        // programmatic setChecked calls from committing.
        if (button.equals(recommandToggle) && isChecked != recommandSettings.friendRecommendEnabled)
        {
            showProgressDialog(getString(R.string.buddy_recommend_commit));
            friendService.commitFriendRecommend(isChecked);
        }
    }
    
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        }
    }
    
    /** 监听消息选项状态 */
    MsgOptionsStateListener friendListener = new RecommendHost(this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.recommandSettings = AppCore.getInstance().getStorageManager().appSettings;
        this.friendService = AppCore.getInstance().getEventManager();
        // Registered before the views are set up, so commit results have a receiver from the
        // start.
        this.friendService.setStatusListener(friendListener);
        setContentView(R.layout.activity_card_robot_friends_recommand_assistant);
        
        cardTitle = (View)findViewById(R.id.card_title);
        centerTitle = (TextView)cardTitle.findViewById(R.id.main_top_center_controller);
        leftIcon = (ImageView)cardTitle.findViewById(R.id.main_top_left_controller);
        rightIcon = (ImageView)cardTitle.findViewById(R.id.main_top_right_controller);
        
        
        checkFriendListButton = (Button) findViewById(R.id.card_check_friendlist_btn);

        recommandToggle = (ToggleButton) findViewById(R.id.friends_recommand_toogle);

        centerTitle.setText(R.string.layoutcard_namecard);
        rightIcon.setVisibility(View.GONE);
        leftIcon.setBackgroundResource(R.drawable.common_back);
        leftIcon.setOnClickListener(this);
        checkFriendListButton.setOnClickListener(this);
        recommandToggle.setOnCheckedChangeListener(this);

        // 恢复之前保持的状态
        recommandToggle.setChecked(recommandSettings.friendRecommendEnabled);
    }
    
    @Override
    protected void onDestroy()
    {
        // Clearing the listener stops results from reaching this activity after it is destroyed.
        friendService.setStatusListener((MsgOptionsStateListener) null);
        super.onDestroy();
    }
}
