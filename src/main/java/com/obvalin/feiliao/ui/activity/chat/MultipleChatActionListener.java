/*
 * Routes each chat-view menu action of the group chat screen to a call on MultipleChatActivity.
 * Photo, image, video and doodle actions first check StorageUtils.isExternalStorageAvailable. File
 * picking opens FileMainActivity for a result. Video picking first shows a two-option dialog that
 * MultipleChatVideoChooser answers. Typed text is handed to MultipleChatTextSender on the UI
 * thread, and onCall only shows a toast.
 */
package com.obvalin.feiliao.ui.activity.chat;

import android.content.Intent;

import com.obvalin.feiliao.callback.CrashReporter;
import com.obvalin.feiliao.ui.activity.filebrowser.FileMainActivity;
import com.obvalin.feiliao.ui.dialog.DialogFactory;
import com.obvalin.feiliao.ui.extview.chat_view.ChatViewMenuListener;
import com.obvalin.feiliao.utils.ActivityLauncher;
import com.obvalin.feiliao.utils.misc.StorageUtils;
import com.obvalin.feiliao.utils.system.ToastUtils;
import com.obvalin.felio.R;

final class MultipleChatActionListener
    implements ChatViewMenuListener
{
    final MultipleChatActivity activity;

    MultipleChatActionListener(MultipleChatActivity multipleChatActivity)
    {
        activity = multipleChatActivity;
    }

    @Override
    public final void onTakePhoto()
    {
        // When external storage is not available, the photo, image, video and doodle actions do
        // nothing and show no message.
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
        // The message is created and sent on the UI thread. If this runs on the UI thread, the
        // send happens before scrollToBottom. Otherwise the order is not fixed.
        MultipleChatTextSender v = new MultipleChatTextSender(this, text);
        activity.runOnUiThread(v);
        activity.scrollToBottom();
        CrashReporter.getInstance().recordCrash(4002);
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
        if (StorageUtils.isExternalStorageAvailable())
        {
            // Option order matters: MultipleChatVideoChooser treats index 0 as options[0] and index 1
            // as options[1].
            String options[] = new String[2];
            options[0] = activity.getString(R.string.groupchat_localvideo);
            options[1] = activity.getString(R.string.groupchat_shootvideo);
            DialogFactory.showChoiceDialog(activity, false, 0, activity.getString(R.string.groupchat_pleasesel), options, 0, new MultipleChatVideoChooser(this));
        }
    }

    @Override
    public final void onPickFile()
    {
        Intent intent = new Intent(activity, FileMainActivity.class);
        // The picked file comes back to the activity's onActivityResult under request code 6.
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
        // A call is never started from the group chat here; the long toast is the only effect.
        ToastUtils.showLongResource(R.string.groupchat_cannotcall);
    }

    @Override
    public final void onKiss()
    {
        ActivityLauncher.startKissAnimation(activity, false);
    }
}
