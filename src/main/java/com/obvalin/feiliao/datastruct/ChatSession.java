/*
 * Keeps the message list of one conversation with a single peer and serves as the transport's
 * TransferListener for it. Most outbound create methods build a message from the own account to
 * conversationId, hand it to a RemoteSession, FileTransfer, FileSession or Transfer on one of
 * three routes, and append it. Inbound callbacks reverse the two ids and drop events that have a
 * recent inbound duplicate token or a missing or blocked sync item. They then append the message
 * and notify the data cache, statistics, notifier and listener. Status codes, read receipts and
 * outgoing acknowledgements rewrite stored messages through getStore().updateMessage.
 * setConversationId, and setSender for the RemoteSession paths, must run before messages flow; the
 * listener is optional.
 */
package com.obvalin.feiliao.datastruct;

import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.MessageNotifier;
import com.obvalin.feiliao.cache.MovieLoader;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.settings.MessageType;
import com.b.a.request.FileQuery;
import com.b.a.request.EmoticonCacheNode;
import com.sdk.client.request.entity.FileDetail;
import com.b.a.transfer.FileSession;
import com.b.a.transfer.FileTransfer;
import com.b.a.transfer.HandleEvents;
import com.b.a.transfer.Node;
import com.b.a.transfer.PeerEvents;
import com.b.a.transfer.ProgressListener;
import com.b.a.transfer.RemoteSession;
import com.b.a.transfer.Transfer;
import com.b.a.transfer.TransferHandler;
import com.b.a.transfer.TransferListener;

import java.io.File;
import java.util.Arrays;

/**
 * Direction 1 marks messages created here for sending and direction 2 marks those built from
 * inbound callbacks. The outbound creators start each message at status 1 and mode 1, while the
 * build helpers use mode 0 and leave the status unset.
 */
public final class ChatSession extends ChatMessageList implements TransferListener {
    private final int maxRecentCount = 10;
    /**
     * Transport node that opens RemoteSessions for text, kiss, card, location and emoticon sends
     * and carries read receipts and typing notices. It must be set through setSender before those
     * paths run, or they throw NullPointerException; the file, image, video, scratch and voice
     * paths do not use it.
     */
    private Node sender;
    /**
     * Optional UI callback, and every use is guarded by a null check. onUpdate gets each accepted
     * inbound message, onRemove gets messages whose status changed, and releaseListener fires
     * onBegin.
     */
    private ChatSessionListener listener;
    /**
     * Outbound messages use this id as their peerId and the own account id as senderId.
     * Inbound messages reverse the two: this id is the senderId and the own account id is the
     * peerId.
     */
    private long conversationId;

    /**
     * Every instance gets type 1 on the base list. conversationId stays 0 and sender stays null
     * until their setters are called.
     */
    public ChatSession() {
        super();
        setType(1);
    }

