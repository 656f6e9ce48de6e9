/*
 * Keeps a window of one conversation's messages in memory and drives their loading, sending,
 * forwarding, deletion and clearing against a MessageDAO. loadRecentMessages reads the newest page
 * from the store, and getPreviousMessages and getNewerMessages pull older pages of ten to the
 * front of the list. Every stored row they read passes through prepareMessage, which attaches a
 * new transfer object to media rows or requeues an outgoing message that was left unfinished.
 * Changes that alter the stored count are written to the store first and then pushed to the
 * session table through AppCore's data cache. sendMessage builds or reuses a transfer for each
 * message type and routes it by session type, session mode and the peer's visibility. The create*
 * factory hooks return null in this class, and forwardMessage hands back whatever they return.
 */
package com.obvalin.feiliao.datastruct;

import android.net.Uri;

import com.b.a.transfer.FileSession;
import com.b.a.transfer.FileTransfer;
import com.b.a.transfer.RemoteSession;
import com.b.a.transfer.Transfer;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.cache.MessageNotifier;
import com.obvalin.feiliao.dao.MessageDAO;
import com.obvalin.feiliao.engine.PendingMessageQueue;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.utils.bitmap.BitmapUtils;
import com.obvalin.feiliao.utils.media.voice.AmrWriter;
import com.obvalin.feiliao.utils.misc.DateUtils;
import com.obvalin.feiliao.utils.misc.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base for one conversation's message list. It keeps a loaded slice of the stored messages in
 * memory, oldest first, writes changes through MessageDAO and refreshes the chat cache. The code
 * casts this to ChatSession when type is 1, to GroupSession when 2 and to MultiChatSession when 3, so
 * setType must match the concrete subclass or those casts throw ClassCastException.
 */
public abstract class ChatMessageList {
    /**
     * Both path constants read AppPaths.emoticonDir once, when this class is initialised.
     */
    public static final String EMOTICON_DIR = AppPaths.emoticonDir;
    public static final String UNKNOWN_PATH_PREFIX = AppPaths.emoticonDir + "unknow/";
    /**
     * Compared only against 1 here: it selects the "InSession" send and upload calls and the local
     * flag for the contact lookup in buildSummaryText.
     */
    private int mode;
    /**
     * Created by the constructor and never replaced; every read, insert, update and delete in this
     * class goes through this one DAO, which getStore also exposes.
     */
    private MessageDAO store;
    /**
     * Not validated: a value other than 1, 2 or 3 skips every type-specific branch in sendMessage,
     * forwardMessage and buildSummaryText. With 2, prepareMessage uses the group id as the
     * transfer peer.
     */
    private int type;
    private int sessionId;
    /**
     * Total of stored messages, not of loaded ones. addMessage with persistence raises it,
     * removeMessage lowers it, clearAll zeroes it, and loadRecentMessages derives pendingCount
     * from it.
     */
    private int msgCount;
    /**
     * Raised by onMessageSent and reset by resetState and clearAll; loadRecentMessages loads at
     * least this many rows when it exceeds ten.
     */
    private int sentCount;
    /**
     * Only set, read and reset to 0 by clearAll here.
     */
    private int unreadCount;
    /**
     * Only set and read in this class; clearAll leaves it unchanged.
     */
    private int extraCount;
    private long timestamp;
    /**
     * Raw list of BaseMessage ordered oldest first: new messages are appended at the end and older
     * pages are inserted at index 0.
     */
    private ArrayList messages = new ArrayList();

    /**
     * Number of stored rows older than the loaded slice, which is also the offset passed to
     * queryMessages for the next older page. Each page fetch lowers it by the page size until it
     * reaches 0.
     */
    private int pendingCount = 0;

    /**
     * Index in messages of the first entry the two paging methods return; everything from here to
     * the end is handed to the caller.
     */
    private int visibleStart = 0;

    /**
     * Each list owns a fresh MessageDAO.
     */
    protected ChatMessageList() {
        this.store = new MessageDAO();
    }

    /**
     * With the flag false the message is only appended in memory; loadRecentMessages uses that for
     * rows already in the store, so they are neither counted again nor inserted a second time.
     * With true the message is counted, inserted and the session entry refreshed.
     */
    private void addMessage(final BaseMessage message, final boolean notifyListener) {
        this.messages.add(message);
        if (notifyListener) {
            this.msgCount++;

            this.store.insertMessage(message);

            // Runs after the count and the insert so the session table sees the new total.
            AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
        }
    }

