package com.obvalin.felio;

import com.b.a.transfer.RemoteSession;
import com.b.tracking.ServiceHub;
import com.client.tracking.request.ChatPeer;
import com.obdavio.client.socket.SocketListener;
import com.obvalin.feiliao.datastruct.Credentials;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Another user, a second client made of the project's own protocol classes (as ChatPeer): it
 * logs on to the stand-in and sends text messages. ServiceHub is one per process, so a peer talks
 * before the app's own client logs on; the server keeps its messages until the app takes them.
 */
final class Peer
{
    /** Logs on as the registered user, sends each text to the receiver and logs off. */
    static void say(Credentials from, long to, String... texts) throws Exception
    {
        ServiceHub hub = logOn(from);
        for (String text : texts)
        {
            final CountDownLatch sent = new CountDownLatch(1);
            RemoteSession.create(to, text, new ChatPeer.Quiet()
            {
                public void onSendWaiting() { sent.countDown(); }
            }).sendText();
            if (!sent.await(10, TimeUnit.SECONDS)) throw new AssertionError("peer message");
        }
        hub.closeConnection();
    }

    private static ServiceHub logOn(Credentials from) throws Exception
    {
        final ChatPeer.Sink sink = new ChatPeer.Sink();
        final ServiceHub hub = ChatPeer.hub(from.getAccountId(), from.getPassword(), from.getToken(), sink);
        hub.connect("127.0.0.1", AppHost.server().getSocketPort(), new SocketListener()
        {
            public void onConnected() { hub.resetClient(); }
            public void onConnectFailed() { }
            public void onDisconnected() { }
            public void onWrite(int count) { }
        });
        if (!sink.flushed.await(10, TimeUnit.SECONDS)) throw new AssertionError("peer logon");
        return hub;
    }
}
