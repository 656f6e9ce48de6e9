package com.client.tracking.request;

import com.b.a.transfer.Converter;
import com.b.a.transfer.FileSession;
import com.b.a.transfer.FileTransfer;
import com.b.a.transfer.HandleEvents;
import com.b.a.transfer.Node;
import com.b.a.transfer.PeerEvents;
import com.b.a.transfer.RemoteSession;
import com.b.a.transfer.StageCallback;
import com.b.a.transfer.Transfer;
import com.b.a.transfer.TransferListener;
import com.b.tracking.DataSink;
import com.b.tracking.HubConfig;
import com.b.tracking.ServiceHub;
import com.client.app.request.contact.FetionBuddy;
import com.client.tracking.request.state.StatusFlags;
import com.obdavio.client.socket.SocketListener;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.function.Consumer;

/**
 * A second user's client for chat tests, of the protocol classes alone. ServiceHub is a process-wide
 * singleton, so the test loads this class in a class loader of its own (AppHost.peer): what it
 * receives goes to the events queue as "text:...", "kiss:...", "card:user:name", "location:lat,lon:address"
 * (millionths of a degree), "video:name:size"
 * (then, downloaded as the app's VideoMessage does, "videopicture:" and "videobytes:" + Base64 of
 * the picture and of the file), "file:name:Base64 of its bytes" (downloaded chunk by chunk as the
 * app's FileMessage does), "image:" and "scratch:" with the Base64 of the picture's bytes (fetched
 * by token as the app's ImageMessage does: chunk by chunk with requestChunk), "voice:" with the Base64
 * of a voice's AMR (fetched as the app's AudioMessage does), "emoticon:" + the
 * upper-case hex of an emoticon's digest; the commands it takes
 * are "text:...", "session text:..." (sent as to a stranger, in a session), "read" (a read receipt for the last text received), "typing", "send file:PATH"
 * (uploaded in chunks as the app's FileMessage sends one), "send image:PATH" and "send scratch:PATH" (a picture or
 * a scratch card, sent as the app's ImageMessage sends one: the file itself as its thumbnail, then its pieces;
 * "send group image:ID:PATH" sends a picture so to the group),
 * "location:lat,lon:address", "profile:NAME:MOOD"
 * (its own card; "profile set" when stored) and "card?" (the peer's card: "profile:NAME|NICKNAME|MOOD|PROVINCE|CITY|GENDER|BIRTHDAY"). In groups
 * (method 0x53, push 0x54) it reports "group:ID:text:..." for a group's text and "group:ID:removed:IDS"
 * when members leave or are removed. "ask buddy:WORDS" sends the user a buddy request (method 0x01/105);
 * the user's buddy request to it comes as "buddy request:WORDS", and "accept buddy" accepts it ("accepted");
 * "buddies" asks for its buddies by request (0x01/96) and reports "buddies:ID,ID...".
 * The user's ask to share phone numbers comes as "number asked"; "share number" agrees ("shared").
 * "note:TEXT" throws a text note on the notes board (then "noted:ID"), "pick" picks one up
 * ("picked:SENDER:TEXT", then for a picture "image:" as above), and
 * a greeting pushed to it (a reply to its note) comes as "hi:TEXT".
 */
public final class ChatPeer implements Consumer<String>, TransferListener
{
    private final Node node;
    private final long peer;
    private final BlockingQueue<String> events;
    private ServiceHub hub;
    private volatile byte[] lastToken;

    public ChatPeer(long accountId, byte[] password, byte[] token, String host, int port, final long peer,
            BlockingQueue<String> events)
    {
        this.events = events;
        this.peer = peer;
        this.node = new Node(peer, this);
        final Sink sink = new Sink()
        {
            public void recordDetailedEvent(long a, long b, String n, String v, String d) { ChatPeer.this.events.add("hi:" + d); }
            // greetings from a search, a location or a shake carry no words to the sink
            public void recordSpan(long a, long b, String n, String v) { ChatPeer.this.events.add("hi from location:" + n); }
            public void recordEvent(long a, long b, String n, String v) { ChatPeer.this.events.add("hi from search:" + n); }
            public void recordMetric(long a, long b, String n, String v) { ChatPeer.this.events.add("hi from shake:" + n); }
            public void recordFlag(long id, String words, String number, boolean buddies) { ChatPeer.this.events.add("buddy request:" + words); }
            public void recordDuration(long id) { ChatPeer.this.events.add("number asked"); }
        };
        hub = hub(accountId, password, token, sink);
        hub.setChatLookup(new Converter()
        {
            public Object convert(Long id) { return id.longValue() == peer ? node : null; }
        });
        final java.util.Map<Long, com.b.a.transfer.Group> groups = new java.util.concurrent.ConcurrentHashMap<Long, com.b.a.transfer.Group>();
        hub.setGroupLookup(new Converter()
        {
            public Object convert(Long id) { return groups.computeIfAbsent(id, g -> new com.b.a.transfer.Group(g, groupObserver(g))); }
        });
        Node.setDispatcher(hub);
        hub.connect(host, port, new SocketListener()
        {
            public void onConnected()
            {
                hub.resetClient();
                new Thread(() -> {
                    try { if (sink.flushed.await(10, java.util.concurrent.TimeUnit.SECONDS)) ChatPeer.this.events.add("logon"); }
                    catch (InterruptedException e) { }
                }).start();
            }
            public void onConnectFailed() { }
            public void onDisconnected() { }
            public void onWrite(int count) { }
        });
    }

