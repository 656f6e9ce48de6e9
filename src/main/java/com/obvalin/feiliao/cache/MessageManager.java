/*
 * Outgoing notes start in one of the create methods, which fill the single pendingMessage slot.
 * finishPending then sends that draft through inherited SyncCallback calls. A later onNumber type
 * 1 or onText type 1 stores it as confirmed or failed and empties the slot. Received notes arrive
 * through onNumber type 2, go to the front of collectedNotes and may queue a contact refresh that
 * ends in onContactReady. Deleting a confirmed sent note is a round trip: deleteMessage asks the
 * server, and onNumber type 3 removes the local copy and its file, while reloadMessages rebuilds
 * both lists from the store.
 */
package com.obvalin.feiliao.cache;

import com.b.a.request.SyncCallback;
import com.protocol.client.request.note.NoteInfo;
import com.b.a.transfer.FileSession;
import com.b.a.transfer.HandleEvents;
import com.b.a.transfer.ProgressListener;
import com.b.a.transfer.Transfer;
import com.b.a.transfer.TransferHandler;
import com.obvalin.feiliao.application.AppCore;
import com.obvalin.feiliao.dao.PieceDao;
import com.obvalin.feiliao.datastruct.Contact;
import com.obvalin.feiliao.datastruct.ContactSocial;
import com.obvalin.feiliao.datastruct.FileTransferTask;
import com.obvalin.feiliao.datastruct.TextPiece;
import com.obvalin.feiliao.datastruct.Piece;
import com.obvalin.feiliao.datastruct.VoiceMessageTask;
import com.obvalin.feiliao.engine.ContactInfoEngine;
import com.obvalin.feiliao.engine.EngineListener;
import com.obvalin.feiliao.paths.AppPaths;
import com.obvalin.feiliao.utils.misc.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the sent and collected note lists in step with the PieceDao store. It turns numeric
 * and text callbacks from SyncCallback into list changes and listener events.
 */
public final class MessageManager extends SyncCallback implements EngineListener
{

    /**
     * Newest first, because addMessage and reloadMessages both insert at index 0; holds pieceType
     * 1 notes, and callers only get copies through getSentNotes.
     */
    private ArrayList sentNotes = new ArrayList();
    /**
     * Newest first, pieceType 2 notes, including every note built by onNumber type 2.
     */
    private ArrayList collectedNotes = new ArrayList();
    /**
     * Contacts built by addContactFor from a note's sender fields for ids the sync manager does
     * not know; deleteMessageById drops one per deleted message.
     */
    private ArrayList socialContacts = new ArrayList();
    /**
     * 消息监听器
     */
    private MessageListener listener = null;
    /**
     * 即将生成的消息
     */
    private Piece pendingMessage = null;
    private long timestamp = 0;
    private PieceDao messageStore = null;
    /**
     * Contact refresh queue fed by addContactFor; the constructor registers this manager so
     * finished refreshes arrive at onContactReady.
     */
    private ContactInfoEngine refreshQueue = new ContactInfoEngine(4);

    /**
     * Wires the refresh queue back to this instance before any contact can be queued, and creates
     * the store that every list change is written to.
     */
    public MessageManager()
    {
        refreshQueue.setListener(this);
        messageStore = new PieceDao();
    }

    /**
     * 查找消息
     */
    public final Piece findMessage(int messageId)
    {
        // Sent notes are searched before collected ones, so an id found in both lists returns the sent
        // entry. Matching is on getIndex(), the row index the store gave it. Returns null when nothing matches.
        int i = 0;

        for (i = 0; i < sentNotes.size(); ++i)
        {
            if (((Piece) sentNotes.get(i)).getIndex() == messageId)
                return (Piece) sentNotes.get(i);
        }

        for (i = 0; i < collectedNotes.size(); ++i)
        {
            if (((Piece) collectedNotes.get(i)).getIndex() == messageId)
                return (Piece) collectedNotes.get(i);
        }

        return null;
    }

