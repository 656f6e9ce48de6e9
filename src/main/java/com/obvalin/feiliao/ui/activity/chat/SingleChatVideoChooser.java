package com.obvalin.feiliao.ui.activity.chat;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.activity.PreviewVideoActivity;
import com.obvalin.feiliao.ui.dialog.ChoiceCallback;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class SingleChatVideoChooser
    implements ChoiceCallback
{
    final SingleChatActionListener listener;

    SingleChatVideoChooser(SingleChatActionListener singleChatActionListener)
    {
        listener = singleChatActionListener;
    }

    @Override
    public final void onChoiceSelected(CharSequence items[], int which)
    {
        // Every choice, including indexes that start nothing, ends the typing burst, so the next
        // text typed tells the peer again (SingleChatTextWatcher).
        listener.activity.canNotifyTyping = true;
        Intent intent = new Intent();
        // An index other than 0 or 1 only sets the flag and starts nothing.
        switch (which)
        {
        case 0:
            // If no app handles GET_CONTENT, the exception is caught and a short toast is shown.
            // The 13025 record after the try runs either way.
            try
            {
                intent.setType("video/*");
                intent.setAction("android.intent.action.GET_CONTENT");
                listener.activity.startActivityForResult(intent, 19);
            }
            catch (ActivityNotFoundException e)
            {
                SingleChatActivity owner = listener.activity;
                ToastUtils.showShortResource(R.string.groupchat_phonenotsupportvideo);
            }
            CrashReporter.getInstance().recordCrash(13025);
            return;

        case 1:
            intent.setClass(listener.activity, PreviewVideoActivity.class);
            intent.putExtra("isrecord", true);
            listener.activity.startActivityForResult(intent, 3);
            CrashReporter.getInstance().recordCrash(13026);
            return;
        }
    }
}
