/*
 * Shows the card for one robot entry. The entry is looked up by the id in the "ROBOT_INSTANCE"
 * extra through the shared robot manager, and the activity finishes at once if none is found.
 * onCreate fills the header and detail views from that RobotInfo and registers callback objects on
 * it; onDestroy clears them again. Each onResume calls rebuildViews, which turns primary items
 * into toggle rows and secondary items into rows of up to three buttons. Clicks come back through
 * listener objects to handleItemAction, which branches on the item's flags and the card's state.
 */
package com.obvalin.feiliao.ui.activity.discover;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.ChatMessage;
import com.obvalin.feiliao.datastruct.Lifecycle;
import com.obvalin.feiliao.datastruct.RobotInfo;
import com.obvalin.feiliao.datastruct.ResultCallback;
import com.obvalin.feiliao.datastruct.RobotListener;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.activity.chat.SingleChatActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.utils.system.IntentUtils;
import com.obvalin.feiliao.utils.system.AppUtils;
import com.obvalin.felio.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 助手名片
 */
public class AssistantCardActivity extends BaseActivity
{
    /**
     * Static, so one map is shared by every instance of this activity rather than held per screen.
     */
    public static HashMap<String, Bitmap> cardMap = new HashMap<String, Bitmap>();
    // 助手名片ID
    long robotId;
    // 助手名片实体
    RobotInfo card;
    // 加载提示框
    private ProgressDialog progressDialog = null;
    private LayoutInflater inflater;
    /**
     * The three callback objects are built with this activity at construction. The first two are
     * registered on the card in onCreate and the third is attached to items in handleItemAction.
     */
    RobotListener cardCallback = new AssistantCardCallback(this);
    Lifecycle cardObserver = new AssistantCardListener(this);
    ResultCallback itemListener = new AssistantCardResultListener(this);
    // 头部控件
    private ImageView backButton, avatarButton;
    private TextView titleView;

    private TextView nameView, marksView, sexView;
    private ImageView headView;
    private RelativeLayout togglePanel;
    private LinearLayout buttonPanel;