    /**
     * Linear scan of the locally built contacts; returns the first with the given id, or null when
     * none matches.
     */
    public final ContactSocial findSocialContact(long contactId)
    {
        for (int i = 0; i < socialContacts.size(); ++i)
        {
            if (((ContactSocial) socialContacts.get(i)).getContactId() == contactId)
                return (ContactSocial) socialContacts.get(i);
        }
        return null;
    }

    /**
     * 添加一个联系人
     */
    private void addContactFor(Piece msg)
    {
        // getUserId() holds the peer's contact id. A placeholder is added only when neither the
        // sync manager nor this class knows it, so many messages from one sender give one entry.
        if (AppCore.getInstance().getSyncManager().findContactById(msg.getUserId()) == null
                && findSocialContact(msg.getUserId()) == null)
        {
            Contact contact = null;

            // Built as ContactSocial so it can be cast back and kept in socialContacts below.
            contact = new ContactSocial();

            contact.setLocalName(msg.getSenderName());
            contact.setContactId(msg.getUserId());
            contact.setGender(msg.getGender());
            contact.setProvince(msg.getProvince());
            contact.setSourceType(4);

            socialContacts.add((ContactSocial) contact);

            // Asks the engine to refresh this id, with completion reported to onContactReady; the
            // queue is started only when idle, so several adds share one run.
            refreshQueue.enqueue(msg.getUserId(), 2);

            if (!refreshQueue.isRunning())
            {
                refreshQueue.start();
            }
        }
    }

    private void addMessage(Piece item)
    {
        // pieceType 1 goes to sentNotes and 2 to collectedNotes. Any other value is stored
        // but not listed.
        if (item.getPieceType() == 1)
        {
            sentNotes.add(0, item);
        }
        else if (item.getPieceType() == 2)
        {
            collectedNotes.add(0, item);
        }

        messageStore.insert(item);
    }

    /**
     * Matches on getPieceId(), the id delivered by onNumber type 1 or by a received note.
     */
    private void removeMessageById(long messageId)
    {
        Piece item = null;

        for (int i = 0; i < sentNotes.size(); ++i)
        {
            if (((Piece) sentNotes.get(i)).getPieceId() == messageId)
            {
                item = (Piece) sentNotes.get(i);
                break;
            }
        }

        // Collected notes are searched only when no sent note has the id, so the first match wins.
        if (item == null)
        {
            for (int i = 0; i < collectedNotes.size(); ++i)
            {
                if (((Piece) collectedNotes.get(i)).getPieceId() == messageId)
                {
                    item = (Piece) collectedNotes.get(i);
                    break;
                }
            }
        }

        if (item != null)
        {
            // The item sits in only one list, and remove on the other list just returns false, so
            // calling both needs no type check.
            sentNotes.remove(item);
            collectedNotes.remove(item);
            messageStore.delete(item);

            // Type 2 items are FileTransferTask and type 3 items are VoiceMessageTask, as the
            // casts require. Their local file is deleted with them.
            if (item.getContentType() == 2)
            {
                // 删除文件
                FileUtils.deleteFile(((FileTransferTask) item).getFilePath());
            }
            else if (item.getContentType() == 3)
            {
                // 删除语音文件
                FileUtils.deleteFile(((VoiceMessageTask) item).getFilePath());
            }
        }

        // The listener hears onContentChanged even when no note matched the id.
        if (listener != null)
            listener.onContentChanged();
    }

    /**
     * Idle notifications from SyncCallback need no work here.
     */
    @Override
    public final void onIdle()
    {
    }