    /**
     * Returns the same instance it is given. Mode-2 media messages of types 3, 4, 5, 6 and 10 get
     * a new transfer unless their state already holds the value each branch skips; other messages
     * at status 1 or 4 are handed back to sending. Messages matching none of these pass through
     * unchanged.
     */
    private BaseMessage prepareMessage(final BaseMessage message) {
        if (message.getMode() == 2) {
            if (message.getMessageType() == 3) {
                final ImageMessage imageMsg = (ImageMessage) message;
                if (imageMsg.getTransferState() != 8) {
                    final File file = new File(imageMsg.getFilePath());
                    // The transfer peer follows one rule in every branch here: with send mode 0 it
                    // is the group id in a group session (type 2) and the message's peer id
                    // otherwise; with any other send mode it is the sender id. For example, a
                    // received image in a group with send mode 0 opens its session on
                    // getGroupId().
                    final FileSession fileSession = FileSession
                        .open(imageMsg.getSendMode() == 0 ?
                            (this.type == 2 ?
                                ((GroupSession) this).getGroupId() :
                                imageMsg.getPeerId()) :
                            imageMsg.getSenderId(),
                            file.getName(), (int) imageMsg.getFileSize(), imageMsg.getChunkSize(),
                            imageMsg.getToken());
                    // The image is set as callback and then attached, so progress from the new
                    // session reaches this message.
                    fileSession.setCallback(imageMsg);

                    imageMsg.setTransfer(fileSession);
                    imageMsg.setChunkCount(fileSession.getChunkCount());
                    // The state is reset to 0 and written back so the stored row matches the
                    // freshly attached session.
                    imageMsg.setTransferState(0);
                    this.store.updateMessage(message);
                }
            } else if (message.getMessageType() == 4) {
                final AudioMessage audioMessage = (AudioMessage) message;
                if (audioMessage.getMode() == 2 && audioMessage.getTransferState() != 5) {
                    // Audio reuses an existing transfer when Transfer.getOrCreate finds one for
                    // the same peer and token, instead of always building a new one.
                    final Transfer transfer = Transfer.getOrCreate(audioMessage.getSendMode() == 0 ?
                        (this.type == 2 ?
                            ((GroupSession) this).getGroupId() :
                            audioMessage.getPeerId()) :
                        audioMessage.getSenderId(),
                        audioMessage.getToken(), audioMessage.getStartTime(),
                        audioMessage.getFileSize());
                    transfer.setListener(audioMessage);

                    audioMessage.setPlayer(transfer);
                    // The cover path is derived from the audio file path each time the row is
                    // prepared.
                    audioMessage.setCoverPath(AmrWriter.toCoverPath(audioMessage.getFilePath()));

                    // Registering with the data cache lets it reach this audio message through its
                    // callback list.
                    AppCore.getInstance().getDataCache().addCallback(audioMessage);
                }
            } else if (message.getMessageType() == 5) {
                final FileMessage fileMessage = (FileMessage) message;
                if (fileMessage.getTransferState() != 7) {
                    final File file = new File(fileMessage.getFilePath());
                    // Sizes are narrowed with (int) casts, so the total and chunk sizes must fit
                    // in an int for the transfer to see the real values.
                    final FileTransfer transfer = FileTransfer
                        .create(fileMessage.getSendMode() == 0 ?
                            (this.type == 2 ?
                                ((GroupSession) this).getGroupId() :
                                fileMessage.getPeerId()) :
                            fileMessage.getSenderId(),
                            file.getName(), (int) fileMessage.getTotalSize(),
                            (int) fileMessage.getChunkSize(), fileMessage.getToken());
                    // As with images, the callback is set, the transfer attached, the chunk count
                    // copied from it and state 0 persisted.
                    transfer.setCallback(fileMessage);

                    fileMessage.setTransfer(transfer);
                    fileMessage.setChunkCount(transfer.getChunkCount());
                    fileMessage.setTransferState(0);
                    this.store.updateMessage(message);
                }
            } else if (message.getMessageType() == 6) {
                final VideoMessage videoMessage = (VideoMessage) message;
                if (videoMessage.getState() != 8) {
                    // Video takes its file name from the save path rather than the file path.
                    final File file = new File(videoMessage.getSavePath());
                    final FileTransfer transfer = FileTransfer
                            .create(videoMessage.getSendMode() == 0 ?
                                (this.type == 2 ?
                                    ((GroupSession) this).getGroupId() :
                                    videoMessage.getPeerId()) :
                                videoMessage.getSenderId(),
                                file.getName(), (int) videoMessage.getTotalBytes(),
                                (int) videoMessage.getReceivedBytes(), videoMessage.getToken());
                    transfer.setCallback(videoMessage);

                    videoMessage.setTransfer(transfer);
                    videoMessage.setChunkCount(transfer.getChunkCount());
                    videoMessage.setState(0);
                    this.store.updateMessage(message);
                }
            } else if (message.getMessageType() == 10) {
                final ScratchMessage fileMessage = (ScratchMessage) message;
                if (fileMessage.getState() != 8) {
                    final File file = new File(fileMessage.getSavePath());
                    // Same steps as the image branch, but for ScratchMessage, whose total and
                    // chunk sizes are passed without casts.
                    final FileSession fileSession = FileSession
                        .open(fileMessage.getSendMode() == 0 ?
                            (this.type == 2 ?
                                ((GroupSession) this).getGroupId() :
                                fileMessage.getPeerId()) :
                            fileMessage.getSenderId(),
                            file.getName(), fileMessage.getTotalSize(),
                            fileMessage.getChunkSize(), fileMessage.getToken());
                    fileSession.setCallback(fileMessage);

                    fileMessage.setTransfer(fileSession);
                    fileMessage.setChunkCount(fileSession.getChunkCount());
                    fileMessage.setState(0);
                    this.store.updateMessage(message);
                }
            }
        } else if (message.getStatus() == 1) {
            // A message still at status 1 is moved to 4 and stored before it is requeued, so
            // it goes through the same handling as status 4 below.
            message.setStatus(4);
            this.store.updateMessage(message);
            if (message.getStatus() == 4) {
                if (message.getMessageType() == 4) {
                    ((AudioMessage) message).startPlaybackIfReady();
                } else {
                    PendingMessageQueue.getInstance().enqueue(message);
                }
            }
        } else if (message.getStatus() == 4) {
            // Audio restarts playback instead of entering PendingMessageQueue; every other type is
            // enqueued.
            if (message.getMessageType() == 4) {
                ((AudioMessage) message).startPlaybackIfReady();
            } else {
                PendingMessageQueue.getInstance().enqueue(message);
            }
        }
        // Callers insert the returned instance into the list, so the transfer and state set above
        // travel with it.
        return message;
    }

    /**
     * Deletes the local files a message owns: the thumbnail for images, the file path for audio
     * and video, and both the file path and the file name for type 10. File messages (type 5) and
     * all other types keep their files.
     */
    private static void releaseMessageFiles(final BaseMessage message) {
        switch (message.getMessageType()) {
            case 3: {

                final ImageMessage imageMessage = (ImageMessage) message;
                FileUtils.deleteFile(imageMessage.getThumbnailPath());

                break;
            }
            case 4: {

                final AudioMessage audioMessage = (AudioMessage) message;
                FileUtils.deleteFile(audioMessage.getFilePath());

                break;
            }
            case 6: {

                final VideoMessage videoMessage = (VideoMessage) message;
                FileUtils.deleteFile(videoMessage.getFilePath());

                break;
            }
            case 10: {

                final ScratchMessage fileTransferMessage = (ScratchMessage) message;
                FileUtils.deleteFile(fileTransferMessage.getFilePath());
                // The file name is passed to deleteFile as a path of its own.
                FileUtils.deleteFile(fileTransferMessage.getFileName());

                break;
            }
        }
    }

    /**
     * Newest loaded message, or null when nothing is loaded.
     */
    public final BaseMessage getLastMessage() {
        return this.messages.size() > 0 ?
            (BaseMessage) this.messages.get(this.messages.size() - 1) :
            null;
    }