    /**
     * Turns an incoming voice Transfer into an inbound AudioMessage sent from the peer to us. The
     * transfer is stored as the message's player and also gets the message as its progress
     * listener, so both sides refer to each other. receiveType only records which callback path
     * delivered the event: 0 for direct, 1 for attached.
     */
    private AudioMessage buildAudioMessage(Transfer transfer, int receiveType) {
        AudioMessage audioMessage = new AudioMessage(this);

        audioMessage.setSendMode(receiveType);
        audioMessage.setPlayer(transfer);
        audioMessage.setToken(transfer.getToken());
        audioMessage.setTime(transfer.getTime());
        audioMessage.setSenderId(this.conversationId);
        // Our own contact id becomes the peer id, the reverse of outbound messages.
        audioMessage.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
        audioMessage.setDirection(2);
        audioMessage.setMode(0);
        // The name is the current millisecond count, for example audioDir followed by
        // "1234567890123.amr". Names are therefore distinct only down to the millisecond.
        audioMessage.setFilePath(new StringBuilder(String.valueOf(AppPaths.audioDir)).append(Long.valueOf(System.currentTimeMillis()).toString()).append(".amr").toString());
        audioMessage.setDuration(transfer.getDuration());
        audioMessage.setFileSize(transfer.getSize());
        // The message starts at position 0 with auto-play off, and nothing in this helper starts
        // playback.
        audioMessage.setAutoPlay(false);
        // The cast requires AudioMessage to be a ProgressListener; the listener is registered
        // before the message is appended.
        transfer.setListener((ProgressListener) audioMessage);
        audioMessage.setStartTime(0L);

        // Closing order shared by every inbound path: append, onMessageSent, mark this session
        // changed in the data cache, count the type in user statistics with false as the second
        // argument, then let the notifier decide on an alert.
        appendMessage(audioMessage);
        onMessageSent(audioMessage);
        AppCore.getInstance().getDataCache().notifyChanged(this);

        AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.audio, false);
        MessageNotifier.getInstance().notifyIfNeeded();
        return audioMessage;
    }

    /**
     * Builds an inbound FileMessage from a FileTransfer offered by the peer. The total size comes
     * from getFileSize and the chunk size from getOffset. Progress and received-chunk counters are
     * reset before the chunk count is copied. Unlike the image and video builders, it does not
     * call requestSync on the transfer.
     */
    private FileMessage buildFileMessage(FileTransfer transfer, int receiveType) {
        FileMessage fileMessage = new FileMessage(this);

        fileMessage.setSendMode(receiveType);
        fileMessage.setToken(transfer.getToken());
        fileMessage.setTime(transfer.getTime());
        fileMessage.setSenderId(this.conversationId);
        fileMessage.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
        fileMessage.setContent(transfer.getContent());
        fileMessage.setDirection(2);
        fileMessage.setMode(0);
        fileMessage.setTotalSize(transfer.getFileSize());
        fileMessage.setChunkSize(transfer.getOffset());
        fileMessage.setTransfer(transfer);
        fileMessage.resetProgress();
        fileMessage.resetReceivedChunks();
        fileMessage.setChunkCount(transfer.getChunkCount());
        // localFileName keeps only the last component of the peer's name, so "docs/a.txt" is
        // stored as fileDir plus "a.txt". A null name gives fileDir plus "null", because
        // StringBuilder appends null as that text.
        fileMessage.setFilePath(new StringBuilder(String.valueOf(AppPaths.fileDir)).append(localFileName(transfer.getFileName())).toString());
        // The message becomes the transfer's PeerEvents callback, so later events for this
        // transfer reach this one message.
        transfer.setCallback((PeerEvents) fileMessage);

        appendMessage(fileMessage);
        onMessageSent(fileMessage);
        AppCore.getInstance().getDataCache().notifyChanged(this);

        AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.file, false);
        MessageNotifier.getInstance().notifyIfNeeded();
        return fileMessage;
    }

    /**
     * Builds an inbound ImageMessage from a FileSession, with size, chunk size and chunk count
     * taken from the session. The message is registered as HandleEvents callback, then requestSync
     * is called, and only after that is the message appended and announced.
     */
    private ImageMessage buildImageMessage(FileSession session, int receiveType) {
        ImageMessage imageMessage = new ImageMessage(this);
        imageMessage.setSendMode(receiveType);
        imageMessage.setToken(session.getToken());
        imageMessage.setTime(session.getTime());
        imageMessage.setSenderId(this.conversationId);
        imageMessage.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
        imageMessage.setContent(session.getContent());
        imageMessage.setDirection(2);
        imageMessage.setMode(0);
        imageMessage.setFileSize(session.getFileSize());
        imageMessage.setChunkSize(session.getChunkSize());
        imageMessage.setTransfer(session);
        // Both counters are reset before the chunk count is copied, so the message starts with no
        // progress recorded.
        imageMessage.resetProgress();
        imageMessage.resetReceivedChunks();
        imageMessage.setChunkCount(session.getChunkCount());
        // The thumbnail path and the file path each read the clock separately, so their numbers
        // can differ. The thumbnail goes to the app files directory and the full image to
        // imageDir.
        imageMessage.setThumbnailPath(new StringBuilder(AppCore.getInstance().getAppContext().getFilesDir().getPath())
                .append("/")
                .append(Long.valueOf(System.currentTimeMillis()).toString())
                .append(".jpg").toString());
        imageMessage.setFilePath(new StringBuilder(String.valueOf(AppPaths.imageDir)).append(Long.valueOf(System.currentTimeMillis()).toString()).append(".jpg").toString());

        // The handler is attached first, so the message is already registered when requestSync
        // runs.
        session.setCallback((HandleEvents) imageMessage);
        session.requestSync();
        appendMessage(imageMessage);
        onMessageSent(imageMessage);
        AppCore.getInstance().getDataCache().notifyChanged(this);
        AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.image, false);
        MessageNotifier.getInstance().notifyIfNeeded();
        return imageMessage;
    }

    /**
     * Inbound video counterpart of buildFileMessage: the transfer's file size becomes total bytes
     * and its offset becomes received bytes. filePath is a millisecond-named .jpg under the app
     * files directory, and savePath is fileDir plus the peer's last name component. Like the image
     * builder, it registers the callback and calls requestSync before appending.
     */
    private VideoMessage buildVideoMessage(FileTransfer transfer, int receiveType) {
        VideoMessage videoMessage = new VideoMessage(this);

        videoMessage.setSendMode(receiveType);
        videoMessage.setToken(transfer.getToken());
        videoMessage.setTime(transfer.getTime());
        videoMessage.setSenderId(this.conversationId);
        videoMessage.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
        videoMessage.setContent(transfer.getContent());
        videoMessage.setDirection(2);
        videoMessage.setMode(0);
        videoMessage.setTotalBytes(transfer.getFileSize());
        videoMessage.setReceivedBytes(transfer.getOffset());
        videoMessage.setTransfer(transfer);
        videoMessage.clearProgress();
        videoMessage.resetCurrentChunk();
        videoMessage.setChunkCount(transfer.getChunkCount());
        videoMessage.setFilePath(new StringBuilder(AppCore.getInstance().getAppContext().getFilesDir().getPath())
                .append("/")
                .append(Long.valueOf(System.currentTimeMillis()).toString())
                .append(".jpg").toString());
        // localFileName cuts a name such as "../../x.mp4" to "x.mp4", so the save path is fileDir
        // followed directly by that last component.
        videoMessage.setSavePath(new StringBuilder(String.valueOf(AppPaths.fileDir)).append(localFileName(transfer.getFileName())).toString());
        transfer.setCallback((PeerEvents) videoMessage);
        transfer.requestSync();

        appendMessage(videoMessage);
        onMessageSent(videoMessage);
        AppCore.getInstance().getDataCache().notifyChanged(this);
        AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.video, false);
        MessageNotifier.getInstance().notifyIfNeeded();
        return videoMessage;
    }

    /**
     * Builds an inbound ScratchMessage for both the direct and the attached scratch path. It takes
     * no receiveType, so the send mode is never set here. Three separate clock reads fill three
     * paths: filePath is a .jpg under the app files directory, savePath a .jpg under imageDir, and
     * fileName the Mask-prefixed .jpg under imageDir.
     */
    private ScratchMessage buildScratchMessage(FileSession session) {
        ScratchMessage msg = new ScratchMessage(this);
        msg.setToken(session.getToken());
        msg.setTime(session.getTime());
        msg.setSenderId(this.conversationId);
        msg.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
        msg.setContent(session.getContent());
        msg.setDirection(2);
        msg.setMode(0);
        msg.setTotalSize(session.getFileSize());
        msg.setChunkSize(session.getChunkSize());
        msg.setTransfer(session);
        msg.clearProgress();
        msg.resetCurrentChunk();
        msg.setChunkCount(session.getChunkCount());
        msg.setFilePath(new StringBuilder(AppCore.getInstance().getAppContext().getFilesDir().getPath())
                .append("/")
                .append(Long.valueOf(System.currentTimeMillis()).toString())
                .append(".jpg").toString());
        msg.setSavePath(new StringBuilder(String.valueOf(AppPaths.imageDir)).append(Long.valueOf(System.currentTimeMillis()).toString()).append(".jpg").toString());
        // The mask name puts "Mask" before the millisecond count, for example imageDir plus
        // "Mask1234567890123.jpg".
        msg.setFileName(new StringBuilder(String.valueOf(AppPaths.imageDir)).append("Mask").append(Long.valueOf(System.currentTimeMillis()).toString()).append(".jpg").toString());

        // As with images, the callback is attached before requestSync, and both come before
        // appendMessage.
        session.setCallback((HandleEvents) msg);
        session.requestSync();
        appendMessage(msg);
        onMessageSent(msg);
        AppCore.getInstance().getDataCache().notifyChanged(this);

        // Statistics use the MessageType.scrach constant as it is spelled.
        AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.scrach, false);
        MessageNotifier.getInstance().notifyIfNeeded();
        return msg;
    }

    // Keeps only the last path component of a received file name.
    private static String localFileName(String fileName) {
        if (fileName == null)
            return null;
        String name = new File(fileName).getName();
        if (name.equals(".") || name.equals(".."))
            return name.replace('.', '_');
        return name;
    }

    // Only the last ten messages are checked for an already received copy.
    private boolean hasRecentDuplicate(byte[] token) {
        boolean found = false;
        int i = 10;
        int j = size();
        if (j < i)
            i = j;
        for (int k = j - 1; k >= j - i; --k) {
            BaseMessage message = getMessageAt(k);
            if ((message != null) && (Arrays.equals(message.getToken(), token)) && (message.getDirection() == 2)) {
                found = true;
                break;
            }
        }
        return found;
    }

    /**
     * Builds an outbound text message from us to the peer and sends it through a RemoteSession
     * opened on the sender node. The route is in-session when this list's mode is 1, to-phone when
     * the sync manager reports the peer as unsaved-visible, and the plain send otherwise. The
     * token is read from the session after the send call and before appending, so the listed
     * message already carries the token that status updates and receipts look up.
     */
    @Override
    public final TextMessage createTextMessage(String content) {
        TextMessage textMessage = new TextMessage(this);
        textMessage.setTime(System.currentTimeMillis());
        textMessage.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
        textMessage.setPeerId(this.conversationId);
        textMessage.setContent(content);
        textMessage.setDirection(1);
        // Outbound messages start at status 1. updateMessageStatus later moves them to 3, 6 or 7,
        // and read receipts move them to 5.
        textMessage.setStatus(1);
        textMessage.setMode(1);

        // With a null sender this throws NullPointerException before anything is appended.
        RemoteSession task = sender.newSession(content, textMessage);
        textMessage.setTransfer(task);
        // Mode 1 is tested first, so the unsaved-visible check only matters outside session mode;
        // every routed creator below repeats this order.
        if (getMode() == 1)
            task.sendTextInSession();
        else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(this.conversationId))
            task.sendTextToPhone();
        else
            task.sendText();

        textMessage.setToken(task.getToken());
        appendMessage(textMessage);
        // Outbound creators update only the list and the data cache. onMessageSent, statistics and
        // the notifier run only for inbound messages.
        AppCore.getInstance().getDataCache().notifyChanged(this);
        return textMessage;
    }

    /**
     * Same route choice as text, but the session is opened with empty content and the kiss content
     * goes to the send call instead.
     */
    @Override
    public final KissMessage createKissMessage(String content) {
        KissMessage kissMessage = new KissMessage(this);
        kissMessage.setTime(System.currentTimeMillis());
        kissMessage.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
        kissMessage.setPeerId(this.conversationId);
        kissMessage.setDirection(1);
        kissMessage.setStatus(1);
        kissMessage.setMode(1);
        kissMessage.setContent(content);

        RemoteSession remoteSession = sender.newSession("", kissMessage);
        kissMessage.setTransfer(remoteSession);
        if (getMode() == 1)
            remoteSession.sendKissInSession(content);
        else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(this.conversationId))
            remoteSession.sendKissToPhone(content);
        else
            remoteSession.sendKiss(content);
        kissMessage.setToken(remoteSession.getToken());
        appendMessage(kissMessage);
        AppCore.getInstance().getDataCache().notifyChanged(this);
        return kissMessage;
    }

    /**
     * Outbound video: savePath is the file read for the upload name and length, filePath is stored
     * as given, and the token argument becomes the content. Each upload variant gets true as its
     * last flag, whereas createFileMessage passes false for the same calls.
     */
    @Override
    public final VideoMessage createVideoMessage(String savePath, String filePath, String token) {
        VideoMessage videoMessage = new VideoMessage(this);
        videoMessage.setTime(System.currentTimeMillis());
        videoMessage.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
        videoMessage.setPeerId(this.conversationId);
        videoMessage.setContent(token);
        videoMessage.setDirection(1);
        videoMessage.setStatus(1);
        videoMessage.setMode(1);
        videoMessage.setFilePath(filePath);
        videoMessage.setSavePath(savePath);
        videoMessage.clearProgress();
        videoMessage.resetCurrentChunk();
        videoMessage.setChunkCount(0);

        // The transfer is bound to the conversation and to this message here; data only starts
        // moving in one of the three upload calls below.
        FileTransfer transfer = FileTransfer.create(this.conversationId, videoMessage);
        videoMessage.setTransfer(transfer);

        // File.length() returns 0 for a missing file, so a wrong savePath reaches the upload call
        // with size 0 instead of failing at this point.
        File file = new File(savePath);
        if (getMode() == 1)
            transfer.uploadInSession(file.getName(), (int) file.length(), true);
        else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(this.conversationId))
            transfer.uploadToPhone(file.getName(), (int) file.length(), true);
        else
            transfer.upload(file.getName(), (int) file.length(), true);
        // The stored total uses the full long length, while the upload calls received it cast to
        // int.
        videoMessage.setTotalBytes(file.length());
        appendMessage(videoMessage);
        AppCore.getInstance().getDataCache().notifyChanged(this);
        return videoMessage;
    }

    /**
     * Shares a contact card. The user id, mobile number and name are stored on the message and
     * passed in that order to whichever route applies.
     */
    @Override
    public final CardMessage createCardMessage(long userId, String mobileNum, String name) {
        CardMessage cardMessage = new CardMessage(this);
        cardMessage.setTime(System.currentTimeMillis());
        cardMessage.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
        cardMessage.setPeerId(this.conversationId);
        cardMessage.setDirection(1);
        cardMessage.setStatus(1);
        cardMessage.setMode(1);
        cardMessage.setCardName(name);
        cardMessage.setCardUserId(userId);
        cardMessage.setCardMobileNum(mobileNum);

        RemoteSession remoteSession = sender.newSession("", cardMessage);
        cardMessage.setTransfer(remoteSession);
        if (getMode() == 1)
            remoteSession.sendCardInSession(userId, mobileNum, name);
        else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(this.conversationId))
            remoteSession.sendCardToPhone(userId, mobileNum, name);
        else
            remoteSession.sendCard(userId, mobileNum, name);
        cardMessage.setToken(remoteSession.getToken());
        appendMessage(cardMessage);
        AppCore.getInstance().getDataCache().notifyChanged(this);
        return cardMessage;
    }

    /**
     * Builds an EmoticonMessage rather than a text message. The byte array is stored as the digest
     * and sent unchanged, while width and height are kept only on the message and are not passed
     * to the send call.
     */
    @Override
    public final EmoticonMessage createRichTextMessage(byte[] data, int width, int height) {
        EmoticonMessage emoticonMessage = new EmoticonMessage(this);
        emoticonMessage.setTime(System.currentTimeMillis());
        emoticonMessage.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
        emoticonMessage.setPeerId(this.conversationId);
        emoticonMessage.setDirection(1);
        emoticonMessage.setStatus(1);
        emoticonMessage.setMode(1);
        emoticonMessage.setDigest(data);
        emoticonMessage.setWidth(width);
        emoticonMessage.setHeight(height);
        RemoteSession remoteSession = sender.newSession("", emoticonMessage);
        emoticonMessage.setTransfer(remoteSession);
        if (getMode() == 1)
            remoteSession.sendEmoticonInSession(data);
        else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(this.conversationId))
            remoteSession.sendEmoticonToPhone(data);
        else
            remoteSession.sendEmoticon(data);
        emoticonMessage.setToken(remoteSession.getToken());
        appendMessage(emoticonMessage);
        AppCore.getInstance().getDataCache().notifyChanged(this);
        return emoticonMessage;
    }

    /**
     * Outbound file: savePath is the local file used for the upload name and size and becomes the
     * message's filePath, while the filePath argument is stored as content. Counters are reset and
     * the chunk count is zeroed before the transfer exists. The total size is set from
     * File.length() after the upload call.
     */
    @Override
    public final FileMessage createFileMessage(String savePath, String filePath) {
        FileMessage fileMessage = new FileMessage(this);
        fileMessage.setTime(System.currentTimeMillis());
        fileMessage.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
        fileMessage.setPeerId(this.conversationId);
        fileMessage.setContent(filePath);
        fileMessage.setDirection(1);
        fileMessage.setStatus(1);
        fileMessage.setMode(1);
        fileMessage.setFilePath(savePath);
        fileMessage.resetProgress();
        fileMessage.resetReceivedChunks();
        fileMessage.setChunkCount(0);
        FileTransfer transfer = FileTransfer.create(this.conversationId, fileMessage);
        fileMessage.setTransfer(transfer);
        File file = new File(savePath);
        if (getMode() == 1)
            transfer.uploadInSession(file.getName(), (int) file.length(), false);
        else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(this.conversationId))
            transfer.uploadToPhone(file.getName(), (int) file.length(), false);
        else
            transfer.upload(file.getName(), (int) file.length(), false);
        fileMessage.setTotalSize(file.length());
        appendMessage(fileMessage);
        AppCore.getInstance().getDataCache().notifyChanged(this);
        return fileMessage;
    }

    /**
     * The image bytes are supplied in memory: chunkData is added as a chunk, and its length is
     * both the file size and the upload size, while filePath only supplies the upload name.
     * fileName is stored as the thumbnail path, and imageToken is both the content and the session
     * title. A null chunkData throws NullPointerException at the first length read, before any
     * session is opened.
     */
    @Override
    public final ImageMessage createImageMessage(String filePath, String fileName, byte[] chunkData, String imageToken) {
        ImageMessage imageMessage = new ImageMessage(this);
        imageMessage.setTime(System.currentTimeMillis());
        imageMessage.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
        imageMessage.setPeerId(this.conversationId);
        imageMessage.setContent(imageToken);
        imageMessage.setDirection(1);
        imageMessage.setStatus(1);
        imageMessage.setMode(1);
        imageMessage.setFileSize(chunkData.length);
        imageMessage.setFilePath(filePath);
        imageMessage.setThumbnailPath(fileName);
        imageMessage.addChunk(chunkData);
        imageMessage.resetProgress();
        imageMessage.resetReceivedChunks();
        imageMessage.setChunkCount(0);
        // The message is passed to FileSession.openWithHandler together with the conversation id;
        // no setCallback call follows, unlike the inbound builders.
        FileSession session = FileSession.openWithHandler(this.conversationId, imageMessage);
        imageMessage.setTransfer(session);
        session.setTitle(imageToken);
        File file = new File(filePath);
        if (getMode() == 1)
            session.uploadInSession(file.getName(), chunkData.length);
        else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(this.conversationId))
            session.uploadToPhone(file.getName(), chunkData.length);
        else
            session.upload(file.getName(), chunkData.length);
        appendMessage(imageMessage);
        AppCore.getInstance().getDataCache().notifyChanged(this);
        return imageMessage;
    }

    /**
     * Latitude and longitude arrive as long values and are stored and sent unchanged, with content
     * as the accompanying text.
     */
    @Override
    public final LocationMessage createLocationMessage(long latitude, long longitude, String content) {
        LocationMessage locationMessage = new LocationMessage(this);
        locationMessage.setTime(System.currentTimeMillis());
        locationMessage.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
        locationMessage.setPeerId(this.conversationId);
        locationMessage.setDirection(1);
        locationMessage.setStatus(1);
        locationMessage.setMode(1);
        locationMessage.setContent(content);
        locationMessage.setLatitude(latitude);
        locationMessage.setLongitude(longitude);

        RemoteSession remoteSession = sender.newSession("", locationMessage);
        locationMessage.setTransfer(remoteSession);
        if (getMode() == 1)
            remoteSession.sendLocationInSession(latitude, longitude, content);
        else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(this.conversationId))
            remoteSession.sendLocationToPhone(latitude, longitude, content);
        else
            remoteSession.sendLocation(latitude, longitude, content);
        locationMessage.setToken(remoteSession.getToken());
        appendMessage(locationMessage);
        AppCore.getInstance().getDataCache().notifyChanged(this);
        return locationMessage;
    }

    /**
     * Later inbound messages are still stored and counted after this; only the onUpdate, onRemove
     * and onBegin calls stop.
     */
    public final void clearListener() {
        this.listener = null;
    }

    public final void setSender(Node sender) {
        this.sender = sender;
    }

    /**
     * All inbound callbacks follow this pattern. They skip the event when a recent inbound copy
     * has the same token, then look up the conversation's item in the sync manager. The message is
     * dropped when the item is missing or blocked. Only then is it built and, if a listener is
     * set, reported through onUpdate.
     */
    @Override
    public final void onFileReceived(FileTransfer transfer) {
        if (!hasRecentDuplicate(transfer.getToken())) {
            // local is true only when this list's mode is 1, the same test that picks the
            // in-session route when sending.
            boolean local = (getMode() == 1);
            SortableItem sessionItem = AppCore.getInstance().getSyncManager().findItem(this.conversationId, local);
            // A null item discards the event entirely, so no message, statistics entry or alert is
            // produced.
            if ((sessionItem != null) && (!sessionItem.isBlocked())) {
                // receiveType is 0 for events that arrive directly and 1 for those that come
                // through a RemoteSession in the Attached handlers.
                FileMessage fileMessage = buildFileMessage(transfer, 0);
                if (this.listener != null)
                    this.listener.onUpdate(fileMessage);
            }
        }
    }

    /**
     * Direct image path with receiveType 0. onImageAttached uses receiveType 1 and can also
     * produce a scratch message.
     */
    @Override
    public final void onImageReceived(FileSession session) {
        if (!hasRecentDuplicate(session.getToken())) {
            boolean local = (getMode() == 1);
            SortableItem sessionItem = AppCore.getInstance().getSyncManager().findItem(this.conversationId, local);
            if ((sessionItem != null) && (!sessionItem.isBlocked())) {
                ImageMessage imageMessage = buildImageMessage(session, 0);
                if (this.listener != null)
                    this.listener.onUpdate(imageMessage);
            }
        }
    }

    /**
     * Builds the inbound text inline rather than through a helper. Time and token come from the
     * session, so the message shows the session's time, not the local clock.
     */
    @Override
    public final void onTextReceived(RemoteSession session) {
        if (!hasRecentDuplicate(session.getToken())) {
            boolean local = (getMode() == 1);
            SortableItem sessionItem = AppCore.getInstance().getSyncManager().findItem(this.conversationId, local);
            if ((sessionItem != null) && (!sessionItem.isBlocked())) {
                TextMessage textMessage = new TextMessage(this);
                textMessage.setToken(session.getToken());
                textMessage.setTime(session.getTime());
                textMessage.setSenderId(this.conversationId);
                textMessage.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
                textMessage.setContent(session.getContent());
                textMessage.setDirection(2);

                appendMessage(textMessage);
                onMessageSent(textMessage);
                AppCore.getInstance().getDataCache().notifyChanged(this);
                AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.text, false);
                MessageNotifier.getInstance().notifyIfNeeded();
                if (this.listener != null)
                    this.listener.onUpdate(textMessage);
            }
        }
    }

    /**
     * The coordinates come as separate arguments, while the descriptive text is taken from the
     * session's content.
     */
    @Override
    public final void onLocationReceived(RemoteSession session, long latitude, long longitude) {
        if (!hasRecentDuplicate(session.getToken())) {
            boolean local = (getMode() == 1);
            SortableItem sessionItem = AppCore.getInstance().getSyncManager().findItem(this.conversationId, local);
            if ((sessionItem != null) && (!sessionItem.isBlocked())) {
                LocationMessage locationMessage = new LocationMessage(this);
                locationMessage.setToken(session.getToken());
                locationMessage.setTime(session.getTime());
                locationMessage.setSenderId(this.conversationId);
                locationMessage.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
                locationMessage.setDirection(2);
                locationMessage.setContent(session.getContent());
                locationMessage.setLatitude(latitude);
                locationMessage.setLongitude(longitude);
                appendMessage(locationMessage);
                onMessageSent(locationMessage);
                AppCore.getInstance().getDataCache().notifyChanged(this);
                AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.location, false);
                MessageNotifier.getInstance().notifyIfNeeded();
                if (this.listener != null)
                    this.listener.onUpdate(locationMessage);
            }
        }
    }

    /**
     * Arguments are mapped by position, not by name: fileId becomes the card user id, fileName the
     * mobile number and fileKey the card name.
     */
    @Override
    public final void onCardReceived(RemoteSession session, long fileId, String fileName, String fileKey) {
        if (!hasRecentDuplicate(session.getToken())) {
            boolean local = (getMode() == 1);
            SortableItem sessionItem = AppCore.getInstance().getSyncManager().findItem(this.conversationId, local);
            if ((sessionItem != null) && (!sessionItem.isBlocked())) {
                CardMessage cardMessage = new CardMessage(this);
                cardMessage.setToken(session.getToken());
                cardMessage.setTime(session.getTime());
                cardMessage.setSenderId(this.conversationId);
                cardMessage.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
                cardMessage.setContent(session.getContent());
                cardMessage.setDirection(2);
                cardMessage.setCardName(fileKey);
                cardMessage.setCardUserId(fileId);
                cardMessage.setCardMobileNum(fileName);
                appendMessage(cardMessage);
                onMessageSent(cardMessage);
                AppCore.getInstance().getDataCache().notifyChanged(this);
                AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.card, false);
                MessageNotifier.getInstance().notifyIfNeeded();
                if (this.listener != null)
                    this.listener.onUpdate(cardMessage);
            }
        }
    }

    /**
     * Deduplication here compares the RemoteSession's token with stored messages, whose tokens
     * buildFileMessage takes from the FileTransfer.
     */
    @Override
    public final void onFileAttached(RemoteSession session, FileTransfer transfer) {
        if (!hasRecentDuplicate(session.getToken())) {
            boolean local = (getMode() == 1);
            SortableItem sessionItem = AppCore.getInstance().getSyncManager().findItem(this.conversationId, local);
            if ((sessionItem != null) && (!sessionItem.isBlocked())) {
                FileMessage fileMessage = buildFileMessage(transfer, 1);
                if (this.listener != null)
                    this.listener.onUpdate(fileMessage);
            }
        }
    }

    /**
     * scratch selects buildScratchMessage, which has no receiveType; otherwise buildImageMessage
     * runs with receiveType 1. Either result is reported as a BaseMessage.
     */
    @Override
    public final void onImageAttached(RemoteSession session, FileSession fileSession, boolean scratch) {
        if (!hasRecentDuplicate(session.getToken())) {
            boolean local = (getMode() == 1);
            SortableItem sessionItem = AppCore.getInstance().getSyncManager().findItem(this.conversationId, local);
            if ((sessionItem != null) && (!sessionItem.isBlocked())) {
                BaseMessage message = scratch ? buildScratchMessage(fileSession) : buildImageMessage(fileSession, 1);
                if (this.listener != null)
                    this.listener.onUpdate(message);
            }
        }
    }

    /**
     * Attached audio path; it differs from onAudioReceived only in passing receiveType 1 and in
     * deduplicating on the session's token.
     */
    @Override
    public final void onAudioAttached(RemoteSession session, Transfer transfer) {
        if (!hasRecentDuplicate(session.getToken())) {
            boolean local = (getMode() == 1);
            SortableItem sessionItem = AppCore.getInstance().getSyncManager().findItem(this.conversationId, local);
            if ((sessionItem != null) && (!sessionItem.isBlocked())) {
                AudioMessage audioMessage = buildAudioMessage(transfer, 1);
                if (this.listener != null)
                    this.listener.onUpdate((BaseMessage) audioMessage);
            }
        }
    }

    /**
     * Stores an inbound StickerMessage whose sticker id is the label argument and whose content
     * comes from the session. Statistics count it under MessageType.text.
     */
    @Override
    public final void onCommand(RemoteSession session, String label) {
        if (!hasRecentDuplicate(session.getToken())) {
            boolean local = (getMode() == 1);
            SortableItem sessionItem = AppCore.getInstance().getSyncManager().findItem(this.conversationId, local);
            if ((sessionItem != null) && (!sessionItem.isBlocked())) {
                StickerMessage stickerMessage = new StickerMessage(this);

                stickerMessage.setToken(session.getToken());
                stickerMessage.setTime(session.getTime());
                stickerMessage.setSenderId(this.conversationId);
                stickerMessage.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
                stickerMessage.setContent(session.getContent());
                stickerMessage.setDirection(2);
                stickerMessage.setStickerId(label);

                appendMessage(stickerMessage);
                onMessageSent(stickerMessage);
                AppCore.getInstance().getDataCache().notifyChanged(this);
                AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.text, false);
                MessageNotifier.getInstance().notifyIfNeeded();

                if (this.listener != null)
                    this.listener.onUpdate(stickerMessage);
            }
        }
    }

    /**
     * Stores an inbound emoticon whose digest is the received bytes, and makes sure a FileDetail
     * exists in the entry cache for its emoticonId. On a miss, a placeholder detail is created and
     * saved, and startUpload is called with it. On a hit, size and path are copied, and
     * startUpload runs only when the big-thumb file is missing and the download state is 0.
     */
    @Override
    public final void onEmoticonReceived(RemoteSession session, byte[] data) {
        if (!hasRecentDuplicate(session.getToken())) {
            boolean local = (getMode() == 1);
            SortableItem sessionItem = AppCore.getInstance().getSyncManager().findItem(this.conversationId, local);
            if ((sessionItem != null) && (!sessionItem.isBlocked())) {
                EmoticonMessage emoticonMessage = new EmoticonMessage(this);
                emoticonMessage.setToken(session.getToken());
                emoticonMessage.setTime(session.getTime());
                emoticonMessage.setSenderId(this.conversationId);
                emoticonMessage.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
                emoticonMessage.setDirection(2);
                emoticonMessage.setDigest(data);
                // The RemoteSession itself is stored as the message's transfer.
                emoticonMessage.setTransfer(session);
                FileDetail fileDetail = AppCore.getInstance().getEntryCache().findEntry(emoticonMessage.emoticonId);
                if (fileDetail == null) {
                    EmoticonCacheNode contentStream = new EmoticonCacheNode();
                    contentStream.setHandler(emoticonMessage);
                    emoticonMessage.setEmoticonNode(contentStream);

                    // For an id abc the path is EMOTICON_DIR followed by "abc.gif".
                    String filePath = new StringBuilder(String.valueOf(EMOTICON_DIR)).append(emoticonMessage.emoticonId).append(".gif").toString();
                    emoticonMessage.setFilePath(filePath);

                    // The placeholder keeps the local .gif path as both file name and thumb URL
                    // and the id as big-thumb URL, with icon state -1. It is saved before
                    // startUpload receives it.
                    fileDetail = new FileDetail();
                    fileDetail.setFileName(filePath);
                    fileDetail.setThumbUrl(filePath);
                    fileDetail.setBigThumbUrl(emoticonMessage.emoticonId);
                    fileDetail.setIconState(-1L);
                    AppCore.getInstance().getEntryCache().saveEntry(fileDetail);

                    emoticonMessage.startUpload(fileDetail);
                } else {
                    emoticonMessage.setWidth(fileDetail.getWidth());
                    emoticonMessage.setHeight(fileDetail.getHeight());

                    emoticonMessage.setFilePath(fileDetail.getFileName());
                    // Gif status 2 is set only when the cached file exists; otherwise the status
                    // stays as the constructor left it.
                    if (new File(fileDetail.getFileName()).exists()) {
                        emoticonMessage.setGifStatus(2);
                    }

                    // getBigThumbUrl must not be null, since new File(null) throws
                    // NullPointerException. The detail is attached only when that file is missing
                    // and getDownloadState() is 0.
                    File file = new File(fileDetail.getBigThumbUrl());
                    if ((!file.exists()) && (fileDetail.getDownloadState() == 0))
                        emoticonMessage.startUpload(fileDetail);
                }

                appendMessage(emoticonMessage);
                onMessageSent(emoticonMessage);
                AppCore.getInstance().getDataCache().notifyChanged(this);
                AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.text, false);
                MessageNotifier.getInstance().notifyIfNeeded();
                // Queued with MovieLoader after appendMessage, keyed by the session's id and this
                // message's id.
                MovieLoader.getInstance().addPending(emoticonMessage.getSession().getSessionId(), emoticonMessage.getId());

                if (this.listener != null)
                    this.listener.onUpdate(emoticonMessage);
            }
        }
    }

    /**
     * Direct audio path with receiveType 0, deduplicated on the transfer's own token.
     */
    @Override
    public final void onAudioReceived(Transfer transfer) {
        if (!hasRecentDuplicate(transfer.getToken())) {
            boolean local = (getMode() == 1) ? true : false;
            SortableItem sessionItem = AppCore.getInstance().getSyncManager().findItem(this.conversationId, local);
            if ((sessionItem != null) && (!sessionItem.isBlocked())) {
                AudioMessage audioMessage = buildAudioMessage(transfer, 0);
                if (this.listener != null)
                    this.listener.onUpdate((BaseMessage) audioMessage);
            }
        }
    }

    public final void setListener(ChatSessionListener listener) {
        this.listener = listener;
    }

    /**
     * Sends an existing outbound file message through a FileQuery built from our own contact id,
     * the message's token, the bare file name, the total size and the chunk size, with the message
     * as listener.
     */
    public final void uploadFileMessage(FileMessage message) {
        FileQuery fileQuery = new FileQuery(AppCore.getInstance().getSyncManager().getSelfContact().getContactId(), message.getToken(), new File(message.getFilePath()).getName(), Long.valueOf(message.getTotalSize()), message.getChunkSize());
        fileQuery.setListener(message);
        fileQuery.start();
        // The message is marked as a cloud file and saved right after start(), without waiting for the
        // query's listener.
        message.setCloudFile(true);
        getStore().updateMessage(message);
    }

    /**
     * Looks up the message by hash and, unless it is already at status 5, maps the code: 1 and any
     * unknown code give 3, 2 gives 6 and 3 gives 7. For example, code 2 on a message at status 1
     * stores 6, then calls the listener's onRemove with it. Because 5 is never overwritten, a
     * status code that arrives after a read receipt leaves the message at 5. An unknown hash does
     * nothing.
     */
    public final void updateMessageStatus(byte[] token, long status) {
        BaseMessage conversationMessage = findMessageByHash(token);
        if ((conversationMessage != null) && (conversationMessage.getStatus() != 5)) {
            if (status == 1L)
                conversationMessage.setStatus(3);
            else if (status == 2L)
                conversationMessage.setStatus(6);
            else if (status == 3L)
                conversationMessage.setStatus(7);
            else
                conversationMessage.setStatus(3);
            getStore().updateMessage(conversationMessage);
            if (this.listener != null)
                this.listener.onRemove(conversationMessage);
        }
    }

    /**
     * filePath becomes the savePath and supplies the upload name, while thumbnailPath becomes the
     * message's filePath. data is added as a chunk and its length is the upload size. The fallback
     * route here is uploadScratch, not upload.
     */
    @Override
    public final ScratchMessage createScratchMessage(String filePath, String thumbnailPath, byte[] data, String content) {
        ScratchMessage msg = new ScratchMessage(this);
        msg.setTime(System.currentTimeMillis());
        msg.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
        msg.setPeerId(this.conversationId);
        msg.setContent(content);
        msg.setDirection(1);
        msg.setStatus(1);
        msg.setMode(1);
        msg.setSavePath(filePath);
        msg.setFilePath(thumbnailPath);
        msg.setFileName(new StringBuilder(String.valueOf(AppPaths.imageDir)).append("Mask").append(Long.valueOf(System.currentTimeMillis()).toString()).append(".jpg").toString());
        msg.addChunk(data);
        msg.clearProgress();
        msg.resetCurrentChunk();
        msg.setChunkCount(0);
        FileSession session = FileSession.openWithHandler(this.conversationId, msg);
        msg.setTransfer(session);
        File file = new File(filePath);
        if (getMode() == 1)
            session.uploadInSession(file.getName(), data.length);
        else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(this.conversationId))
            session.uploadToPhone(file.getName(), data.length);
        else
            session.uploadScratch(file.getName(), data.length);
        appendMessage(msg);
        AppCore.getInstance().getDataCache().notifyChanged(this);
        return msg;
    }

    /**
     * Outbound voice message. No token is set here, unlike the RemoteSession creators. The message
     * becomes the Transfer's handler and player before any upload call, and the upload calls take
     * no arguments.
     */
    @Override
    public final AudioMessage createVoiceMessage(String filePath) {
        AudioMessage voiceMessage = new AudioMessage(this);
        voiceMessage.setTime(System.currentTimeMillis());
        voiceMessage.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
        voiceMessage.setPeerId(this.conversationId);
        voiceMessage.setDirection(1);
        voiceMessage.setStatus(1);
        voiceMessage.setMode(1);
        voiceMessage.setFilePath(filePath);
        voiceMessage.setStartTime(0L);
        // The start time starts at 0 and size at 1. The same 0 and 1 are passed to Transfer.create.
        voiceMessage.setFileSize(1L);

        Transfer transfer = Transfer.create(this.conversationId, 0L, 1L);
        transfer.setHandler((TransferHandler) voiceMessage);
        voiceMessage.setPlayer(transfer);
        if (getMode() == 1)
            transfer.uploadInSession();
        else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(this.conversationId))
            transfer.uploadToPhone();
        else
            transfer.upload();
        appendMessage(voiceMessage);
        AppCore.getInstance().getDataCache().notifyChanged(this);
        return voiceMessage;
    }

    public final ChatSessionListener getListener() {
        return this.listener;
    }

    /**
     * Creates an outbound file message for a file referred to by filePath, with nothing read from
     * disk. fileName is stored as the message path and the content is empty. fileSize is parsed
     * with Long.valueOf, so a null or non-numeric value throws NumberFormatException before any
     * query is sent or anything is appended.
     */
    public final FileMessage createFileMessageFromId(String fileName, String fileSize, String filePath) {
        FileMessage fileMessage = new FileMessage(this);
        // Marked as a cloud file from the start.
        fileMessage.setCloudFile(true);
        fileMessage.setTime(System.currentTimeMillis());
        fileMessage.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
        fileMessage.setPeerId(this.conversationId);
        fileMessage.setContent("");
        fileMessage.setDirection(1);
        fileMessage.setStatus(1);
        fileMessage.setMode(1);
        fileMessage.setFilePath(fileName);
        fileMessage.resetProgress();
        fileMessage.resetReceivedChunks();
        fileMessage.setChunkCount(0);
        fileMessage.setTotalSize(Long.valueOf(fileSize).longValue());
        // This FileQuery is built from the conversation id and filePath, whereas uploadFileMessage
        // builds one from our own contact id; it sends a describe request with the message as
        // listener.
        FileQuery fileQuery = new FileQuery(this.conversationId, filePath);
        fileQuery.setListener(fileMessage);
        fileQuery.sendDescribe();
        appendMessage(fileMessage);
        AppCore.getInstance().getDataCache().notifyChanged(this);
        return fileMessage;
    }

    /**
     * Besides the base update, stores serverTime under this conversation id in reportSettings, and
     * getTimestamp then prefers that stored value.
     */
    @Override
    public final void updateTimestamp(long serverTime) {
        super.updateTimestamp(serverTime);
        AppCore.getInstance().getStorageManager().reportSettings.putReportEntry(this.conversationId, serverTime);
    }

    /**
     * Direct video path with receiveType 0; onVideoAttached passes 1.
     */
    @Override
    public final void onVideoReceived(FileTransfer transfer) {
        if (!hasRecentDuplicate(transfer.getToken())) {
            boolean local = (getMode() == 1) ? true : false;
            SortableItem sessionItem = AppCore.getInstance().getSyncManager().findItem(this.conversationId, local);
            if ((sessionItem != null) && (!sessionItem.isBlocked())) {
                VideoMessage videoMessage = buildVideoMessage(transfer, 0);
                if (this.listener != null)
                    this.listener.onUpdate(videoMessage);
            }
        }
    }

    /**
     * Direct scratch path; it shares buildScratchMessage with the scratch branch of
     * onImageAttached.
     */
    @Override
    public final void onScratchReceived(FileSession session) {
        if (!hasRecentDuplicate(session.getToken())) {
            boolean local = (getMode() == 1);
            SortableItem sessionItem = AppCore.getInstance().getSyncManager().findItem(this.conversationId, local);
            if ((sessionItem != null) && (!sessionItem.isBlocked())) {
                ScratchMessage msg = buildScratchMessage(session);
                if (this.listener != null)
                    this.listener.onUpdate(msg);
            }
        }
    }

    /**
     * Same inline pattern as onTextReceived, counted under MessageType.kiss.
     */
    @Override
    public final void onKissReceived(RemoteSession session) {
        if (!hasRecentDuplicate(session.getToken())) {
            boolean local = (getMode() == 1);
            SortableItem sessionItem = AppCore.getInstance().getSyncManager().findItem(this.conversationId, local);
            if ((sessionItem != null) && (!sessionItem.isBlocked())) {
                KissMessage kissMessage = new KissMessage(this);
                kissMessage.setToken(session.getToken());
                kissMessage.setTime(session.getTime());
                kissMessage.setSenderId(this.conversationId);
                kissMessage.setPeerId(AppCore.getInstance().getSyncManager().getSelfContact().getContactId());
                kissMessage.setContent(session.getContent());
                kissMessage.setDirection(2);

                appendMessage(kissMessage);
                onMessageSent(kissMessage);
                AppCore.getInstance().getDataCache().notifyChanged(this);
                AppCore.getInstance().getStorageManager().userStatistics.listener.onMessage(MessageType.kiss, false);
                MessageNotifier.getInstance().notifyIfNeeded();
                if (this.listener != null)
                    this.listener.onUpdate(kissMessage);
            }
        }
    }

    /**
     * Attached video path; deduplication uses the RemoteSession's token, while the message takes
     * the transfer's token.
     */
    @Override
    public final void onVideoAttached(RemoteSession session, FileTransfer transfer) {
        if (!hasRecentDuplicate(session.getToken())) {
            boolean local = (getMode() == 1);
            SortableItem sessionItem = AppCore.getInstance().getSyncManager().findItem(this.conversationId, local);
            if ((sessionItem != null) && (!sessionItem.isBlocked())) {
                VideoMessage videoMessage = buildVideoMessage(transfer, 1);
                if (this.listener != null)
                    this.listener.onUpdate(videoMessage);
            }
        }
    }

    // Marks our own messages with the given hash (or all delivered ones) as read.
    public final void onReadReceipt(byte[] token) {
        BaseMessage message = findMessageByHash(token);
        if (message != null) {
            // When senderId equals peerId, only the newest outbound message with the same token is
            // marked 5, and the scan stops there. Otherwise every outbound message at status 2 or
            // 3 becomes 5 and is saved. For example, outbound statuses 3, 2, 1 and 7 leave only
            // the 1 and the 7 unchanged.
            if (message.getSenderId() == message.getPeerId()) {
                for (int i = size() - 1; i >= 0; i--) {
                    BaseMessage candidate = getMessageAt(i);
                    if (Arrays.equals(candidate.getToken(), token) && (candidate.getDirection() == 1)) {
                        candidate.setStatus(5);
                        getStore().updateMessage(candidate);
                        break;
                    }
                }
            } else {
                for (int i = size() - 1; i >= 0; i--) {
                    BaseMessage candidate = getMessageAt(i);
                    if ((candidate != null) && (candidate.getDirection() == 1) && ((candidate.getStatus() == 2) || (candidate.getStatus() == 3))) {
                        candidate.setStatus(5);
                        getStore().updateMessage(candidate);
                    }
                }
            }
            // onRemove receives the looked-up message, even when the loop changed other messages
            // as well.
            if (this.listener != null)
                this.listener.onRemove(message);
        }
    }

    public final long getConversationId() {
        return this.conversationId;
    }

    /**
     * Set this before any send or receive, since every message built here takes its peer or sender
     * id from this field.
     */
    public final void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public final Node getSender() {
        return this.sender;
    }

    /**
     * Sends read receipts: when getSentCount() is positive, each inbound message not yet at status
     * 5 is marked, saved and acknowledged through sender, and resetState follows. With a count of
     * 0 nothing runs. With a null sender, NullPointerException is thrown at the first unread
     * inbound message, after that message was already saved as 5.
     */
    public final void resendFailedMessages() {
        if (getSentCount() > 0) {
            for (int i = 0; i < size(); i++) {
                BaseMessage message = getMessageAt(i);
                // Each inbound message not yet at 5 is set to 5 and saved before its hash goes to
                // sender.sendReadReceipt. A repeat call therefore skips messages already handled.
                if ((message.getDirection() == 2) && (message.getStatus() != 5)) {
                    message.setStatus(5);
                    getStore().updateMessage(message);
                    sender.sendReadReceipt(message.getToken());
                }
            }
            // resetState runs once after the loop, and only on the positive-count path.
            resetState();
            return;
        }
    }

    /**
     * Tells the peer that the user is typing (0x50/8; the peer's listener gets onBegin). Throws
     * NullPointerException if setSender was never called.
     */
    public final void releaseSender() {
        sender.sendTyping();
    }

    /**
     * Forwards onBegin to the listener if one is set; with none, it does nothing.
     */
    public final void releaseListener() {
        if (this.listener != null)
            this.listener.onBegin();
    }

    /**
     * A stored report entry for this conversation id, written by updateTimestamp, overrides the
     * base timestamp. Without one, the base value is returned.
     */
    @Override
    public final long getTimestamp() {
        if (AppCore.getInstance().getStorageManager().reportSettings.containsReportKey(this.conversationId)) {
            return AppCore.getInstance().getStorageManager().reportSettings.getReportValue(this.conversationId);
        }
        return super.getTimestamp();
    }
}
