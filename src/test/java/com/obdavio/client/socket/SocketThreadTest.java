/*
 * Drives a SocketThread and the ServiceHub against a ServerSocket that the test itself accepts on,
 * reading each request off the accepted socket and writing replies back. setUp opens the server
 * and sets up the hub again with the shared wakeLock Recorder as its HubConfig. The connect helper
 * makes the thread, accepts its connection and waits for onConnected. The read and answer helpers
 * move one message each way. Each test then checks the latches and counters of Recorders that
 * collect the callbacks. tearDown closes the hub, the thread, the peer and the server, in that
 * order.
 */
package com.obdavio.client.socket;

import static org.junit.Assert.*;

import com.b.tracking.HubConfig;
import com.b.tracking.ServiceHub;
import com.client.tracking.request.Session;
import com.client.tracking.request.state.StatusFlags;
import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionListener;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The socket engine against a server on a loopback port that this test runs: requests leave with
 * a running id, a reply reaches its listener once, and unanswered requests end in onTimeout.
 */
public class SocketThreadTest
{
    /** Counts every callback of a connection and of its transactions. */
    static final class Recorder implements SocketListener, TransactionListener, HubConfig
    {
        /**
         * Each latch counts down from one, so an await returns true after the first matching
         * callback; later callbacks only move the counters below.
         */
        final CountDownLatch connected = new CountDownLatch(1);
        final CountDownLatch answered = new CountDownLatch(1);
        final CountDownLatch timedOut = new CountDownLatch(1);
        final CountDownLatch gone = new CountDownLatch(1);
        final AtomicInteger responses = new AtomicInteger(), queued = new AtomicInteger(),
                timeouts = new AtomicInteger(), disconnects = new AtomicInteger();
        /**
         * Set by open and cleared by release; volatile because the test thread reads it after
         * callbacks that may run on the socket's own threads.
         */
        volatile boolean awake;
        /**
         * The transaction of the latest onResponse, kept so the test can inspect the response it
         * carries.
         */
        volatile Transaction last;

        public void onConnected() { connected.countDown(); }
        public void onConnectFailed() { }
        public void onDisconnected() { disconnects.incrementAndGet(); gone.countDown(); }
        public void onWrite(int count) { }
        public void onResponse(Transaction t) { last = t; responses.incrementAndGet(); answered.countDown(); }
        public void onQueued(Transaction t) { queued.incrementAndGet(); }
        public void onTimeout(Transaction t) { timeouts.incrementAndGet(); timedOut.countDown(); }
        public void open() { awake = true; }
        public boolean isReady() { return awake; }
        public void release() { awake = false; }
    }

    private ServerSocket server;
    private Socket peer;
    private SocketThread thread;
    private ServiceHub hub;
    /**
     * Handed to ServiceHub.init as its HubConfig; the tests read whether the hub left it open
     * through isReady.
     */
    private final Recorder wakeLock = new Recorder();

    @Before
    public void setUp() throws IOException
    {
        // Port 0 lets the system pick a free port, and the backlog of 1 is enough because each
        // test accepts a single connection.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Replaces the hub (and the TransactionManager's static client) that an earlier test left.
        hub = ServiceHub.init(new Session(1L, new byte[0], new byte[0], new StatusFlags()), null, wakeLock);
    }

    @After
    public void tearDown() throws IOException
    {
        hub.closeConnection();
        if (thread != null) { thread.clearListener(); thread.disconnect(); }
        if (peer != null) peer.close();
        server.close();
    }

    /**
     * accept blocks until the thread's connection arrives; the 5-second await turns a missing
     * onConnected into a failure rather than a hang.
     */
    private SocketThread connect(Recorder listener) throws Exception
    {
        thread = new SocketThread(listener);
        thread.connect("127.0.0.1", server.getLocalPort());
        peer = server.accept();
        assertTrue(listener.connected.await(5, TimeUnit.SECONDS));
        assertTrue(thread.isConnected());
        return thread;
    }

    /**
     * Adds no value of type 4, so the id the server finds under type 4 must have been added by the
     * transaction layer.
     */
    private static MultiByteTag request()
    {
        MultiByteTag request = new MultiByteTag((byte) 0x10);
        request.add(new Value((byte) 13, 3L));
        return request;
    }