    /**
     * Always restarts the window. With ten or more loaded messages it shows the last ten without
     * touching the store; otherwise it fetches up to ten older rows. Example: 4 loaded and
     * pendingCount 23 gives pendingCount 13, a fetch of 10 rows from offset 13, 14 loaded and
     * visibleStart 4, so ten messages are returned. With pendingCount 6 all six are fetched and
     * pendingCount drops to 0.
     */
    public final List getPreviousMessages() {
        this.visibleStart = 0;
        final ArrayList messageList = new ArrayList();

        if (messages.size() >= 10) {
            this.visibleStart = (messages.size() - 10);
        } else {

            // With fewer than ten loaded and nothing left in the store, visibleStart stays 0 and
            // every loaded message is returned.
            if (pendingCount > 0) {
                int fetchSize;

                if (this.pendingCount < 10) {
                    fetchSize = this.pendingCount;
                    this.pendingCount = 0;
                } else {
                    this.pendingCount -= 10;
                    fetchSize = 10;
                }

                final List msgList = this.store.queryMessages(this.pendingCount, fetchSize, this);
                // Walking the page backwards while inserting at index 0 leaves its first row at
                // index 0, keeping the list oldest first.
                for (int i = msgList.size() - 1; i >= 0; i--) {
                    final BaseMessage message = prepareMessage((BaseMessage) msgList.get(i));
                    this.messages.add(0, message);
                }

                // Below ten after the fetch, visibleStart stays 0 and the whole list is returned.
                if (messages.size() >= 10) {
                    this.visibleStart = (messages.size() - 10);
                }
            }
        }

        // Returns a new list, so callers can change it without affecting the loaded messages.
        for (int i = this.visibleStart; i < messages.size(); i++) {
            messageList.add((BaseMessage) messages.get(i));
        }

        return messageList;
    }

    /**
     * Widens the window by ten older messages and returns everything from the new start. Example:
     * visibleStart 14 becomes 4. With visibleStart 3 and pendingCount 23, ten rows are fetched
     * from offset 13, visibleStart becomes 13 and then 3. With visibleStart 3 and pendingCount 4,
     * four rows are fetched, visibleStart becomes 7 and then 0.
     */
    public final List getNewerMessages() {
        final ArrayList newerList = new ArrayList();

        if (this.visibleStart >= 10) {
            this.visibleStart -= 10;
        } else {

            if (this.pendingCount > 0) {
                int fetchSize;

                if (this.pendingCount < 10) {
                    fetchSize = this.pendingCount;
                    this.pendingCount = 0;
                } else {
                    this.pendingCount -= 10;
                    fetchSize = 10;
                }

                final List msgList = this.store.queryMessages(this.pendingCount, fetchSize, this);
                for (int i = msgList.size() - 1; i >= 0; i--) {
                    final BaseMessage message = prepareMessage((BaseMessage) msgList.get(i));
                    this.messages.add(0, message);
                }

                // Inserting fetchSize rows at the front moved every old entry by that much, so the
                // start index is shifted to keep pointing at the same message.
                this.visibleStart += fetchSize;

                if (this.visibleStart >= 10) {
                    this.visibleStart -= 10;
                } else {
                    this.visibleStart = 0;
                }
            } else {
                // Nothing older is stored, so the window opens to the whole loaded list.
                this.visibleStart = 0;
            }
        }

        for (int i = this.visibleStart; i < messages.size(); i++) {
            newerList.add((BaseMessage) messages.get(i));
        }

        return newerList;
    }

    /**
     * Only one-to-one chats (type 1) produce text; every other type returns an empty string. Up to
     * the last ten loaded messages each become "name time\r\n[label] content\r\n". With three
     * loaded messages the loop runs over indices 0 to 2.
     */
    public final String buildSummaryText() {
        String strGroup = "";
        if (this.type == 1) {
            final ChatSession session = (ChatSession) this;

            final int nShowMessages = messages.size() < 10 ? messages.size() : 10;

            for (int i = messages.size() - nShowMessages; i < messages.size(); i++) {
                final BaseMessage message = (BaseMessage) messages.get(i);

                // The flag is true only when the session mode is 1.
                boolean local = false;
                if (mode == 1) {
                    local = true;
                } else {
                    local = false;
                }
                // The lookup uses the conversation id, not the message sender, so every entry
                // carries the same name; a missing item gives an empty name.
                final SortableItem item = AppCore.getInstance().getSyncManager()
                    .findItem(session.getConversationId(), local);
                final String name = item != null ? item.getDisplayName() : "";
                final String time = DateUtils.formatDateTime(message.getTime());
                // Types 3, 10 and 12 all read as "[Image]"; a type with no branch gets an empty
                // label, but its content is still appended.
                String contentType = "";
                if (message.getMessageType() == 2) {
                    contentType = "[Text]";
                } else if (message.getMessageType() == 3 || message.getMessageType() == 10
                    || message.getMessageType() == 12) {
                    contentType = "[Image]";
                } else if (message.getMessageType() == 4) {
                    contentType = "[Voice]";
                } else if (message.getMessageType() == 5) {
                    contentType = "[File]";
                } else if (message.getMessageType() == 6) {
                    contentType = "[Video]";
                } else if (message.getMessageType() == 8) {
                    contentType = "[Card]";
                } else if (message.getMessageType() == 7) {
                    contentType = "[Location]";
                } else if (message.getMessageType() == 9) {
                    contentType = "[Kiss]";
                } else if (message.getMessageType() == 11) {
                    contentType = "[RichText]";
                }

                strGroup = strGroup + name + " " + time + "\r\n" + contentType + " "
                    + message.getContent() + "\r\n";
            }
        }

        return strGroup;
    }

    /**
     * Factory hook that returns null in this class; forwardMessage returns its result directly, so
     * text forwarding yields null unless a subclass overrides it.
     */
    protected TextMessage createTextMessage(final String text) {
        return null;
    }

    /**
     * Hook used by forwardMessage for video (type 6); returns null here.
     */
    protected VideoMessage createVideoMessage(final String thumbnailPath, final String filePath,
        final String text) {
        return null;
    }

    /**
     * @param contentHash
     *            token of the received message to look for
     */
    public final BaseMessage findMessageByHash(final byte[] contentHash) {
        // Returns the first loaded message whose token equals the given bytes and whose transfer
        // mode is 1. Arrays.equals treats two nulls as equal, so a null hash matches a message
        // with a null token.
        int i = 0;
        // Checks only the loaded messages, oldest first.
        while (i < this.messages.size()) {
            if (java.util.Arrays.equals(((BaseMessage) this.messages.get(i)).getToken(),
                contentHash) && ((BaseMessage) this.messages.get(i)).getMode() == 1) {
                return (BaseMessage) this.messages.get(i);
            }
            i++;
        }
        return null;
    }

    /**
     * Hook used by forwardMessage for cards (type 8); returns null here.
     */
    protected CardMessage createCardMessage(final long userId, final String mobileNum,
        final String name) {
        return null;
    }

    /**
     * Hook used by forwardMessage for type 12, built from the digest and the size of the source
     * message; returns null here.
     */
    protected EmoticonMessage createRichTextMessage(byte[] digest, int width, int height) {
        return null;
    }

