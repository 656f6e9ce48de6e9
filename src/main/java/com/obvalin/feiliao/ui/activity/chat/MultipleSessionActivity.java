/*
 * Shows the outcome of a group send. It looks up a MultiChatSession in the shared data cache by
 * the multipleSessionId extra and closes at once if none is found. The session's last message
 * decides the header: an image shows its decoded file, a voice clip shows a play icon, its
 * duration and a countdown timer, and text hides both. The content line starts with a success or
 * failure label in green or red, followed by the send time and the member count, while
 * MultipleSessionMemberAdapter fills the member list from the session's member ids. Click
 * listeners and a playback callback are package classes holding this activity, and
 * postVoiceStateUpdate lets them queue a MultipleSessionDurationUpdater with a state on its
 * handler.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.datastruct.AudioMessage;
import com.obvalin.feiliao.datastruct.BaseMessage;
import com.obvalin.feiliao.datastruct.ImageMessage;
import com.obvalin.feiliao.datastruct.MultiChatSession;
import com.obvalin.feiliao.datastruct.TextMessage;
import com.obvalin.feiliao.ui.activity.BaseActivity;
import com.obvalin.feiliao.ui.adapter.MultipleSessionMemberAdapter;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.timer.CountdownTimer;
import com.obvalin.feiliao.utils.media.voice.VoicePlayer;
import com.obvalin.felio.R;

import java.util.Date;

/**
 * 群发消息结果显示类
 *
 */
public class MultipleSessionActivity extends BaseActivity implements View.OnClickListener
{
    private View footerView = null;

    private Button footerSendButton = null;

    private ListView memberList = null;

    private TextView backButton = null;
    private TextView rightButton = null;
    private TextView titleText = null;

    private TextView contentText = null;
    TextView voiceTimeText = null;
    private TextView messageTimeText = null;
    private TextView memberCountText = null;
    ImageView attachmentImage = null;
    Handler handler = new Handler();

    private TextMessage textMessage = null;
    private ImageMessage imageMessage = null;
    private AudioMessage audioMessage = null;

    private MultiChatSession messageList = null;

    private MultipleSessionMemberAdapter memberAdapter = null;
    /**
     * Only created for a voice message; it stays null for the other types.
     */
    CountdownTimer voiceTimer = null;

    private View.OnClickListener imageClickListener = new MultipleSessionImageClickListener(this);
    private View.OnClickListener voiceClickListener = new MultipleSessionVoiceClickListener(this);

    /**
     * Stays 0 when the extra is missing.
     */
    private int sessionId = 0;

    /**
     * Queues an updater built with the given state on the handler, so it runs on the thread that
     * created this activity.
     */
    static void postVoiceStateUpdate(MultipleSessionActivity activity, int state)
    {
        activity.handler.post(new MultipleSessionDurationUpdater(activity, state));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multiple_session);

        Intent getIntent = getIntent();

        if (getIntent != null)
        {
            sessionId = getIntent.getIntExtra("multipleSessionId", 0);

            messageList = (MultiChatSession) AppCore.getInstance().getDataCache().findById(sessionId);
        }

        if (messageList == null)
        {
            // The return is needed, or onCreate would go on to use the null session.
            finish();
            return;
        }

        // Inflated with no parent, because the ListView adopts it as a footer.
        footerView = LayoutInflater.from(this).inflate(R.layout.layout_multiple_session_footer, null);

        footerSendButton = (Button) footerView.findViewById(R.id.multiple_session_send_button);

        memberList = (ListView) findViewById(R.id.multiple_session_member_list);

        backButton = (TextView) findViewById(R.id.main_top_left_controller);
        rightButton = (TextView) findViewById(R.id.main_top_right_controller);
        titleText = (TextView) findViewById(R.id.main_top_center_controller);
        contentText = (TextView) findViewById(R.id.multiple_session_content);
        voiceTimeText = (TextView) findViewById(R.id.multiple_session_voice_time);
        messageTimeText = (TextView) findViewById(R.id.multiple_session_message_time);
        memberCountText = (TextView) findViewById(R.id.multiple_session_member_number);
        attachmentImage = (ImageView) findViewById(R.id.multiple_session_mult);