    // 按助手项的动作类型处理点击
    final void handleItemAction(ChatMessage item)
    {
        // The listener is attached whatever the action type. onDestroy detaches it from primary
        // and secondary items.
        item.addListener(this.itemListener);
        // Only flag values 3, 4 and 5 trigger an action; any other value just leaves the listener
        // attached.
        long actionType = item.getFlags();
        if (actionType == 3)
        {
            // The item is queued first and the wait message is shown after. The dialog stays up
            // until something dismisses it, at the latest hideProgress in onStop.
            item.enqueue();
            this.showProgress(this.getString(R.string.assistant_card_wait));
        }
        else if (actionType == 4)
        {
            Intent intent = new Intent();
            // Card state 1 opens a normal chat with the card's contact, and state 2 opens the same
            // chat with "support_input" set to false. Other states build the intent but never
            // start it.
            switch (this.card.getState())
            {
                case 1:
                {
                    intent.setClass(this, SingleChatActivity.class);
                    // With CLEAR_TOP, if a SingleChatActivity is already in the task, the
                    // activities above it are closed and the intent goes to that instance instead
                    // of stacking a new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("chat_type", 0);
                    intent.putExtra("chat_contact_id", this.card.getContactId());
                    this.startActivity(intent);
                    break;
                }
                case 2:
                {
                    intent.setClass(this, SingleChatActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("chat_type", 0);
                    intent.putExtra("support_input", false);
                    intent.putExtra("chat_contact_id", this.card.getContactId());
                    this.startActivity(intent);
                    break;
                }
                default:
                    break;
            }
        }
        else if (actionType == 5)
        {
            switch (this.card.getState())
            {
                case 3:
                    // Only for card state 3. The app named by the item's target id is launched; if
                    // launchApp returns false, the item's extra is opened as a URL instead.
                    if (!AppUtils.launchApp(this, item.getTargetId()))
                    {
                        IntentUtils.openUrl(this, item.getExtra());
                    }
                    break;
                default:
                    break;
            }
        }
    }

    final void showProgress(String message)
    {
        // progressDialog is null until onCreate creates it, so a call before that does nothing.
        if (progressDialog != null)
        {
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * Rebuilds both panels from the card's current items, so it is safe to call again on every
     * resume.
     */
    final void rebuildViews()
    {
        // Rebuild toggleButton
        int count = this.card.getPrimaryCount();
        // The panel is cleared first, so repeated onResume calls replace the rows instead of
        // appending duplicates.
        togglePanel.removeAllViews();
        for (int i = 0; i < count; i++)
        {
            ChatMessage item = this.card.getPrimaryItem(i);

            // Inflating with a null root drops the XML root's layout params, which is why explicit
            // RelativeLayout params are built below.
            View ctoggle = inflater.inflate(R.layout.layout_discover_assistant_togglebutton,
                    null);
            TextView label = (TextView) ctoggle
                    .findViewById(R.id.layout_discovery_card_toggle_info);

            label.setText(item.getSender());

            ToggleButton button = (ToggleButton) ctoggle
                    .findViewById(R.id.layout_discovery_card_toggle_button);

            // The toggle shows checked exactly when the item reports isFailed.
            button.setChecked(item.isFailed() == true);

            // The item is stored both as the tag and in the listener, so the click handler can
            // reach it either way.
            button.setTag(item);
            button.setOnClickListener(new AssistantToggleListener(this, button, item));

            // Each row is placed below the previous one so the rows do not overlap.
            ctoggle.setId(i + 1);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Row 0 gets no rule, so it sits at the top of the panel.
            if (i > 0)
            {
                params.addRule(RelativeLayout.BELOW, i);
            }
            togglePanel.addView(ctoggle, params);
        }

        // Rebuild button
        count = this.card.getSecondaryCount();
        // Cleared for the same reason as the toggle panel: each rebuild starts empty.
        buttonPanel.removeAllViews();
        List itemGroups = new ArrayList();

        if (count != 0)
        {
            List gitem = null;
            long lastTime = -1;

            for (int i = 0; i < count; i++)
            {
                ChatMessage citem = this.card.getSecondaryItem(i);

                long time = citem.getServerTime();
                // Items with a server time of 0 are skipped and never get a button.
                if (time != 0)
                {
                    // Items are grouped by (time - 1) / 3, so times 1 to 3 give key 0 and times 4
                    // to 6 give key 1. Only the previous key is compared, so a key that comes back
                    // after a different one starts a new group.
                    if (lastTime == (time - 1) / 3)
                    {
                        gitem.add(citem);

                    }
                    else
                    {
                        lastTime = (time - 1) / 3;
                        gitem = new ArrayList();
                        gitem.add(citem);

                        itemGroups.add(gitem);
                    }
                }
            }
        }

        for (int k = 0; k < itemGroups.size(); k++)
        {
            List list = (List) itemGroups.get(k);

            View cbutton = inflater.inflate(R.layout.layout_discover_assistant_button, null);

            Button b1 = (Button) cbutton.findViewById(R.id.layout_discover_card_button1);
            Button b2 = (Button) cbutton.findViewById(R.id.layout_discover_card_button2);
            Button b3 = (Button) cbutton.findViewById(R.id.layout_discover_card_button3);

            List buttons = new ArrayList();

            // All three buttons start hidden, and only the slots an item maps to become visible.
            // For example, a group with times 4 and 6 shows button 1 and button 3, and button 2
            // stays GONE.
            b1.setVisibility(View.GONE);
            b2.setVisibility(View.GONE);
            b3.setVisibility(View.GONE);
            buttons.add(b1);
            buttons.add(b2);
            buttons.add(b3);

            for (int i = 0; i < list.size(); i++)
            {
                ChatMessage citem = (ChatMessage) list.get(i);
                try
                {
                    // The slot is (time - 1) % 3: time 1 gives button 1, time 3 gives button 3 and
                    // time 4 gives button 1 again. Two items with the same time land on the same
                    // button, and the later item's text and tag win.
                    Button item = (Button) buttons
                            .get((int) ((citem.getServerTime() - 1) % 3));
                    item.setVisibility(View.VISIBLE);

                    item.setText(citem.getSender());

                    item.setTag(citem);
                    // Status 1 gives a red background, 2 a blue one and 10 a gray one. Any other
                    // status keeps the layout's own background.
                    switch ((int) citem.getStatus())
                    {
                        case 1:
                        {
                            item.setBackgroundResource(R.drawable.red_button_selector);
                            break;
                        }
                        case 2:
                        {
                            item.setBackgroundResource(R.drawable.common_button_blue_selector);
                            break;
                        }
                        case 10:
                        {
                            item.setBackgroundResource(R.drawable.common_button_gray_selector);
                            break;
                        }
                    }
                    // Every visible button gets a new listener object, and the item itself travels
                    // in the tag.
                    item.setOnClickListener(new AssistantCardClickListener(this));
                }
                catch (Exception ex)
                {
                    // Any exception for one item is printed, and the loop goes on with the next
                    // item in the group.
                    ex.printStackTrace();
                }

            }

            // Each row is inserted at index 0, so the rows end up in reverse group order, with the
            // last group on top.
            buttonPanel.addView(cbutton, 0);
        }
    }

    final void hideProgress()
    {
        if (progressDialog != null)
        {
            // It is dismissed only while showing, so calling this from onStop with no dialog open
            // does nothing.
            if (progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        }
    }

    public final void showAlert(String msg)
    {
        // Posts a task object holding the message to the UI thread, so this may be called from any
        // thread. showNotice does the same with a different task class.
        this.runOnUiThread(new AssistantLoadTask(this, msg));
    }

    public final void showNotice(String msg)
    {
        this.runOnUiThread(new AssistantReloadTask(this, msg));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discover_assistant_card);
        // 获取layout解析对象
        if (inflater == null)
        {
            // The inflater is taken from the base context and created only once per instance.
            inflater = LayoutInflater.from(this.getBaseContext());
        }

        // -404 is the value used when the extra is missing. Whatever findItemById returns for it
        // decides whether the screen opens.
        this.robotId = this.getIntent().getLongExtra("ROBOT_INSTANCE", -404);
        this.card = AppCore.getInstance().getRobotManager().findItemById(robotId);

        if (this.card == null)
        {
            // Calling finish inside onCreate makes Android skip onStart, onResume and onStop and
            // go straight to onDestroy. That is why rebuildViews never runs with a null card and
            // why onDestroy checks card for null.
            this.finish();
            return;
        }

        backButton = (ImageView) findViewById(R.id.main_top_left_controller);

        titleView = (TextView) findViewById(R.id.main_top_center_controller);

        avatarButton = (ImageView) findViewById(R.id.main_top_right_controller);

        backButton.setBackgroundResource(R.drawable.common_back_selector);
        // 返回
        backButton.setOnClickListener(new AssistantFinishListener(this));
        titleView.setText(this.card.getDisplayName());
        // 助手名片不需要显示助手头像
        avatarButton.setVisibility(View.INVISIBLE);
        avatarButton.setImageBitmap(this.card.getThumbnail());
        avatarButton.setOnClickListener(new AssistantCardStartListener(this));

        // Registered here and set back to null in onDestroy, so the card does not keep calling
        // into a destroyed activity.
        this.card.setListener(this.cardCallback);
        this.card.setLoadCallback(this.cardObserver);
        progressDialog = DialogFactory.createProgressDialog(this, null, null, true);

        nameView = (TextView) this.findViewById(R.id.ass_detail_name);
        marksView = (TextView) this.findViewById(R.id.ass_detail_marks);
        sexView = (TextView) this.findViewById(R.id.ass_detail_sex);
        headView = (ImageView) this.findViewById(R.id.ass_detail_head);
        togglePanel = (RelativeLayout) this.findViewById(R.id.discovery_card_toggle_panel);
        buttonPanel = (LinearLayout) this.findViewById(R.id.discovery_card_button_panel);

        nameView.setText(this.card.getDisplayName());
        marksView.setText(this.card.getDescription());

        String typeText;
        // States 1 to 4 choose a type label. For any other state the text is set to null, which
        // TextView shows as empty.
        switch (this.card.getState())
        {
            case 1:
                typeText = this.getString(R.string.assistantcard_conversation);
                break;
            case 2:
                typeText = this.getString(R.string.assistantcard_information);
                break;
            case 3:
                typeText = this.getString(R.string.assistantcard_application);
                break;
            case 4:
                typeText = this.getString(R.string.assistantcard_star);
                break;
            default:
                typeText = null;
                break;
        }
        sexView.setText(typeText);

        // 样式
        switch (this.card.getState())
        {
            case 5:
                headView.setBackgroundResource(R.drawable.discovery_shake);
                break;
            case 6:
                headView.setBackgroundResource(R.drawable.discovery_nearby);
                break;
            case 7:
                headView.setBackgroundResource(R.drawable.discovery_note);
                break;
            case 8:
                headView.setBackgroundResource(R.drawable.discovery_search);
                break;
            case 9:
                headView.setBackgroundResource(R.drawable.discovery_accurate);
                break;
            case 10:
                headView.setBackgroundResource(R.drawable.discovery_sayhi);
                break;
            case 11:
                headView.setBackgroundResource(R.drawable.discovery_star_robot);
                break;
            default:
                if (this.card.getThumbnail() != null)
                {
                    headView.setBackgroundDrawable(new BitmapDrawable(this.card.getThumbnail()));
                }
                else
                {
                    headView.setBackgroundResource(R.drawable.default_portrait);
                }
                break;
        }
    }

    @Override
    protected void onDestroy()
    {
        // card is null when onCreate finished early, and then nothing was registered.
        if (this.card != null)
        {
            this.card.setLoadCallback(null);
            this.card.setListener(null);

            // Clears the item listeners that handleItemAction attached, on primary and secondary items.
            for (int a = 0; a < this.card.getPrimaryCount(); a++)
            {
                ChatMessage item = this.card.getPrimaryItem(a);

                item.addListener(null);
            }
            for (int a = 0; a < this.card.getSecondaryCount(); a++)
            {
                this.card.getSecondaryItem(a).addListener(null);
            }
        }

        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        // Rebuilding on every resume shows item changes made while the screen was in the
        // background; it happens before super.onResume.
        this.rebuildViews();

        super.onResume();
    }

    @Override
    protected void onStop()
    {
        // Dismisses a wait dialog still open from handleItemAction when the screen leaves the
        // foreground.
        this.hideProgress();
        super.onStop();
    }
}