    /**
     * Hook used by forwardMessage for files (type 5); returns null here.
     */
    protected FileMessage createFileMessage(final String oldSavePath, final String newSavePath) {
        return null;
    }

    /**
     * Hook used by forwardMessage for images (type 3); returns null here.
     */
    protected ImageMessage createImageMessage(final String thumbnailPath, final String filePath,
        final byte[] contentHash, final String text) {
        return null;
    }

    /**
     * @param latitude
     *            Latitude coordinate
     * @param longitude
     *            Longitude coordinate
     * @param address
     *            Text address
     */
    protected LocationMessage createLocationMessage(final long latitude, final long longitude,
        final String address) {
        // Hook used by forwardMessage for locations (type 7); returns null here.
        return null;
    }

    /**
     * @param type
     *            Session type
     */
    public final void setType(final int type) {
        // Must be set before any method that casts by type, since every cast in this class reads
        // this field.
        this.type = type;
    }

    /**
     * Stores the value only; nothing else is refreshed.
     */
    public final void setTimestamp(final long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Persists, counts and appends the message; it is not passed through prepareMessage and no
     * sending starts.
     */
    public final void appendMessage(final BaseMessage message) {
        addMessage(message, true);
    }

    protected ScratchMessage createScratchMessage(final String oldSavePath,
        final String newSavePath, final byte[] contentHash, final String text) {
        return null;
    }

    protected AudioMessage createVoiceMessage(final String filePath) {
        return null;
    }

    /**
     * @param sessionId
     *            Session ID
     */
    public final void setSessionId(final int sessionId) {
        // Used by removeMessage and clearAll to remove this session's id from the feed manager.
        this.sessionId = sessionId;
    }

    /**
     * Unlike setTimestamp, this also refreshes the chat cache. The value is stored as the session's
     * theme index: the chat's own background (SingleChatActivity, GlobalChatBgSettingActivity).
     */
    public void updateTimestamp(final long timestamp) {
        this.timestamp = timestamp;

        AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
    }

    /**
     * The message leaves PendingMessageQueue first, so the queue does not send a message that is
     * being deleted. msgCount is lowered whether or not the message was in the loaded list.
     */
    public final void removeMessage(final BaseMessage message) {
        PendingMessageQueue.getInstance().dequeue(message);

        this.messages.remove(message);
        this.msgCount--;

        // The row is deleted before the session refresh so the session table reads the lowered
        // count.
        this.store.deleteMessage(message);

        AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);

        // Files are deleted last, after the message has left memory, the queue and the store.
        releaseMessageFiles(message);

        if (this.type == 2) {
            // Only group sessions leave the conversation order, and only once no messages remain.
            if (this.msgCount <= 0) {
                AppCore.getInstance().getFeedManager().removeId(this.sessionId);
            }
        }
    }

    protected KissMessage createKissMessage(final String text) {
        return null;
    }

    /**
     * @param msgCount
     *            Total messages
     */
    public final void setMsgCount(final int msgCount) {
        // loadRecentMessages reads this total, so it must be set before loading.
        this.msgCount = msgCount;
    }

    /**
     * @param message Message just sent
     */
    public final void onMessageSent(final BaseMessage message) {
        // Counterpart of resetState: this raises sentCount and records the message as the
        // notifier's pending message, and resetState zeroes one and clears the other.
        this.sentCount++;

        AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);

