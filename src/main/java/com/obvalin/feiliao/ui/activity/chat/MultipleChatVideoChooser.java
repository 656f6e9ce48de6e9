package com.obvalin.feiliao.ui.activity.chat;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.activity.PreviewVideoActivity;
import com.obvalin.feiliao.ui.dialog.ChoiceCallback;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class MultipleChatVideoChooser
    implements ChoiceCallback
{
    final MultipleChatActionListener listener;

    MultipleChatVideoChooser(MultipleChatActionListener multipleChatActionListener)
    {
        listener = multipleChatActionListener;
    }

    @Override
    public final void onChoiceSelected(CharSequence items[], int which)
    {
        Intent intent = new Intent();
        // An index other than 0 or 1 starts nothing.
        switch (which)
        {
        case 0:
            // If no app handles GET_CONTENT, the exception is caught and a short toast is shown.
            // The record after the try still runs, so 13025 is recorded either way.
            try
            {
                intent.setType("video/*");
                intent.setAction("android.intent.action.GET_CONTENT");
                listener.activity.startActivityForResult(intent, 19);
            }
            catch (ActivityNotFoundException e)
            {
                MultipleChatActivity owner = listener.activity;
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