    /**
     * Type 1 assigns the piece id to pendingMessage, type 2 builds a message from getEntry(),
     * type 3 deletes by piece id, and type 6 reports the sent time.
     */
    @Override
    public final void onNumber(byte type, long value)
    {
        // Assigned only in case 2, where it is handed to addContactFor.
        Piece item = null;

        switch (type)
        {
        case 1:
            // A type 1 number with nothing pending is dropped.
            if (pendingMessage != null)
            {
                pendingMessage.setPieceId(value);

                // Send state 2 marks a confirmed message. deleteMessage then asks the server to
                // delete it instead of removing it locally.
                pendingMessage.setSendState(2);

                // Create methods set pieceType 1, so the confirmed draft lands at the front of
                // sentNotes.
                addMessage(pendingMessage);

                if (listener != null)
                {
                    pendingMessage.getContentType();
                    listener.onMessageSaved();
                }

                // Emptied so a later onText type 1 cannot store the same piece a second time.
                pendingMessage = null;
            }
            break;

        case 2:
            // Note types 1, 2 and 3 become TextPiece, FileTransferTask and VoiceMessageTask. All
            // get pieceType 2 and land in collectedNotes.
            NoteInfo info = getEntry();

            if (info.getNoteType() == 1)
            {
                TextPiece textNote = null;
                textNote = new TextPiece();

                textNote.setPieceId(info.getNoteId());

                textNote.setUserId(info.getUserId());
                textNote.setSenderName(info.getName());
                textNote.setGender(info.getGender());
                textNote.setProvince(info.getProvince());
                // Receive time comes from the local clock, not from the note.
                textNote.setDateTime(System.currentTimeMillis());

                textNote.resetUnreadCount();
                textNote.setPieceType(2);
                textNote.setSendState(0);
                textNote.setContent(info.getNoteMessage());
                textNote.setOrigin(info.getNoteFlag());
                // The note text goes into the url field, while the note message becomes the
                // content.
                textNote.setUrl(info.getNoteText());

                item = textNote;

                addMessage((Piece) textNote);

                if (listener != null)
                {
                    // addMessage has already run, so the index passed to onItemAdded is read after
                    // the store insert.
                    listener.onItemAdded(textNote.getIndex());
                }
            }
            else if (info.getNoteType() == 2)
            {
                FileTransferTask imageNote = new FileTransferTask();

                item = imageNote;

                imageNote.setPieceId(info.getNoteId());
                imageNote.setUserId(info.getUserId());
                imageNote.setSenderName(info.getName());
                imageNote.setGender(info.getGender());
                imageNote.setProvince(info.getProvince());

                imageNote.setDateTime(System.currentTimeMillis());

                imageNote.resetUnreadCount();
                imageNote.setPieceType(2);
                imageNote.setSendState(0);
                imageNote.setContent(info.getNoteMessage());
                imageNote.setOrigin(info.getNoteFlag());
                imageNote.setUrl(info.getNoteText());

                // State 0 with reset progress and chunk index prepares a fresh download;
                // reloadMessages reopens any file whose state is not 8.
                imageNote.setState(0);
                // Local path and output path each use their own currentTimeMillis() call, one
                // under the app files directory and one under AppPaths.imageDir.
                imageNote.setFilePath(AppCore.getInstance().getAppContext().getFilesDir().getPath()
                        + "/" + Long.valueOf(System.currentTimeMillis()).toString() + ".jpg");
                imageNote.setOutputPath(AppPaths.imageDir
                        + Long.valueOf(System.currentTimeMillis()).toString() + ".jpg");
                imageNote.resetProgress();
                imageNote.resetChunkIndex();

                // The piece becomes the session's callback before requestSync, so sync events from
                // that call reach it.
                FileSession feature = info.getNoteImage();

                imageNote.setHandler(feature);
                imageNote.setAttachmentId(feature.getToken());

                feature.setCallback((HandleEvents) imageNote);
                feature.requestSync();

                // Size and chunk figures, together with the attachment token, are saved so
                // reloadMessages can reopen the session with FileSession.open.
                imageNote.setMapSize(feature.getFileSize());
                imageNote.setChunkSize(feature.getChunkSize());
                imageNote.setChunkCount(feature.getChunkCount());

                addMessage((Piece) imageNote);

                if (listener != null)
                {
                    listener.onItemAdded(imageNote.getIndex());
                }
            }
            else if (info.getNoteType() == 3)
            {
                VoiceMessageTask voiceNote = new VoiceMessageTask();

                item = (Piece) voiceNote;

                voiceNote.setPieceId(info.getNoteId());
                voiceNote.setUserId(info.getUserId());
                voiceNote.setSenderName(info.getName());
                voiceNote.setGender(info.getGender());
                voiceNote.setProvince(info.getProvince());

                voiceNote.setDateTime(System.currentTimeMillis());

                voiceNote.resetUnreadCount();
                voiceNote.setPieceType(2);
                voiceNote.setSendState(0);
                voiceNote.setContent(info.getNoteMessage());
                voiceNote.setOrigin(info.getNoteFlag());
                voiceNote.setUrl(info.getNoteText());

                // Voice files are named by the current time in milliseconds plus ".amr" in
                // audioDir.
                voiceNote.setFilePath(AppPaths.audioDir
                        + Long.valueOf(System.currentTimeMillis()).toString() + ".amr");

                // The note's transfer supplies token, duration and size, and the piece becomes its
                // progress listener.
                Transfer player = info.getNoteVoice();

                voiceNote.setPlayer(player);
                voiceNote.setAttachmentId(player.getToken());

                voiceNote.setStartTime(player.getDuration());
                voiceNote.setSize(player.getSize());

                player.setListener((ProgressListener) voiceNote);
                voiceNote.seekToStart();

                addMessage((Piece) voiceNote);

                if (listener != null)
                {
                    listener.onItemAdded(voiceNote.getIndex());
                }
            }

            // Runs for each received note so an unknown sender gets a local contact and a refresh
            // request.
            addContactFor(item);
            break;

        case 6:
            if (listener != null)
            {
                // The numeric value is ignored here. getQuota() is reported instead.
                listener.onMessageSent(getQuota());
            }
            break;

        // Finishes a server-side delete started by deleteMessage, removing the note, its row and
        // any attached file.
        case 3:
            removeMessageById(value);
            break;

        default:
            break;
        }
    }

