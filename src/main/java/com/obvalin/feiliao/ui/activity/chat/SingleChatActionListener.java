/*
 * Routes each chat-view menu action of the one-to-one chat screen to SingleChatActivity. Photo,
 * image, video and doodle actions run only when StorageUtils.isExternalStorageAvailable. File
 * picking opens FileMainActivity under request code 6, and video picking shows a two-option dialog
 * that SingleChatVideoChooser answers. Calling dials the chat target's number when it is not 0.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.Intent;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.datastruct.TextMessage;
import com.obvalin.feiliao.ui.activity.filebrowser.FileMainActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.extview.chat_view.ChatViewMenuListener;
import com.obvalin.feiliao.utils.ActivityLauncher;
import com.obvalin.feiliao.utils.ContactUtils;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class SingleChatActionListener
    implements ChatViewMenuListener
{
    final SingleChatActivity activity;

    SingleChatActionListener(SingleChatActivity singleChatActivity)
    {
        activity = singleChatActivity;
    }

    @Override
    public final void onTakePhoto()
    {
        if (StorageUtils.isExternalStorageAvailable())
            activity.takePhoto();
    }

    @Override
    public final void onAttachmentSelected(com.sdk.client.request.entity.FileDetail fileDetail)
    {
        activity.sendAttachment(fileDetail);
    }

    @Override
    public final void onSendText(String text)
    {
        // Re-arms SingleChatTextWatcher, so the first character typed after sending calls
        // releaseSender again.
        activity.canNotifyTyping = true;
        TextMessage message = activity.session.createTextMessage(text);
        activity.addMessage(message, true);
        CrashReporter.getInstance().recordCrash(13009);
    }

    @Override
    public final void onPickImage()
    {
        if (StorageUtils.isExternalStorageAvailable())
            activity.pickImage();
    }

    @Override
    public final void onPickVideo()
    {
        // Without external storage the dialog is not shown at all.
        if (StorageUtils.isExternalStorageAvailable())
        {
            // Option order matters: SingleChatVideoChooser treats index 0 as options[0] and index 1 as
            // options[1].
            String options[] = new String[2];
            options[0] = activity.getString(R.string.groupchat_localvideo);
            options[1] = activity.getString(R.string.groupchat_shootvideo);
            DialogFactory.showChoiceDialog(activity, false, 0, activity.getString(R.string.groupchat_pleasesel), options, 0, new SingleChatVideoChooser(this));
        }
    }

    @Override
    public final void onPickFile()
    {
        Intent intent = new Intent(activity, FileMainActivity.class);
        activity.startActivityForResult(intent, 6);
    }

    @Override
    public final void onLocation()
    {
        activity.sendLocation();
    }

    @Override
    public final void onBusinessCard()
    {
        activity.sendBusinessCard(true, null);
    }

    @Override
    public final void onDoodle()
    {
        if (StorageUtils.isExternalStorageAvailable())
            activity.startDoodle();
    }

    @Override
    public final void onMenuAction()
    {
        activity.handleMenuAction(13);
    }

    @Override
    public final void onCall()
    {
        // A phone number of 0 takes the toast branch. Any other value, say 12345, is dialled as
        // the string "12345".
        if (activity.chatTarget.getPhoneNumber() != 0L)
        {
            ContactUtils.dialPhone(activity, String.valueOf(activity.chatTarget.getPhoneNumber()));
            return;
        } else
        {
            ToastUtils.showLongResource(R.string.groupchat_cannotcall);
            return;
        }
    }

    @Override
    public final void onKiss()
    {
        ActivityLauncher.startKissAnimation(activity, false);
    }
}