    /** A hub for the account's session, with the version and session range the peers log on with. */
    public static ServiceHub hub(long accountId, byte[] password, byte[] token, Sink sink)
    {
        ServiceHub hub = ServiceHub.init(new Session(accountId, password, token, new StatusFlags()), sink, new HubConfig()
        {
            public void open() { }
            public boolean isReady() { return true; }
            public void release() { }
        });
        hub.setAppKey("android_2.2.0002");
        hub.setSessionStart(100001L);
        hub.setSessionEnd(189L);
        return hub;
    }

    public void accept(String command)
    {
        if (command.startsWith("text:"))
            node.newSession(command.substring(5), null).sendText();
        else if (command.startsWith("session text:"))
            node.newSession(command.substring(13), null).sendTextInSession();
        else if (command.equals("read"))
            node.sendReadReceipt(lastToken);
        else if (command.equals("typing"))
            node.sendTyping();
        else if (command.startsWith("send file:"))
            upload(new java.io.File(command.substring(10)));
        else if (command.startsWith("send image:") || command.startsWith("send scratch:"))
            send(peer, new java.io.File(command.substring(command.indexOf(':') + 1)), command.startsWith("send scratch:"));
        else if (command.startsWith("send group image:"))
            send(Long.parseLong(command.split(":")[1]), new java.io.File(command.substring(command.indexOf(':', 17) + 1)), false);
        else if (command.startsWith("ask buddy:"))
            contacts.requestWithName(peer, command.substring(10));
        else if (command.equals("buddies"))
            contacts.requestList();
        else if (command.equals("accept buddy"))
        {
            // as the app's KeyHandler accepts the user's buddy request (0x01/0x11)
            com.client.app.request.contact.SessionRequest.setDispatcher(hub);
            new com.client.app.request.contact.SessionRequest()
            {
                public void onResult(byte op) { events.add("accepted"); }
                public void onError(byte op) { events.add("accept failed"); }
            }.sendUpdate(peer);
        }
        else if (command.equals("share number"))
        {
            // agrees to the user's ask to share phone numbers (0x01/0x14)
            com.client.app.request.contact.SessionRequest.setDispatcher(hub);
            new com.client.app.request.contact.SessionRequest()
            {
                public void onResult(byte op) { events.add("shared"); }
                public void onError(byte op) { events.add("share failed"); }
            }.sendClose(peer);
        }
        else if (command.startsWith("profile:"))
        {
            // "profile:NAME:MOOD[:GENDER:PROVINCE:CITY]": the peer's own card, sent as the app's SelfContact sends it
            String[] f = command.substring(8).split(":");
            com.app.tracking.request.entity.VisitingCard card = new com.app.tracking.request.entity.VisitingCard();
            card.setName(f[0]);
            card.setMood(f[1]);
            if (f.length > 2)
            {
                card.setGender(f[2]);
                card.setProvince(f[3]);
                card.setCity(f[4]);
            }
            com.b.a.request.MessageSender.setDispatcher(hub);
            new com.b.a.request.MessageSender(new com.obdavio.client.request.listener.ServerListener()
            {
                public void onCardSaved() { events.add("profile set"); }
                public void onCardRefused() { events.add("profile refused"); }
            }).sendMessage(card);
        }
        else if (command.equals("card?"))
        {
            // the card of the user chatted with, as the server holds it: "profile:NAME|NICKNAME|MOOD|PROVINCE|CITY|GENDER|BIRTHDAY"
            com.b.a.request.ReportRequest request = new com.b.a.request.ReportRequest();
            request.setCallback(new com.obdavio.client.request.listener.TimeListener()
            {
                public void onCard(long id, com.app.tracking.request.entity.VisitingCard c)
                {
                    events.add(c == null ? "profile:none" : "profile:" + c.getName() + "|" + c.getNickName() + "|" + c.getMood() + "|" + c.getProvince() + "|" + c.getCity() + "|" + c.getGender() + "|" + c.getBirthday());
                }
                public void onCardFailed() { events.add("profile:failed"); }
            });
            request.requestRange(peer, 0, 0);
        }
        else if (command.startsWith("note:"))
            new com.b.a.request.SyncCallback()
            {
                public void onNumber(byte kind, long value) { events.add("noted:" + value); }
                public void onText(byte kind, String text) { events.add("note failed:" + text); }
            }.sendName(command.substring(5));
        else if (command.equals("pick"))
            new com.b.a.request.SyncCallback()
            {
                public void onNumber(byte kind, long value)
                {
                    com.protocol.client.request.note.NoteInfo note = getEntry();
                    events.add("picked:" + note.getName() + ":" + note.getNoteMessage());
                    if (note.getNoteType() == 2) fetch("image:", note.getNoteImage());
                }
                public void onText(byte kind, String text) { events.add("pick failed:" + text); }
            }.refresh();
        else if (command.startsWith("nearby:") || command.startsWith("shake:"))
        {
            // "nearby:LAT,LON" in degrees: shares the position as the app's LocationTask encodes it and
            // reports the users near it, "nearby:NAME,NAME"; "shake:LAT,LON" shakes there and reports
            // the users found, "shake:NAME,NAME"
            final String kind = command.substring(0, command.indexOf(':'));
            String[] ll = command.substring(kind.length() + 1).split(",");
            com.chat.sdk.request.location.ClientLocation at = new com.chat.sdk.request.location.ClientLocation();
            at.setLatitude((long) ((90D - Double.parseDouble(ll[0])) * 1000000D));
            at.setLongitude((long) ((180D - Double.parseDouble(ll[1])) * 1000000D));
            final com.b.a.request.ServiceClient social = new com.b.a.request.ServiceClient();
            social.setListener(new com.obdavio.client.request.listener.StatusListener()
            {
                public void onCommandDone(byte code) { if (code == 4) social.requestOpen(); }
                public void onCommandFailed(byte code) { events.add(kind + " failed"); }
                public void onList(boolean more, java.util.List users)
                {
                    onHandles((com.app.tracking.request.entity.UserInfo4Interaction[]) users.toArray(new com.app.tracking.request.entity.UserInfo4Interaction[0]));
                }
                public void onHandles(com.app.tracking.request.entity.UserInfo4Interaction[] users)
                {
                    StringBuilder names = new StringBuilder();
                    for (com.app.tracking.request.entity.UserInfo4Interaction u : users)
                        if (u.getUserId() > 0) names.append(names.length() == 0 ? "" : ",").append(u.getName());
                    events.add(kind + ":" + names);
                }
            });
            social.setConfig(at);
            if (kind.equals("shake")) social.requestEntries();
            else social.requestConfig();
        }
        else if (command.startsWith("location:"))
        {
            // "location:LAT,LON:ADDRESS", coordinates in millionths of a degree, as the app sends them
            String[] place = command.substring(9).split(":", 2);
            String[] ll = place[0].split(",");
            node.newSession(place[1], null).sendLocation(Long.parseLong(ll[0]), Long.parseLong(ll[1]), place[1]);
        }
    }