        titleText.setText(R.string.multisession_groupmsg_title);

        backButton.setText("");
        backButton.setBackgroundResource(R.drawable.common_back_selector);
        backButton.setOnClickListener(this);

        rightButton.setText("");
        rightButton.setBackgroundDrawable(null);

        // Added before setAdapter, since older ListView versions accept footer views only before
        // an adapter is set.
        memberList.addFooterView(footerView);

        memberAdapter = new MultipleSessionMemberAdapter(this);

        memberAdapter.loadMembers(messageList.getMemberIds());

        memberList.setAdapter(memberAdapter);

        // The last message is assumed non-null, and its type decides which widgets stay visible.
        BaseMessage message = messageList.getLastMessage();

        // 3: image, 4: voice, 2: text
        if (message.getMessageType() == 3)
        {
            imageMessage = (ImageMessage) message;

            ImageMessage msg = (ImageMessage) message;

            voiceTimeText.setVisibility(View.GONE);

            // The message is stored as the view's tag alongside the shared click listener.
            attachmentImage.setTag(msg);
            attachmentImage.setImageBitmap(BitmapFactory.decodeFile(msg.getFilePath(), BitmapUtils.getDecodeOptions()));
            attachmentImage.setOnClickListener(imageClickListener);
        }

        else if (message.getMessageType() == 4)
        {
            audioMessage = (AudioMessage) message;

            AudioMessage received = (AudioMessage) message;

            // A timer bound to the duration label and this activity's handler, paused right after
            // creation.
            voiceTimer = new CountdownTimer(voiceTimeText, handler);
            voiceTimer.pause();

            // Replaces the listener on the VoicePlayer singleton with a callback for this message.
            VoicePlayer.getInstance().setPlaybackListener(new MultipleSessionVoicePlaybackCallback(this, received));

            contentText.setMinLines(2);
            // Duration followed by a double-prime sign, for example 5″.
            voiceTimeText.setText(received.getDuration() + "″");

            attachmentImage.setTag(received);
            attachmentImage.setImageResource(R.drawable.voice_play);
            attachmentImage.setOnClickListener(voiceClickListener);
        }
        else if (message.getMessageType() == 2)
        {
            textMessage = (TextMessage) message;

            attachmentImage.setVisibility(View.GONE);
            voiceTimeText.setVisibility(View.GONE);
        }

        SpannableStringBuilder content = null;

        // 2: sent, 4: failed
        if (message.getStatus() == 2)
        {
            content = new SpannableStringBuilder(getString(R.string.multisession_success) + message.getContent());
            // Characters 0 to 4 get the color. They fall inside the label when it is at least four
            // characters long, and the content after it keeps the default color.
            content.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.msg_state_green)), 0, 4,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        else if (message.getStatus() == 4)
        {
            content = new SpannableStringBuilder(getString(R.string.multisession_fail) + message.getContent());
            content.setSpan(new ForegroundColorSpan(Color.RED), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // For any other status, content stays null and the TextView shows no text.
        contentText.setText(content);

        // Date getters count months from zero and years from 1900, hence the offsets, and they use
        // the local time zone. Fields are not zero-padded, so 9 hours, 5 minutes and 7 seconds
        // print as 9:5:7.
        Date date = new Date(message.getTime());
        int year = date.getYear() + 1900;
        int month = date.getMonth() + 1;
        int day = date.getDate();
        int hours = date.getHours();
        int minutes = date.getMinutes();
        int seconds = date.getSeconds();
        messageTimeText.setText(year + "-" + month + "-" + day + " " + hours + ":" + minutes + ":" + seconds);
        // The format string receives the member count as its one argument.
        memberCountText.setText(String.format(getString(R.string.multisession_membersummary), messageList.getMemberCount()));

        footerSendButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        if (view.equals(backButton))
        {
            finish();
        }
        else
        {
            view.equals(footerSendButton);
        }
    }
}