    /** One message off the wire: code byte, values up to a zero type byte, then the Decoder. */
    private static Batch read(Socket from) throws IOException
    {
        DataInputStream in = new DataInputStream(from.getInputStream());
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The first byte is the message code and is copied unchanged.
        bytes.write(in.readUnsignedByte());
        // Values follow until a zero type byte; each one is a type byte and a length byte, plus a
        // high length byte when the type is 0xff.
        for (int type; (type = in.readUnsignedByte()) != 0;)
        {
            int length = in.readUnsignedByte(), high = type == 0xff ? in.readUnsignedByte() : 0;
            // Shift binds tighter than or, so length 0x58 with high 0x02 gives 0x258, which is 600
            // payload bytes.
            byte[] payload = new byte[length | high << 8];
            in.readFully(payload);
            // The bytes are written back exactly as read, so the Decoder sees the same framing as
            // the wire.
            bytes.write(type);
            bytes.write(length);
            if (type == 0xff) bytes.write(high);
            bytes.write(payload);
        }
        // The zero type byte that ended the loop was consumed there, so it is written back to
        // close the message for the Decoder.
        bytes.write(0);
        return new Decoder().decode(bytes.toByteArray());
    }

    private static void answer(Socket to, Batch request) throws IOException
    {
        OutputStream out = to.getOutputStream();
        // Builds a reply with code 0x80 from the request; the test below finds the request's
        // type-4 id on it.
        out.write(new SingleByteTag((MultiByteTag) request, (byte) 0x80).toBytes());
        out.flush();
    }

    @Test
    public void requestsCarryRunningIdsAndEachReplyIsDeliveredOnce() throws Exception
    {
        SocketThread socket = connect(new Recorder());
        Recorder first = new Recorder(), second = new Recorder();
        // Two transactions on one receive thread; sending them opens the wake lock, which is
        // checked next.
        socket.getReceiveThread().createTransaction(request(), first).send();
        socket.getReceiveThread().createTransaction(request(), second).send();
        assertTrue(wakeLock.isReady());

        Batch one = read(peer), two = read(peer);
        long id = one.getHeader((byte) 4).getLong();
        // Ids run on, so the second request carries the first id plus one.
        assertEquals(id + 1, two.getHeader((byte) 4).getLong());

        // The first request is answered twice, yet its listener must count a single response.
        answer(peer, one);
        answer(peer, one);
        answer(peer, two);
        // The reply to the second request is written after both replies to the first, so waiting
        // for it gives the duplicate time to arrive.
        assertTrue(second.answered.await(5, TimeUnit.SECONDS));
        assertEquals(1, first.responses.get());
        assertEquals(0, first.timeouts.get() + first.queued.get());
        assertEquals((byte) 0x80, first.last.getResponse().getCode());
        assertEquals(id, first.last.getResponse().getHeader((byte) 4).getLong());
        // Once every pending request has its reply, the hub has released the wake lock.
        assertFalse(wakeLock.isReady());
    }

    @Test
    public void requestWithoutConnectionIsQueued()
    {
        Recorder listener = new Recorder();
        // With no connection, the hub reports the request through onQueued once, with neither a
        // response nor a timeout.
        hub.sendRequest(request(), listener).send();
        assertEquals(1, listener.queued.get());
        assertEquals(0, listener.responses.get() + listener.timeouts.get());
    }

    @Test
    public void unansweredRequestTimesOutWhenTheServerCloses() throws Exception
    {
        Recorder connection = new Recorder(), listener = new Recorder();
        SocketThread socket = connect(connection);
        socket.getReceiveThread().createTransaction(request(), listener).send();
        read(peer);
        // While the connection stays open, the request is not timed out within 300 ms.
        assertFalse(listener.timedOut.await(300, TimeUnit.MILLISECONDS));

        // A closed stream ends the connection, and the manager's shutdown times out what is pending.
        peer.close();
        assertTrue(listener.timedOut.await(5, TimeUnit.SECONDS));
        assertEquals(1, listener.timeouts.get());
        assertEquals(0, listener.responses.get());
        assertTrue(connection.gone.await(5, TimeUnit.SECONDS));
        assertFalse(socket.isConnected());
        // The pause gives a second onDisconnected time to arrive, so the count shows there is only
        // one.
        Thread.sleep(100);
        assertEquals(1, connection.disconnects.get());
    }

    @Test
    public void serviceHubConnectsAndSends() throws Exception
    {
        Recorder connection = new Recorder(), listener = new Recorder();
        hub.connect("127.0.0.1", server.getLocalPort(), connection);
        peer = server.accept();
        assertTrue(connection.connected.await(5, TimeUnit.SECONDS));
        assertTrue(hub.isReady());

        hub.sendRequest(request(), listener).send();
        Batch request = read(peer);
        // The id of type 4 is added on the hub's path as well.
        assertNotNull(request.getHeader((byte) 4));
        answer(peer, request);
        assertTrue(listener.answered.await(5, TimeUnit.SECONDS));

        // closeConnection drops the listener first, so no onDisconnected follows.
        hub.closeConnection();
        // The pause gives a late onDisconnected time to arrive before the count is checked.
        Thread.sleep(100);
        assertEquals(0, connection.disconnects.get());
    }
}
