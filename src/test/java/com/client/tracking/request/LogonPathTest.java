package com.client.tracking.request;

import static org.junit.Assert.*;

import com.b.tracking.DataSink;
import com.b.tracking.HubConfig;
import com.b.tracking.ServiceHub;
import com.client.app.request.contact.BuddyOperations;
import com.client.app.request.contact.ContactInfoForAdd;
import com.client.app.request.contact.FeiliaoBuddy;
import com.client.app.request.contact.FetionBuddy;
import com.client.tracking.request.state.StatusFlags;
import com.obdavio.client.socket.SocketListener;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;
import com.obvalin.feiliao.datastruct.Credentials;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

/**
 * The protocol library's logon path against the stand-in server: register over HTTP as the app
 * does, fetch the nav, log on over the main socket, use the buddy list; a wrong password ends in
 * DataSink.reset().
 */
public class LogonPathTest
{
    private static final long MOBILE = 13800138000L;

    private StandInServer server;
    private ServiceHub hub;

    @Before
    public void setUp() throws Exception
    {
        server = StandInServer.start(0, 0);
    }

    @After
    public void tearDown()
    {
        if (hub != null) hub.closeConnection();
        server.stop();
    }

    @Test
    public void registersLogsOnAndKeepsBuddies() throws Exception
    {
        String domain = get("cap/getdomain").getHeader((byte) 1).getString();
        assertEquals(-128, get("cap/getsms?cver=android_2.2.0002&no=" + b64v(MOBILE) + "&oem=100001").getTagByte());
        String code = server.getSmsCode(MOBILE); // the user reads the SMS
        String p = b64(MessageDigest.getInstance("SHA-1").digest((domain + ":" + code).getBytes("UTF-8")));
        assertEquals(-128, get("cap/chksms?cver=android_2.2.0002&p=" + p + "&no=" + b64v(MOBILE)).getTagByte());
        SingleByteTag reg = get("cap/regsms?cver=android_2.2.0002&p=" + p + "&n=" + b64(utf8("alice"))
                + "&no=" + b64v(MOBILE) + "&oem=100001&v=1&nn=" + b64(utf8("Alice")));
        assertEquals(-128, reg.getTagByte());
        Credentials c = new Credentials(reg.getHeader((byte) 1).getLong(), reg.getHeader((byte) 8).getBytes(),
                reg.getHeader((byte) 7).getBytes());

        SingleByteTag nav = get("nav/nav?cver=android_2.2.0002&no=" + b64(utf8("alice")));
        String[] address = nav.getHeader((byte) 1).getString().split(":");

        Sink sink = logOn(c.getAccountId(), c.getPassword(), c.getToken(), address);
        assertTrue("logon", sink.flushed.await(10, TimeUnit.SECONDS));

        Buddies buddies = new Buddies();
        ContactInfoForAdd bob = new ContactInfoForAdd();
        bob.setUserId(4242L);
        bob.setMobileNo(13900139000L);
        bob.setName("Bob");
        buddies.sendContacts(Collections.singletonList(bob));
        buddies.requestBuddyList();
        assertTrue("buddy list", buddies.listed.await(10, TimeUnit.SECONDS));
        List list = buddies.getBuddies();
        assertEquals(1, list.size());
        assertEquals("Bob", ((FeiliaoBuddy) list.get(0)).getName());

        byte[] wrong = c.getPassword().clone();
        wrong[0] ^= 1;
        Sink refused = logOn(c.getAccountId(), wrong, c.getToken(), address);
        assertTrue("wrong password", refused.reset.await(10, TimeUnit.SECONDS));
        assertEquals(1, refused.flushed.getCount());
    }

    private Sink logOn(long accountId, byte[] password, byte[] token, String[] address)
    {
        Session session = new Session(accountId, password, token, new StatusFlags());
        Sink sink = new Sink();
        hub = ServiceHub.init(session, sink, new HubConfig()
        {
            public void open() { }
            public boolean isReady() { return true; }
            public void release() { }
        });
        hub.setAppKey("android_2.2.0002");
        hub.setSessionStart(100001L);
        hub.setSessionEnd(189L);
        hub.connect(address[0], Integer.parseInt(address[1]), new SocketListener()
        {
            public void onConnected() { hub.resetClient(); }
            public void onConnectFailed() { }
            public void onDisconnected() { }
            public void onWrite(int count) { }
        });
        return sink;
    }

    private SingleByteTag get(String path) throws Exception
    {
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getHttpPort() + "/" + path)
                .openConnection();
        assertEquals(200, http.getResponseCode());
        InputStream in = http.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int b; (b = in.read()) >= 0;) body.write(b);
        return (SingleByteTag) new Decoder().decode(Base64.getDecoder().decode(body.toString("US-ASCII").trim()));
    }

    private static String b64(byte[] b) { return Base64.getEncoder().encodeToString(b); }

    private static String b64v(long n) { return b64(new Value((byte) 1, n).getBytes()); }

    private static byte[] utf8(String s) { return new Value((byte) 1, s).getBytes(); }

    /** Records the logon outcome. */
    public static class Sink extends DataSink
    {
        public final CountDownLatch flushed = new CountDownLatch(1), committed = new CountDownLatch(1),
                reset = new CountDownLatch(1);

        public void flush() { flushed.countDown(); }
        public void commit() { committed.countDown(); }
        public void reset() { reset.countDown(); }
        public void open2() { }
        public void pause() { }
        public void rotate() { }
        public void finish() { }
        public void resume() { }
        public void sync() { }
        public void dispose() { }
        public void release2() { }
        public void close() { }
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
        public void recordByte(byte v) { }
        public void recordSmall(byte v) { }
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

    /** Counts down when the buddy list (13 = 80) arrives. */
    static final class Buddies extends BuddyOperations
    {
        final CountDownLatch listed = new CountDownLatch(1);

        public void onStatusOnly(byte opCode) { }
        public void onStatus(byte opCode) { if (opCode == 80) listed.countDown(); }
        public void onStatusChanged(byte opCode, byte state) { }
        public void onName(String name) { }
        public void onFlagReply(boolean update) { }
        public void onFlagUpdate(boolean flag) { }
        public void onGroups(List record) { }
        public void onFlagClear(boolean set) { }
        public void onSetResult(boolean msg) { }
        public void onSetFlag(boolean success) { }
    }
}