    @Override
    public final void onText(byte type, String data)
    {
        switch (type)
        {
        // Type 0 only notifies; neither list is touched.
        case 0:
            if (listener != null)
                listener.onCleared();
            break;
        case 1:
            // Ignored when nothing is pending. The message is saved with send state 3 and no
            // server id, so deleteMessage removes it locally.
            if (pendingMessage != null)
            {
                pendingMessage.setSendState(3);
                addMessage(pendingMessage);
                if (listener != null)
                {
                    pendingMessage.getContentType();
                    listener.onMessageFinished(data);
                }
                pendingMessage = null;
            }
            break;
        // Types 2, 3 and 6 forward the text unchanged to their matching listener method.
        case 2:
            if (listener != null)
            {
                listener.onTextUpdated(data);
            }
            break;
        case 3:
            if (listener != null)
            {
                listener.onFileUpdated(data);
            }
            break;
        case 6:
            if (listener != null)
            {
                listener.onErrorMessage(data);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Starts a text draft in the single pending slot, replacing any earlier draft not yet
     * confirmed or failed; with no self contact it returns null and leaves pendingMessage as it
     * was.
     */
    public final TextPiece createTextMessage()
    {
        TextPiece item = null;
        Contact info = AppCore.getInstance().getSyncManager().getSelfContact();

        if (info == null)
            return null;

        item = new TextPiece();

        pendingMessage = item;

        item.setUserId(info.getContactId());
        // The sender name is the own phone number turned into a string.
        item.setSenderName(String.valueOf(info.getPhoneNumber()));
        item.setGender(info.getGender());
        item.setProvince(info.getProvince());
        item.setDateTime(System.currentTimeMillis());

        item.resetUnreadCount();
        // pieceType 1 puts it in sentNotes once saved. Send state 1 marks an unconfirmed
        // draft.
        item.setPieceType(1);
        item.setSendState(1);

        return item;
    }

    /**
     * 语音消息
     */
    public final VoiceMessageTask createRichMessage(String src, ArrayList chunks)
    {
        // Same draft set-up as createTextMessage, then the recorded file at src and its chunks are
        // attached and upload begins at once, before finishPending sends the note.
        VoiceMessageTask item = null;
        Contact info = AppCore.getInstance().getSyncManager().getSelfContact();

        if (info == null)
            return null;

        item = new VoiceMessageTask();

        pendingMessage = item;

        item.setUserId(info.getContactId());
        item.setSenderName(String.valueOf(info.getPhoneNumber()));
        item.setGender(info.getGender());
        item.setProvince(info.getProvince());
        item.setDateTime(System.currentTimeMillis());

        item.resetUnreadCount();
        item.setPieceType(1);
        item.setSendState(1);
        item.setState(1);
        item.setFilePath(src);
        item.setStartTime(0L);
        item.setSize(1L);

        item.setChunks(chunks);

        // The transfer is created for the own contact id with the piece as its handler, so upload
        // events reach the piece; finishPending later passes this transfer to sendNewRecord.
        Transfer player = Transfer.create(AppCore.getInstance().getSyncManager()
                .getSelfContact().getContactId(), 0L, 1L);

        player.setHandler((TransferHandler) item);
        item.setPlayer(player);
        player.startUpload();
        return item;
    }

    /**
     * 图片
     */
    public final FileTransferTask createImageMessage(String dest, String src, byte[] file)
    {
        // Same draft set-up; file holds the image bytes and must not be null, since its length is
        // passed to startUpload.
        FileTransferTask item = null;

        Contact info = AppCore.getInstance().getSyncManager().getSelfContact();

        if (info == null)
            return null;

        item = new FileTransferTask();

        pendingMessage = item;

        item.setUserId(info.getContactId());
        item.setSenderName(String.valueOf(info.getPhoneNumber()));
        item.setGender(info.getGender());
        item.setProvince(info.getProvince());
        item.setDateTime(System.currentTimeMillis());

        item.resetUnreadCount();
        item.setPieceType(1);
        item.setSendState(1);
        item.setState(1);
        item.setOutputPath(dest);
        item.setFilePath(src);
        item.addChunk(file);
        item.resetProgress();
        item.resetChunkIndex();
        item.setChunkCount(0);

        // The session is opened with the piece as handler, and the upload is named after the last
        // segment of dest, e.g. "/a/b/pic.jpg" uploads as "pic.jpg" with file.length bytes.
        FileSession handler = FileSession.openWithHandler(AppCore.getInstance().getSyncManager()
                .getSelfContact().getContactId(), item);

        item.setHandler(handler);

        handler.startUpload(new File(dest).getName(), file.length);

        return item;
    }

    /**
     * 设置描述并发送待发消息
     */
    public final void finishPending(String description)
    {
        // Call only while a draft from a create method is pending, since pendingMessage is used
        // directly; the draft stays pending until onNumber type 1 or onText type 1 answers.
        pendingMessage.setContent(description);

        // Content type 1, 2 or 3 picks the inherited send call, passing the file session or
        // transfer kept on the draft.
        if (pendingMessage.getContentType() == 1)
        {
            //文本消息
            sendName(description);
        }
        else if (pendingMessage.getContentType() == 2)
        {
            sendNewEntry(description, ((FileTransferTask) pendingMessage).getHandler());
        }
        else if (pendingMessage.getContentType() == 3)
        {
            sendNewRecord(description, ((VoiceMessageTask) pendingMessage).getPlayer());
        }
    }

    public final void setListener(MessageListener listener)
    {
        this.listener = listener;
    }

    public final MessageListener getListener()
    {
        return this.listener;
    }

    public final PieceDao getMessageStore()
    {
        return messageStore;
    }

    public final void setTimestamp(long value)
    {
        timestamp = value;
    }

    public final void clearListener()
    {
        listener = null;
    }

    /**
     * Looks the note up by getIndex() through findMessage, not by piece id.
     */
    public final void deleteMessageById(int messageId)
    {
        timestamp = 0;
        Piece msg = findMessage(messageId);

        if (msg != null)
        {
            deleteMessage(msg);

            // The sender's local contact is dropped even when deleteMessage only sent a server
            // request, and even if other notes from that sender remain.
            for (int i = 0; i < socialContacts.size(); ++i)
            {
                if (((ContactSocial) socialContacts.get(i)).getContactId() == msg.getUserId())
                {
                    socialContacts.remove(i);
                    break;
                }
            }
        }

    }

    /**
     * 删除消息
     */
    public final void deleteMessage(Piece msg)
    {
        // pieceType 1 with send state 2 is only deleted on the server; the local copy goes when
        // onNumber type 3 returns its id. Send state 3 is removed locally. Drafts (send state 1)
        // are left alone.
        if (msg != null)
        {
            if (msg.getPieceType() == 1)
            {
                if (msg.getSendState() == 2)
                {
                    sendTimestamp(msg.getPieceId());
                }
                else if (msg.getSendState() == 3)
                {
                    sentNotes.remove(msg);
                    messageStore.delete(msg);
                    if (listener != null)
                        listener.onContentChanged();
                }
            }
            else if (msg.getPieceType() == 2)
            {
                collectedNotes.remove(msg);
                messageStore.delete(msg);
                if (listener != null)
                    listener.onContentChanged();
            }
        }
    }

    /**
     * 重新载入会话
     */
    public final void reloadMessages()
    {
        // Both lists are cleared first, so repeated calls do not duplicate entries; socialContacts
        // is kept, and addContactFor skips contacts it already holds.
        sentNotes.clear();
        collectedNotes.clear();

        PieceDao helper = getMessageStore();

        List msgs = helper.queryAll();

        // Each row is inserted at index 0, reversing the query order: rows A, B, C become C, B, A,
        // the same newest-first order addMessage keeps.
        for (int i = 0; i < msgs.size(); ++i)
        {
            Piece msg = (Piece) msgs.get(i);

            if (msg.getPieceType() == 1)
            {
                // Sent notes get neither a rebuilt transfer nor a local contact.
                sentNotes.add(0, msg);
            }
            else if (msg.getPieceType() == 2)
            {

                if (msg.getContentType() == 2)
                {
                    FileTransferTask item = (FileTransferTask) msg;

                    // 未完成的文件重新建立传输
                    if (item.getState() != 8)
                    {
                        File file = new File(item.getOutputPath());
                        // A new session is opened from the saved user id, output file name, size,
                        // chunk size and attachment id; the piece becomes its callback and its
                        // state goes back to 0 as for a new download.
                        FileSession handler = FileSession.open(item.getUserId(), file.getName(),
                                item.getMapSize(), item.getChunkSize(), item.getAttachmentId());

                        handler.setCallback((HandleEvents) item);

                        item.setHandler(handler);
                        item.setChunkCount(handler.getChunkCount());
                        item.setState(0);
                    }
                }

                collectedNotes.add(0, msg);

                // Placeholder contacts are restored only for pieceType 2 messages.
                addContactFor(msg);
            }
        }
    }

    /**
     * Marks the note with this id (getPieceId) as read: its unread count goes back to 0. Notes
     * not in either list are ignored.
     */
    public final void markPieceRead(long noteId)
    {
        // sentNotes is checked first and the method returns at the first match, so only one note
        // is reset.
        ArrayList[] lists = { sentNotes, collectedNotes };
        for (int l = 0; l < lists.length; ++l)
        {
            for (int i = 0; i < lists[l].size(); ++i)
            {
                Piece msg = (Piece) lists[l].get(i);
                if (msg.getPieceId() == noteId)
                {
                    msg.resetUnreadCount();
                    return;
                }
            }
        }
    }

    /**
     * Returns a new list holding the same Piece objects, so callers can change the list without
     * touching sentNotes, but changes to a piece are shared.
     */
    public final List getSentNotes()
    {
        ArrayList temp = new ArrayList();

        for (int i = 0; i < sentNotes.size(); ++i)
        {
            temp.add((Piece) sentNotes.get(i));
        }

        return temp;
    }

    /**
     * Same shallow copy as getSentNotes, taken from collectedNotes.
     */
    public final List getCollectedNotes()
    {
        ArrayList temp = new ArrayList();

        for (int i = 0; i < collectedNotes.size(); ++i)
        {
            temp.add((Piece) collectedNotes.get(i));
        }

        return temp;
    }

    /**
     * EngineListener.onContactReady
     */
    @Override
    public final void onContactReady(long userId)
    {
        // The ready user id is not used; any finished contact refresh only triggers
        // onProgressUpdate.
        if (listener != null)
        {
            listener.onProgressUpdate();
        }
    }
}