    /** Contact requests (method 0x01) of this client; a list of buddies is reported. */
    private final com.client.app.request.contact.AbstractMatchClient contacts = new com.client.app.request.contact.AbstractMatchClient()
    {
        public void onMessage(byte type, String message) { }
        public void onResults(java.util.LinkedList results) { }
        public void onItem(com.client.app.request.contact.FetionBuddy item) { }
        public void onList(byte type, java.util.LinkedList results)
        {
            if (type != 96) return;
            StringBuilder ids = new StringBuilder();
            for (Object b : results) ids.append(ids.length() == 0 ? "" : ",").append(((com.client.app.request.contact.FetionBuddy) b).getUserId());
            events.add("buddies:" + ids);
        }
    };

    /** A group's observer that reports its texts and removed members; the rest it ignores. */
    private com.b.a.transfer.TransferObserver groupObserver(final long group)
    {
        return (com.b.a.transfer.TransferObserver) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] { com.b.a.transfer.TransferObserver.class }, (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class)
                        return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? (Object) System.identityHashCode(proxy) : "group " + group;
                    if (method.getName().equals("onTextReceived"))
                        events.add("group:" + group + ":text:" + ((RemoteSession) args[0]).getContent());
                    else if (method.getName().equals("onMembersRemoved"))
                        events.add("group:" + group + ":removed:" + args[0]);
                    return null;
                });
    }

    public void onTextReceived(RemoteSession s)
    {
        lastToken = s.getToken();
        events.add("text:" + s.getContent());
    }

    public void onKissReceived(RemoteSession s) { events.add("kiss:" + s.getContent()); }
    public void onCardReceived(RemoteSession s, long userId, String name, String key) { events.add("card:" + userId + ":" + name); }
    public void onLocationReceived(RemoteSession s, long latitude, long longitude) { events.add("location:" + latitude + "," + longitude + ":" + (s.getContent() == null ? "" : s.getContent())); }
    public void onEmoticonReceived(RemoteSession s, byte[] data)
    {
        StringBuilder hex = new StringBuilder();
        for (byte b : data) hex.append(String.format("%02X", b & 0xff));
        events.add("emoticon:" + hex);
    }
    public void onCommand(RemoteSession s, String label) { }
    public void onFileAttached(RemoteSession s, FileTransfer t) { download(t); }
    public void onVideoAttached(RemoteSession s, FileTransfer t) { }
    public void onImageAttached(RemoteSession s, FileSession f, boolean scratch) { fetch(scratch ? "scratch:" : "image:", f); }
    public void onAudioAttached(RemoteSession s, Transfer t) { listen(t); }
    public void onFileReceived(FileTransfer t) { download(t); }
    public void onVideoReceived(final FileTransfer t)
    {
        events.add("video:" + t.getFileName() + ":" + t.getFileSize());
        final int chunks = t.getChunkCount();
        final java.io.ByteArrayOutputStream file = new java.io.ByteArrayOutputStream();
        // as VideoMessage: the picture first (requestSync), then chunk 0 on, each asking for the next
        t.setCallback(new Quiet()
        {
            public void onData(byte[] data)
            {
                events.add("videopicture:" + java.util.Base64.getEncoder().encodeToString(data));
                t.requestChunk(0);
            }
            public void onFetchFailed() { events.add("videoend"); }
            public void onChunk(FileTransfer s, int index, byte[] data)
            {
                file.write(data, 0, data.length);
                if (index + 1 < chunks) s.requestChunk(index + 1);
                else events.add("videobytes:" + java.util.Base64.getEncoder().encodeToString(file.toByteArray()));
            }
        });
        t.requestSync();
    }
    public void onImageReceived(FileSession s) { fetch("image:", s); }
    public void onScratchReceived(FileSession s) { fetch("scratch:", s); }
    public void onAudioReceived(Transfer t) { listen(t); }

    /** Fetches a received voice's chunks as the app's AudioMessage does and reports them whole. */
    private void listen(Transfer t)
    {
        final java.io.ByteArrayOutputStream voice = new java.io.ByteArrayOutputStream();
        t.setListener(new com.b.a.transfer.ProgressListener()
        {
            public void onProgress(long position, byte[] data) { voice.write(data, 0, data.length); }
            public void onDone() { events.add("voice:" + java.util.Base64.getEncoder().encodeToString(voice.toByteArray())); }
        });
    }

    /** Fetches a received file's chunks in order from the first, as FileMessage.clearChunks/onChunk do. */
    private void download(final FileTransfer t)
    {
        final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        t.setCallback(new Quiet()
        {
            public void onChunk(FileTransfer session, int index, byte[] data)
            {
                bytes.write(data, 0, data.length);
                if (index + 1 < session.getChunkCount())
                    session.requestChunk(index + 1);
                else
                    events.add("file:" + t.getFileName() + ":" + java.util.Base64.getEncoder().encodeToString(bytes.toByteArray()));
            }
            public void onFetchFailed() { events.add("file failed:" + t.getFileName()); }
        });
        t.requestChunk(0);
    }

    private void upload(final java.io.File file)
    {
        final class Sender extends Quiet
        {
            FileTransfer t;
            public void onFileOpened(FileTransfer session) { t.mapFile(file); t.sendChunk(0); }
            public void onFileChunkStored(int index) { if (index + 1 < t.getChunkCount()) t.sendChunk(index + 1); }
        }
        Sender sender = new Sender();
        sender.t = FileTransfer.create(peer, sender);
        sender.t.upload(file.getName(), (int) file.length(), false);
    }

    /** Sends a picture or a scratch card as ImageMessage does: opened, the thumbnail stored, then the pieces. */
    private void send(long to, java.io.File file, boolean scratch)
    {
        final class Sender extends Quiet
        {
            FileSession s;
            byte[] bytes;
            public void onPictureOpened(FileSession session) { s.sendPayload(bytes); }
            public void onPayloadStored() { s.setData(bytes); s.sendChunk(0); }
            public void onPictureChunkStored(int index) { if (index + 1 < s.getChunkCount()) s.sendChunk(index + 1); }
        }
        Sender sender = new Sender();
        try { sender.bytes = java.nio.file.Files.readAllBytes(file.toPath()); }
        catch (java.io.IOException e) { throw new IllegalStateException(e); }
        sender.s = FileSession.openWithHandler(to, sender);
        if (scratch) sender.s.uploadScratch(file.getName(), sender.bytes.length);
        else sender.s.upload(file.getName(), sender.bytes.length);
    }

    /** Downloads a received picture's chunks one after the other and reports the whole picture. */
    private void fetch(final String kind, final FileSession f)
    {
        final byte[] picture = new byte[f.getFileSize()];
        f.setCallback(new Quiet()
        {
            public void onChunk(FileSession session, int index, byte[] data)
            {
                System.arraycopy(data, 0, picture, index * f.getChunkSize(), data.length);
                if (index + 1 < f.getChunkCount()) session.requestChunk(index + 1);
                else events.add(kind + java.util.Base64.getEncoder().encodeToString(picture));
            }
            public void onFetchFailed() { events.add(kind + "failed"); }
        });
        f.requestChunk(0);
    }

    /** The callbacks of a send and of a file's or a picture's transfer, each doing nothing: a caller overrides those it needs. */
    public static class Quiet implements StageCallback, PeerEvents, HandleEvents
    {
        public void onSendSucceeded() { }
        public void onSendFailed() { }
        public void onPrepareSend() { }
        public void onSendWaiting() { }
        public void onSendRejected() { }
        public void onFileOpened(FileTransfer session) { }
        public void onFileRefused(FileTransfer session) { }
        public void onFileChunkStored(int index) { }
        public void onFileChunkFailed(int index) { }
        public void onPictureOpened(FileSession session) { }
        public void onPictureRefused(FileSession session) { }
        public void onPictureChunkStored(int index) { }
        public void onPictureChunkFailed(int index) { }
        public void onChunk(FileTransfer session, int index, byte[] data) { }
        public void onChunk(FileSession session, int index, byte[] data) { }
        public void onData(byte[] data) { }
        public void onPayloadStored() { }
        public void onPayloadFailed() { }
        public void onUploadDone() { }
        public void onUnanswered() { }
        public void onFetchFailed() { }
    }

    /** Hears what the server tells a client; flushed counts down when the logon is done. */
    public static class Sink extends DataSink
    {
        public final CountDownLatch flushed = new CountDownLatch(1);

        public void onLogonOk() { flushed.countDown(); }
        public void onLogonFailed() { }
        public void onNeedToRegister() { }
        public void refreshDisturbFailed() { }
        public void onSyncCommitted() { }
        public void onSyncCommitFailed() { }
        public void onForceMatch() { }
        public void onReceiveMsgCommitFailed() { }
        public void onLogonVisibleCommitted() { }
        public void onLogonVisibleCommitFailed() { }
        public void refreshDisturb() { }
        public void onReceiveMsgCommitted() { }
        public void recordSpan(long a, long b, String n, String v) { }
        public void recordEvent(long a, long b, String n, String v) { }
        public void recordStatus(long id, String n, long a, long b, long c) { }
        public void recordMetric(long a, long b, String n, String v) { }
        public void recordFlag(long id, String n, String v, boolean f) { }
        public void recordBlob(long id, String n, byte[] d) { }
        public void recordMarker(long v) { }
        public void recordMark(long v) { }
        public void recordAnchor(long v) { }
        public void recordTick(long v) { }
        public void onSettingCommitted(byte v) { }
        public void onSettingCommitFailed(byte v) { }
        public void recordLong(long v) { }
        public void recordCount(long v) { }
        public void recordDuration(long v) { }
        public void recordLongPair(long a, long b) { }
        public void recordBytes(long id, byte[] d) { }
        public void recordBytesWithLength(long id, byte[] d, long l) { }
        public void recordText(String t) { }
        public void recordGroup(long id, List i, String n) { }
        public void recordAll(List i) { }
        public void recordTimedEvent(long a, long b, long c, String n) { }
        public void recordList(long id, List i, String n) { }
        public void recordSequence(List i) { }
        public void recordDetailedEvent(long a, long b, String n, String v, String d) { }
        public void recordPayload(FetionBuddy b) { }
        public void recordBatch(List i) { }
    }
}
