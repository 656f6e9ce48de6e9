package com.obvalin.feiliao.ui.extview.chat_view;

import com.sdk.client.request.entity.FileDetail;

/**
 * Actions of the chat footer: the attachment panel items, the send button and the gif emoticons.
 */
public interface ChatViewMenuListener {

    void onTakePhoto();

    void onAttachmentSelected(FileDetail fileDetail);

    void onSendText(String text);

    void onPickImage();

    void onPickVideo();

    void onPickFile();

    void onLocation();

    void onBusinessCard();

    void onDoodle();

    void onMenuAction();

    void onCall();

    void onKiss();
}