        final MessageNotifier notifier = MessageNotifier.getInstance();
        notifier.setPendingMessage(message);
    }

    /**
     * Matches by id, not by reference, and returns that message with every loaded message after
     * it. Example: ids 5, 7, 9 loaded and a message with id 7 gives [7, 9]. An id that is not
     * loaded gives an empty list; a null argument gives null.
     */
    public final List getMessagesFrom(final BaseMessage message) {
        if (message != null) {
            final ArrayList messageList = new ArrayList();
            boolean hasAdded = false;
            for (int i = 0; i < this.messages.size(); ++i) {
                if (((BaseMessage) this.messages.get(i)).getId() == message.getId()) {
                    hasAdded = true;
                }
                if (hasAdded) {
                    messageList.add((BaseMessage) this.messages.get(i));
                }
            }
            return messageList;
        }
        return null;
    }

    public final void setSentCount(final int sentCount) {
        this.sentCount = sentCount;
    }

    /**
     * Builds a new outgoing copy of a message. Audio is built, stored and uploaded here; every
     * other listed type is delegated to a create* hook. Types with no case, such as 11, return
     * null.
     */
    public final BaseMessage forwardMessage(final BaseMessage message) {
        BaseMessage forwardMessage = null;
        switch (message.getMessageType()) {
            case 2: {
                final TextMessage oldTextMessage = (TextMessage) message;
                forwardMessage = createTextMessage(oldTextMessage.getContent());
                break;
            }
            case 3: {
                final ImageMessage oldImageMessage = (ImageMessage) message;
                // The thumbnail copy gets a file name from the current time in milliseconds under
                // the account directory.
                final String thumbnailPath = AppPaths.accountDir + ".selfcontact/mulportrait/"
                    + Long.valueOf(System.currentTimeMillis()).toString() + ".jpg";

                try {
                    FileUtils.copyFile(oldImageMessage.getThumbnailPath(), thumbnailPath);
                } catch (Exception e) {
                    // A missing source thumbnail is ignored silently and other errors are only
                    // printed; forwarding goes on either way.
                    if (!(e instanceof FileNotFoundException)) {
                        e.printStackTrace();
                    }
                }
                final File file = new File(oldImageMessage.getFilePath());
                // The whole content of the image file is read and passed as the contentHash
                // argument of createImageMessage.
                final byte[] filehash = FileUtils.readBytes(file);

                forwardMessage = createImageMessage(oldImageMessage.getFilePath(), thumbnailPath,
                    filehash, oldImageMessage.getContent());
                break;
            }
            case 4: {
                final AudioMessage oldAudioMessage = (AudioMessage) message;
                // The new audio message is sent by the signed-in user; peer id is set only for
                // types 1 and 2, so a broadcast list leaves it unset.
                final AudioMessage audioMessage = new AudioMessage(this);
                audioMessage.setTime(System.currentTimeMillis());
                audioMessage.setSenderId(AppCore.getInstance().getSyncManager().getSelfContact()
                    .getContactId());
                if (this.type == 1) {
                    audioMessage.setPeerId(((ChatSession) this).getConversationId());
                } else if (this.type == 2) {
                    audioMessage.setPeerId(((GroupSession) this).getGroupId());
                }

                audioMessage.setSendMode(1);
                audioMessage.setStatus(1);
                audioMessage.setStatus(1);
                audioMessage.setFilePath(oldAudioMessage.getFilePath());
                audioMessage.setStartTime(oldAudioMessage.getStartTime());
                audioMessage.setFileSize(oldAudioMessage.getFileSize());
                audioMessage.setDurationValue(oldAudioMessage.getDuration());
                // The original audio bytes are written into the new message before any transfer
                // starts, so the upload has data to send.
                byte buffer[] = AmrWriter.readAudioBytes(oldAudioMessage.getFilePath());
                audioMessage.writeChunk(buffer);

                // For a chat, mode 1 uploads within the session, a peer visible through
                // isUnsavedVisible gets uploadToPhone, and any other peer a plain upload. Groups
                // always use the plain upload, and a broadcast list creates no transfer here.
                if (this.type == 1) {
                    Transfer transfer = Transfer
                        .create(((ChatSession) this).getConversationId(),
                            oldAudioMessage.getStartTime(), oldAudioMessage.getFileSize());
                    transfer.setHandler(audioMessage);
                    audioMessage.setPlayer(transfer);
                    if (this.mode == 1) {
                        transfer.uploadInSession();
                    } else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(
                        ((ChatSession) this).getConversationId())) {
                        transfer.uploadToPhone();
                    } else {
                        transfer.upload();
                    }
                } else if (this.type == 2) {
                    Transfer transfer = Transfer.create(((GroupSession) this).getGroupId(),
                        oldAudioMessage.getStartTime(), oldAudioMessage.getFileSize());
                    transfer.setHandler(audioMessage);
                    audioMessage.setPlayer(transfer);
                    transfer.upload();
                }

                // Unlike the other cases, the audio copy is added to this list, stored, counted
                // and announced through notifyChanged here.
                this.addMessage(audioMessage, true);

                AppCore.getInstance().getDataCache().notifyChanged(this);

                forwardMessage = audioMessage;
                break;
            }
            case 5: {
                final FileMessage oldFileMessage = (FileMessage) message;

                forwardMessage = createFileMessage(oldFileMessage.getFilePath(),
                    oldFileMessage.getContent());
                break;
            }
            case 6: {
                final VideoMessage oldVideoMessage = (VideoMessage) message;

                forwardMessage = createVideoMessage(oldVideoMessage.getSavePath(),
                        oldVideoMessage.getFilePath(), oldVideoMessage.getContent());
                break;
            }
            case 7: {
                final LocationMessage oldLocationMessage = (LocationMessage) message;
                forwardMessage = createLocationMessage(oldLocationMessage.getLatitude(),
                    oldLocationMessage.getLongitude(), oldLocationMessage.getContent());
                break;
            }
            case 8: {
                final CardMessage oldCardMessage = (CardMessage) message;
                forwardMessage = createCardMessage(oldCardMessage.getCardUserId(),
                    oldCardMessage.getCardMobileNum(), oldCardMessage.getCardName());
                break;
            }
            case 9: {
                final KissMessage oldKissMessage = (KissMessage) message;
                forwardMessage = createKissMessage(oldKissMessage.getContent());
                break;
            }
            case 10: {
                final ScratchMessage oldFileTransferMessage = (ScratchMessage) message;
                // Type 10 copies its file path into the app's files directory under a time-based
                // name; any copy error is printed and forwarding continues.
                final String thumbnailPath = AppCore.getInstance().getAppContext().getFilesDir().getPath() + "/" +
                    Long.valueOf(System.currentTimeMillis()).toString() + ".jpg";

                try {
                    FileUtils.copyFile(oldFileTransferMessage.getFilePath(), thumbnailPath);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The contents read from the save path are passed as the new message's contentHash
                // argument.
                final File file = new File(oldFileTransferMessage.getSavePath());
                final byte[] filehash = FileUtils.readBytes(file);

                forwardMessage = createScratchMessage(oldFileTransferMessage.getSavePath(),
                    thumbnailPath, filehash, oldFileTransferMessage.getContent());
                break;
            }
            case 12: {
                final EmoticonMessage oldEmoticonMessage = (EmoticonMessage)message;

                // The emoticon copy reuses the digest, width and height of the source message.
                forwardMessage = createRichTextMessage(oldEmoticonMessage.getDigest(),
                        oldEmoticonMessage.getWidth(), oldEmoticonMessage.getHeight());
                break;
            }
        }
        return forwardMessage;
    }

    public final void setUnreadCount(final int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public final void setExtraCount(final int extraCount) {
        this.extraCount = extraCount;
    }

    /**
     * @param message
     *            message to send
     */
    public final void sendMessage(final BaseMessage message) {

        // Status 1 is set before the listener runs and before the store update, so both see
        // the message as sending. Broadcast lists (type 3) notify through onBroadcastSend, not
        // the session listeners' send callbacks.
        message.setStatus(1);
        // Only the listener matching the session type is called; a null listener is skipped
        // without error.
        switch (this.type) {
            case 1: {

                final ChatSession session = (ChatSession) this;
                if (session.getListener() != null) {
                    session.getListener().onUpdate(message);
                }
                break;
            }
            case 2: {

                final GroupSession groupSession = (GroupSession) this;
                if (groupSession.getListener() != null) {
                    groupSession.getListener().onMessageSent(message);
                }
                break;
            }
            case 3: {

                final MultiChatSession messages = (MultiChatSession) this;
                if (messages.getListener() != null) {
                    messages.getListener().onBroadcastSend(message);
                }
                break;
            }
        }

        // The status change is persisted before any transfer starts, so a failure during sending
        // leaves the row marked as sending.
        this.store.updateMessage(message);
        // Each type creates its transfer only when none is attached, and tags it with the message
        // token. Media is marked uploading (transfer state 1), except a broadcast list's that is
        // already stored. Routing then follows one order: broadcast lists acknowledge with the
        // list's message ids (media once stored, else it is stored first), mode 1 uses the "At"
        // variants, a group-chat peer uses the "FromSession" variants, and the plain call handles
        // the rest.
        switch (message.getMessageType()) {
            case 2: {
                final TextMessage textMsg = (TextMessage) message;
                // A resend reuses the attached transfer instead of creating a second one.
                if (textMsg.getTransfer() == null) {
                    final RemoteSession msgTransfer = RemoteSession.create(textMsg.getPeerId(),
                        textMsg.getContent(), textMsg);
                    textMsg.setTransfer(msgTransfer);
                    msgTransfer.setToken(textMsg.getToken());
                }

                if (this.type == 3) {
                    // Each broadcast branch converts the member ids from a List of Long into a
                    // long array; an empty member list gives an empty array.
                    final List msgList = ((MultiChatSession) this).getMemberIds();
                    final long[] idArray = new long[msgList.size()];
                    for (int i = 0; i < msgList.size(); ++i) {
                        idArray[i] = ((Long) msgList.get(i)).longValue();
                    }
                    textMsg.acknowledge(idArray);
                } else if (this.mode == 1) {
                    textMsg.getTransfer().sendTextInSession();
                } else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(textMsg.getPeerId())) {
                    textMsg.getTransfer().sendTextToPhone();
                } else {
                    textMsg.getTransfer().sendText();
                }
                break;
            }
            case 3: {
                final ImageMessage imageMsg = (ImageMessage) message;
                if (this.type != 3 || imageMsg.getTransferState() != 3) imageMsg.setTransferState(1);

                FileSession imageTransfer = imageMsg.getTransfer();
                if (imageTransfer == null) {
                    imageTransfer = FileSession.openWithHandler(imageMsg.getPeerId(), imageMsg);
                    imageMsg.setTransfer(imageTransfer);
                    imageTransfer.setToken(imageMsg.getToken());
                }

                // Without chunks the image is compressed from its file path with quality 75 and an
                // 800 by 800 bound, and the recorded file size becomes the compressed length. When
                // chunks already exist the stored size is used as it is.
                int nTransFileSize = (int) imageMsg.getFileSize();
                if (!imageMsg.hasChunks()) {
                    final Uri uri = Uri.parse(imageMsg.getFilePath());

                    final byte[] buffer = BitmapUtils.compressImage(AppCore.getInstance().getApplication(),
                            uri, 75, 800, 800);
                    nTransFileSize = buffer.length;
                    imageMsg.addChunk(buffer);
                    imageMsg.setFileSize(nTransFileSize);
                }
                // Only the file name is taken from the path; the size passed to the upload comes
                // from the buffer or the stored size.
                File imageFile = new File(imageMsg.getFilePath());
                if (this.type == 3) {
                    if (imageMsg.getTransferState() == 3) {
                        final List msgList = ((MultiChatSession) this).getMemberIds();
                        final long[] idArray = new long[msgList.size()];
                        for (int i = 0; i < msgList.size(); ++i) {
                            idArray[i] = ((Long) msgList.get(i)).longValue();
                        }
                        imageMsg.sendData(idArray);
                    } else {
                        imageTransfer.startUpload(imageFile.getName(), nTransFileSize);
                    }
                } else if (this.mode == 1) {
                    imageTransfer.uploadInSession(imageFile.getName(), nTransFileSize);
                } else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(
                    imageMsg.getPeerId())) {
                    imageTransfer.uploadToPhone(imageFile.getName(), nTransFileSize);
                } else {
                    imageTransfer.upload(imageFile.getName(), nTransFileSize);
                }
                break;
            }
            case 4: {
                final AudioMessage audioMsg = (AudioMessage) message;
                if (this.type != 3 || audioMsg.getTransferState() != 2) audioMsg.setTransferState(1);

                // An audio message keeps its transfer as its player, so a resend finds and reuses
                // it.
                Transfer audioTransfer = audioMsg.getPlayer();
                if (audioTransfer == null) {
                    audioTransfer = Transfer.create(audioMsg.getPeerId(), audioMsg
                        .getStartTime(), audioMsg.getFileSize());
                    audioTransfer.setHandler(audioMsg);
                    audioMsg.setPlayer(audioTransfer);
                    audioTransfer.setToken(((BaseMessage) audioMsg).getToken());
                }
                // The audio file is read again and written into the message on every send,
                // including resends.
                byte buffer[] = AmrWriter.readAudioBytes(audioMsg.getFilePath());
                audioMsg.writeChunk(buffer);
                if (this.type == 3) {
                    if (audioMsg.getTransferState() == 2) {
                        final List msgList = ((MultiChatSession) this).getMemberIds();
                        final long[] idArray = new long[msgList.size()];
                        for (int i = 0; i < msgList.size(); ++i) {
                            idArray[i] = ((Long) msgList.get(i)).longValue();
                        }
                        audioMsg.acknowledge(idArray);
                    } else {
                        audioTransfer.startUpload();
                    }
                } else if (this.mode == 1) {
                    audioTransfer.uploadInSession();
                } else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(audioMsg.getPeerId())) {
                    audioTransfer.uploadToPhone();
                } else {
                    audioTransfer.upload();
                }
                break;
            }
            case 5: {
                final FileMessage fileMsg = (FileMessage) message;
                if (this.type != 3 || fileMsg.getTransferState() != 3) fileMsg.setTransferState(1);

                FileTransfer fileTransfer = fileMsg.getTransfer();
                // Resuming comes first: when a transfer exists and chunks were already received,
                // sending continues from that chunk index and all other routing is skipped, even
                // for broadcast lists. Example: 3 received chunks gives sendChunk(3).
                if ((fileTransfer != null) && (fileMsg.getReceivedChunks() > 0)) {
                    fileTransfer.sendChunk(fileMsg.getReceivedChunks());
                } else {

                    if (fileTransfer == null) {
                        fileTransfer = FileTransfer.create(fileMsg.getPeerId(), fileMsg);
                        fileMsg.setTransfer(fileTransfer);
                        fileTransfer.setToken(fileMsg.getToken());
                    }

                    final File file = new File(fileMsg.getFilePath());
                    if (this.type == 3) {
                        if (fileMsg.getTransferState() == 3) {
                            final List msgList = ((MultiChatSession) this).getMemberIds();
                            final long[] idArray = new long[msgList.size()];
                            for (int i = 0; i < msgList.size(); ++i) {
                                idArray[i] = ((Long) msgList.get(i)).longValue();
                            }
                            fileMsg.sendData(idArray);
                        } else {
                            // File uploads pass false as the last argument; the video branch
                            // passes true to the same calls.
                            fileTransfer.startUpload(file.getName(), (int) file.length(), false);
                        }
                    } else if (this.mode == 1) {
                        fileTransfer.uploadInSession(file.getName(), (int) file.length(), false);
                    } else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(
                        fileMsg.getPeerId())) {
                        fileTransfer.uploadToPhone(file.getName(), (int) file.length(), false);
                    } else {
                        fileTransfer.upload(file.getName(), (int) file.length(), false);
                    }
                }

                break;
            }
            case 6: {
                final VideoMessage videoMsg = (VideoMessage) message;
                if (this.type != 3 || videoMsg.getState() != 3) videoMsg.setState(1);

                FileTransfer fileTransfer = videoMsg.getTransfer();
                if (fileTransfer == null) {
                    fileTransfer = FileTransfer.create(videoMsg.getPeerId(), videoMsg);
                    videoMsg.setTransfer(fileTransfer);
                    fileTransfer.setToken(videoMsg.getToken());
                }

                // The upload name and size come from the video's save path.
                final File file = new File(videoMsg.getSavePath());
                if (this.type == 3) {
                    if (videoMsg.getState() == 3) {
                        final List msgList = ((MultiChatSession) this).getMemberIds();
                        final long[] idArray = new long[msgList.size()];
                        for (int i = 0; i < msgList.size(); ++i) {
                            idArray[i] = ((Long) msgList.get(i)).longValue();
                        }
                        videoMsg.acknowledge(idArray);
                    } else {
                        fileTransfer.startUpload(file.getName(), (int) file.length(), true);
                    }
                } else if (this.mode == 1) {
                    fileTransfer.uploadInSession(file.getName(), (int) file.length(), true);
                } else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(
                        videoMsg.getPeerId())) {
                    fileTransfer.uploadToPhone(file.getName(), (int) file.length(), true);
                } else {
                    fileTransfer.upload(file.getName(), (int) file.length(), true);
                }

                break;
            }
            case 7: {
                final LocationMessage locationMsg = (LocationMessage) message;

                RemoteSession locationTransfer = locationMsg.getTransfer();
                if (locationTransfer == null) {
                    locationTransfer = RemoteSession.create(locationMsg.getPeerId(), locationMsg
                        .getContent(), locationMsg);
                    locationMsg.setTransfer(locationTransfer);
                    locationTransfer.setToken(locationMsg.getToken());
                }

                if (this.type == 3) {
                    final List msgList = ((MultiChatSession) this).getMemberIds();
                    final long[] idArray = new long[msgList.size()];
                    for (int i = 0; i < msgList.size(); ++i) {
                        idArray[i] = ((Long) msgList.get(i)).longValue();
                    }
                    locationMsg.sendData(idArray);
                } else if (this.mode == 1) {
                    locationTransfer.sendLocationInSession(locationMsg.getLatitude(), locationMsg
                        .getLongitude(), locationMsg.getContent());
                } else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(
                    locationMsg.getPeerId())) {
                    locationTransfer.sendLocationToPhone(locationMsg.getLatitude(), locationMsg
                        .getLongitude(), locationMsg.getContent());
                } else {
                    locationTransfer.sendLocation(locationMsg.getLatitude(), locationMsg
                        .getLongitude(), locationMsg.getContent());
                }
                break;
            }
            case 8: {
                final CardMessage cardMsg = (CardMessage) message;

                RemoteSession cardTransfer = cardMsg.getTransfer();
                if (cardTransfer == null) {
                    cardTransfer = RemoteSession.create(cardMsg.getPeerId(), cardMsg.getContent(),
                        cardMsg);
                    cardMsg.setTransfer(cardTransfer);
                    cardTransfer.setToken(cardMsg.getToken());
                }

                if (this.type == 3) {
                    final List msgList = ((MultiChatSession) this).getMemberIds();
                    final long[] idArray = new long[msgList.size()];
                    for (int i = 0; i < msgList.size(); ++i) {
                        idArray[i] = ((Long) msgList.get(i)).longValue();
                    }
                    cardMsg.sendData(idArray);
                } else if (this.mode == 1) {
                    cardTransfer.sendCardInSession(cardMsg.getCardUserId(), cardMsg.getCardMobileNum(),
                        cardMsg.getCardName());
                } else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(cardMsg.getPeerId())) {
                    cardTransfer.sendCardToPhone(cardMsg.getCardUserId(), cardMsg
                        .getCardMobileNum(), cardMsg.getCardName());
                } else {
                    cardTransfer.sendCard(cardMsg.getCardUserId(),
                        cardMsg.getCardMobileNum(), cardMsg.getCardName());
                }
                break;
            }
            case 9: {
                final KissMessage kissMsg = (KissMessage) message;

                RemoteSession kissTransfer = kissMsg.getTransfer();
                if (kissTransfer == null) {
                    kissTransfer = RemoteSession.create(kissMsg.getPeerId(), kissMsg.getContent(),
                        kissMsg);
                    kissMsg.setTransfer(kissTransfer);
                    kissTransfer.setToken(kissMsg.getToken());
                }

                if (this.type == 3) {
                    final List msgList = ((MultiChatSession) this).getMemberIds();
                    final long[] idArray = new long[msgList.size()];
                    for (int i = 0; i < msgList.size(); ++i) {
                        idArray[i] = ((Long) msgList.get(i)).longValue();
                    }
                    kissMsg.sendData(idArray);
                } else if (this.mode == 1) {
                    kissTransfer.sendKissInSession(kissMsg.getContent());
                } else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(kissMsg.getPeerId())) {
                    kissTransfer.sendKissToPhone(kissMsg.getContent());
                } else {
                    kissTransfer.sendKiss(kissMsg.getContent());
                }
                break;
            }
            case 10: {
                final ScratchMessage fileObj = (ScratchMessage) message;
                // Type 10 follows the same state rule as the other media types.
                if (this.type != 3 || fileObj.getState() != 3) fileObj.setState(1);

                FileSession fileTransfer = fileObj.getTransfer();
                if (fileTransfer == null) {
                    fileTransfer = FileSession.openWithHandler(fileObj.getPeerId(), fileObj);
                    fileObj.setTransfer(fileTransfer);
                    fileTransfer.setToken(fileObj.getToken());
                }

                File file = new File(fileObj.getSavePath());
                // The whole file is read into the message before upload, on every send.
                fileObj.addChunk(FileUtils.readBytes(file));
                if (this.type == 3) {
                    if (fileObj.getState() == 3) {
                        final List msgList = ((MultiChatSession) this).getMemberIds();
                        final long[] idArray = new long[msgList.size()];
                        for (int i = 0; i < msgList.size(); ++i) {
                            idArray[i] = ((Long) msgList.get(i)).longValue();
                        }
                        fileObj.acknowledge(idArray);
                    } else {
                        // Broadcast lists and the default route use the scratch-specific upload
                        // calls, while mode 1 and phone-visible peers use the generic ones.
                        fileTransfer.startScratchUpload(file.getName(), (int) file.length());
                    }
                } else if (this.mode == 1) {
                    fileTransfer.uploadInSession(file.getName(), (int) file.length());
                } else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(fileObj.getPeerId())) {
                    fileTransfer.uploadToPhone(file.getName(), (int) file.length());
                } else {
                    fileTransfer.uploadScratch(file.getName(), (int) file.length());
                }

                break;
            }
            case 12: {
                final EmoticonMessage emmbrtMsg = (EmoticonMessage) message;

                // As with text, a transfer is created only when none is attached yet.
                if (emmbrtMsg.getTransfer() == null) {
                    final RemoteSession msgTransfer = RemoteSession.create(emmbrtMsg.getPeerId(),
                            emmbrtMsg.getContent(), emmbrtMsg);
                    emmbrtMsg.setTransfer(msgTransfer);
                    msgTransfer.setToken(emmbrtMsg.getToken());
                }

                if (this.type == 3) {
                    final List msgList = ((MultiChatSession) this).getMemberIds();
                    final long[] idArray = new long[msgList.size()];
                    for (int i = 0; i < msgList.size(); ++i) {
                        idArray[i] = ((Long) msgList.get(i)).longValue();
                    }
                    emmbrtMsg.sendData(idArray);
                } else if (this.mode == 1) {
                    // Emoticons send only the digest, not the image data.
                    emmbrtMsg.getTransfer().sendEmoticonInSession(emmbrtMsg.getDigest());
                } else if (AppCore.getInstance().getSyncManager().isUnsavedVisible(
                    emmbrtMsg.getPeerId())) {
                    emmbrtMsg.getTransfer().sendEmoticonToPhone(emmbrtMsg.getDigest());
                } else {
                    emmbrtMsg.getTransfer().sendEmoticon(emmbrtMsg.getDigest());
                }
                break;
            }
        }
    }

    /**
     * @param mode
     *            Session mode
     */
    public final void setMode(final int mode) {
        // sendMessage, forwardMessage and buildSummaryText read this value, so it must be set
        // before sending.
        this.mode = mode;
    }

    /**
     * @param localId
     *            local id of the message
     */
    public final BaseMessage findMessageById(final int localId) {
        // Searches the loaded slice only; a stored message outside it is not found and null is
        // returned.
        for (int i = 0; i < this.messages.size(); i++) {
            if (((BaseMessage) this.messages.get(i)).getId() == localId) {
                return (BaseMessage) this.messages.get(i);
            }
        }
        return null;
    }

    /**
     * Indices outside the loaded list give null instead of an exception.
     */
    public final BaseMessage getMessageAt(final int index) {
        if (index < 0 || index >= this.messages.size()) {
            return null;
        }
        return (BaseMessage) this.messages.get(index);
    }

    /**
     * The DAO is shared, so callers work on the same store as this list.
     */
    public final MessageDAO getStore() {
        return this.store;
    }

    public final int getType() {
        return this.type;
    }

    public final int getSessionId() {
        return this.sessionId;
    }

    public final int getMsgCount() {
        return this.msgCount;
    }

    public final int getSentCount() {
        return this.sentCount;
    }

    public final int getUnreadCount() {
        return this.unreadCount;
    }

    public final int getExtraCount() {
        return this.extraCount;
    }

    public final int getMode() {
        return this.mode;
    }

    /**
     * Plain read of the value stored by setTimestamp or updateTimestamp.
     */
    public long getTimestamp() {
        return timestamp;
    }

    /**
     * Example: msgCount 25 and sentCount 3 give from 10, pendingCount 15 and rows 15 to 24.
     * sentCount 14 gives from 14 and pendingCount 11. msgCount 6 gives pendingCount 0 and all six
     * rows. msgCount and sentCount must be set before calling.
     */
    public final void loadRecentMessages() {
        // load at least 10 messages, or more if more were counted as sent
        int from = 10;
        if (this.sentCount > from) {
            from = this.sentCount;
        }
        if (this.msgCount < from) {
            this.pendingCount = 0;
            from = this.msgCount;
        } else {
            this.pendingCount = this.msgCount - from;
        }

        // The list is not cleared first; the rows are appended after whatever is already loaded.
        final List msgList = this.store.queryMessages(this.pendingCount, from, this);
        final Iterator iter = msgList.iterator();
        while (iter.hasNext()) {
            BaseMessage message = prepareMessage((BaseMessage) iter.next());
            // Passing false keeps already-stored rows from being inserted or counted again.
            addMessage(message, false);
        }
    }

    /**
     * The order matters: queued sends are cancelled first, and releaseLoadedMedia reads the rows
     * from the store, so it has to run before deleteAllMessages removes them.
     */
    public final void clearAll() {
        releaseAllMessages();

        releaseLoadedMedia();

        this.store.deleteAllMessages(this);

        // The in-memory list and counters are reset only when msgCount is positive. The
        // chat leaves the conversation order below in every case.
        if (this.msgCount > 0) {
            // unreadCount is zeroed with the others, but extraCount and timestamp are kept.
            this.messages.clear();
            this.msgCount = 0;
            this.sentCount = 0;
            this.unreadCount = 0;

            AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);
        }

        AppCore.getInstance().getFeedManager().removeId(this.sessionId);
    }

    /**
     * Zeroes the sent counter, refreshes the session entry and clears the notifier's pending
     * message set by onMessageSent.
     */
    public final void resetState() {
        this.sentCount = 0;

        AppCore.getInstance().getDataCache().getSessionTable().updateSession(this);

        final MessageNotifier notifier = MessageNotifier.getInstance();
        notifier.setPendingMessage(null);
    }

    /**
     * Counts loaded messages only; getMsgCount gives the stored total.
     */
    public final int size() {
        return this.messages.size();
    }

    /**
     * Walks from newest to oldest, only removing each message from PendingMessageQueue; the list itself
     * is kept.
     */
    public final void releaseAllMessages() {
        final PendingMessageQueue queue = PendingMessageQueue.getInstance();
        // Messages stay in the list; a later sendMessage can queue them again.
        for (int i = this.messages.size() - 1; i >= 0; --i) {
            final BaseMessage message = (BaseMessage) this.messages.get(i);
            queue.dequeue(message);
        }
    }

    /**
     * Reads every stored row from offset 0 up to msgCount, not just the loaded slice, and deletes
     * each one's files through releaseMessageFiles. The rows and the in-memory list stay as they
     * are.
     */
    public final void releaseLoadedMedia() {
        final List msgList = this.store.queryMessages(0, this.msgCount, this);
        final Iterator iter = msgList.iterator();
        while (iter.hasNext()) {
            releaseMessageFiles((BaseMessage) iter.next());
        }
    }
}
