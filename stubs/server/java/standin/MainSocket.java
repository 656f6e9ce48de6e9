// Stand-in for the app's server, which can't be had: the main socket, logon and pushes.
package standin;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;
import com.obvalin.feiliao.utils.misc.Md5Utils;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The main socket: a thread per connection reads messages by the codec's rules and answers each
 * request with a response that copies its headers 1-4. Does the logon session (method 0x02) itself
 * and hands every other family to its class once the connection has logged on; a request of no
 * family, or sent before logon, is answered 0x8f. Sends the pushes: those kept for an account wait
 * in its outbox until its client answers 0x80, and go out again at its next logon otherwise.
 */
final class MainSocket
{
    private static final byte OK = Wire.OK;
    private static final byte MUST_REGISTER = (byte) 0x90;
    private static final byte NOT_SERVED = Wire.NOT_SERVED;

    static final long KEEP_ALIVE_INTERVAL = 60000;
    static final long GROUP_MEMBER_LIMIT = 100;
    /** Free SMS messages the relay allows an account (logon reply 0x1a). */
    static final long SMS_QUOTA = 10;

    /** A request family (one class per concern). */
    interface Family
    {
        SingleByteTag answer(Connection c, MultiByteTag request, int sub);
    }

    /** A push on its way to an account. */
    static final class Pending
    {
        final MultiByteTag push;
        final Runnable onAck;
        final boolean kept;
        Connection sentOn;

        Pending(MultiByteTag push, Runnable onAck, boolean kept)
        {
            this.push = push;
            this.onAck = onAck;
            this.kept = kept;
        }
    }

    final Accounts accounts;
    final Operator operator;
    private final ServerSocket server;
    /** The logged-on connection of each account. */
    private final Map<Long, Connection> online = new HashMap<Long, Connection>();
    private final Set<Connection> connections = new HashSet<Connection>();
    private final Map<Integer, Family> families = new HashMap<Integer, Family>();
    final Contacts contacts;
    final Messages messages;
    final Groups groups;
    final Social social;
    final Robots robots;
    final Shop shop;

    MainSocket(int port, Accounts accounts, Operator operator) throws IOException
    {
        this.accounts = accounts;
        this.operator = operator;
        contacts = new Contacts(this);
        messages = new Messages(this);
        groups = new Groups(this);
        social = new Social(this);
        robots = new Robots(this);
        shop = new Shop(this);
        for (int code : new int[] { 0x01, 0x06, 0x0f, 0x10, 0x12, 0x1a }) families.put(code, contacts);
        for (int code : new int[] { 0x30, 0x31, 0x32, 0x34 }) families.put(code, robots);
        families.put(0x50, messages);
        families.put(0x52, messages);
        families.put(0x53, groups);
        for (int code : new int[] { 0x60, 0x61, 0x63, 0x64 }) families.put(code, social);
        families.put(0x65, shop);
        accounts.listener = contacts;
        server = Wire.listen(port);
        Thread acceptor = new Thread("stand-in main socket")
        {
            @Override
            public void run()
            {
                try
                {
                    while (true)
                    {
                        Socket s = server.accept();
                        Connection c = new Connection(s);
                        synchronized (connections)
                        {
                            connections.add(c);
                        }
                        Thread t = new Thread(c, "stand-in connection " + s.getPort());
                        t.setDaemon(true);
                        t.start();
                    }
                }
                catch (IOException e)
                {
                    // closed by stop()
                }
            }
        };
        acceptor.setDaemon(true);
        acceptor.start();
    }

    int getPort()
    {
        return server.getLocalPort();
    }

    void stop()
    {
        try
        {
            server.close();
        }
        catch (IOException e)
        {
            // already closed
        }
        synchronized (connections)
        {
            for (Connection c : connections) c.close();
        }
    }

    boolean isOnline(long uid)
    {
        synchronized (online)
        {
            return online.containsKey(uid);
        }
    }

    /** A push kept for the account until its client answers it 0x80; onAck runs then. */
    void push(long uid, MultiByteTag push, Runnable onAck)
    {
        Accounts.Account a = accounts.get(uid);
        if (a == null) return;
        Pending p = new Pending(push, onAck, true);
        a.outbox.add(p);
        Connection c;
        synchronized (online)
        {
            c = online.get(uid);
        }
        if (c != null) c.offer(p);
    }

    /** A push for the account's client if it is logged on now; dropped otherwise. */
    void pushIfOnline(long uid, MultiByteTag push)
    {
        Connection c;
        synchronized (online)
        {
            c = online.get(uid);
        }
        if (c != null) c.offer(new Pending(push, null, false));
    }

    /** A push with its sub-command. */
    static MultiByteTag push(int code, int sub)
    {
        MultiByteTag m = new MultiByteTag((byte) code);
        m.add(new Value((byte) 13, (byte) sub));
        return m;
    }

    /** One client connection. */
    final class Connection implements Runnable
    {
        private final Socket socket;
        private OutputStream out;
        /** The logged-on account, 0 before logon or after another logon took it over. */
        volatile long uid;
        private long challenged;
        private byte[] nonce;
        private long nextCallId = 1;
        private final Map<Long, Pending> inFlight = new HashMap<Long, Pending>();
        /** Runs once the reply to the request in hand has gone out. */
        private Runnable afterReply;

        Connection(Socket socket)
        {
            this.socket = socket;
        }

        @Override
        public void run()
        {
            try
            {
                DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
                out = socket.getOutputStream();
                while (true)
                {
                    Batch message = Wire.read(in);
                    if (message instanceof MultiByteTag)
                    {
                        SingleByteTag reply;
                        synchronized (accounts)
                        {
                            reply = answer((MultiByteTag) message);
                        }
                        send(reply);
                        Runnable after = afterReply;
                        afterReply = null;
                        if (after != null)
                        {
                            synchronized (accounts)
                            {
                                after.run();
                            }
                        }
                    }
                    else if (message instanceof SingleByteTag)
                    {
                        synchronized (accounts)
                        {
                            answered((SingleByteTag) message);
                        }
                    }
                }
            }
            catch (IOException e)
            {
                // connection ended
            }
            synchronized (accounts)
            {
                ended();
            }
            synchronized (connections)
            {
                connections.remove(this);
            }
            close();
        }

        private void ended()
        {
            synchronized (online)
            {
                if (uid != 0 && online.get(uid) == this)
                {
                    online.remove(uid);
                    Accounts.Account a = accounts.get(uid);
                    if (a != null) a.sessionKey = null;
                }
            }
            for (Pending p : inFlight.values()) if (p.sentOn == this) p.sentOn = null;
            inFlight.clear();
        }

        void close()
        {
            try
            {
                socket.close();
            }
            catch (IOException e)
            {
                // already closed
            }
        }

        void after(Runnable r)
        {
            afterReply = r;
        }

        private SingleByteTag answer(MultiByteTag request)
        {
            int sub = Wire.sub(request);
            int code = request.getCode() & 0xff;
            if (code == 0x02) return session(request, sub);
            Family f = families.get(Integer.valueOf(code));
            if (f == null || uid == 0) return new SingleByteTag(request, NOT_SERVED);
            SingleByteTag r = f.answer(this, request, sub);
            return r != null ? r : new SingleByteTag(request, NOT_SERVED);
        }

        /** The client's answer to a push (4 = its call id): 0x80 delivered, else kept for later. */
        private void answered(SingleByteTag response)
        {
            Pending p = inFlight.remove(Long.valueOf(Wire.number(response, 4)));
            if (p == null) return;
            p.sentOn = null;
            if (!response.isCode(OK)) return;
            Accounts.Account a = accounts.get(uid);
            if (p.kept && a != null) a.outbox.remove(p);
            if (p.onAck != null) p.onAck.run();
        }

        /** Sends the push with this connection's next call id in header 4. */
        void offer(Pending p)
        {
            MultiByteTag m = new MultiByteTag(p.push.getCode());
            for (Value v : p.push.getValues()) if (v.getType() != 4) m.add(v);
            long id;
            synchronized (this)
            {
                id = nextCallId++;
            }
            m.add(new Value((byte) 4, id));
            p.sentOn = this;
            inFlight.put(Long.valueOf(id), p);
            try
            {
                send(m);
            }
            catch (IOException e)
            {
                close();
            }
        }

        private SingleByteTag session(MultiByteTag request, int sub)
        {
            switch (sub)
            {
            case 1:
            {
                long id = Wire.number(request, 1);
                if (accounts.get(id) == null) return new SingleByteTag(request, MUST_REGISTER);
                challenged = id;
                nonce = new byte[16];
                accounts.random.nextBytes(nonce);
                SingleByteTag r = new SingleByteTag(request, OK);
                r.add(new Value((byte) 0x12, nonce));
                return r;
            }
            case 2:
                return logon(request);
            case 3:
                return new SingleByteTag(request, uid != 0 ? OK : NOT_SERVED);
            case 4:
            {
                Accounts.Account a = accounts.get(uid);
                if (a == null) break;
                int flag = (int) Wire.number(request, 0x16);
                boolean on = Wire.number(request, 0x19) == 1;
                a.flags = on ? a.flags | flag : a.flags & ~flag;
                return new SingleByteTag(request, OK);
            }
            case 5:
            {
                Accounts.Account a = accounts.get(uid);
                if (a == null) break;
                a.windowStart = Wire.number(request, 0x17);
                a.windowLength = Wire.number(request, 0x18);
                return new SingleByteTag(request, OK);
            }
            }
            return new SingleByteTag(request, NOT_SERVED);
        }

        /** Proof = MD5(account id as 8 bytes LE, nonce, password); one nonce, one try. */
        private SingleByteTag logon(MultiByteTag request)
        {
            long id = Wire.number(request, 1);
            final Accounts.Account a = accounts.get(id);
            Value proof = request.getHeader((byte) 9);
            byte[] n = nonce;
            nonce = null;
            if (a == null || n == null || challenged != id || proof == null
                    || !Arrays.equals(proof.getBytes(), Md5Utils.md5Salted(id, n, a.password)))
                return new SingleByteTag(request, MUST_REGISTER);
            Connection older;
            synchronized (online)
            {
                older = online.put(id, this);
            }
            if (older != null && older != this) older.kick();
            uid = id;
            a.sessionKey = new byte[16];
            accounts.random.nextBytes(a.sessionKey);
            System.out.println("[stand-in] account " + id + " logged on");
            SingleByteTag r = new SingleByteTag(request, OK);
            r.add(new Value((byte) 0x13, a.sessionKey));
            r.add(new Value((byte) 0x14, KEEP_ALIVE_INTERVAL));
            r.add(new Value((byte) 0x15, GROUP_MEMBER_LIMIT));
            r.add(new Value((byte) 0x1a, a.smsLeft));
            r.add(new Value((byte) 0x16, (byte) a.flags));
            r.add(new Value((byte) 0x17, a.windowStart));
            r.add(new Value((byte) 0x18, a.windowLength));
            after(new Runnable()
            {
                public void run()
                {
                    if (uid != a.uid) return;
                    MultiByteTag time = push(0x41, 1);
                    time.add(Wire.num(10, System.currentTimeMillis()));
                    offer(new Pending(time, null, false));
                    for (Pending p : new ArrayList<Pending>(a.outbox)) if (p.sentOn == null) offer(p);
                }
            });
            return r;
        }

        /** Ends this connection's logon: another connection logged on to the same account. */
        void kick()
        {
            for (Pending p : inFlight.values()) if (p.sentOn == this) p.sentOn = null;
            inFlight.clear();
            uid = 0;
            MultiByteTag push = push(0x40, 1);
            push.add(Wire.str(7, "Your account has logged on on another device."));
            offer(new Pending(push, null, false));
        }

        private synchronized void send(Batch message) throws IOException
        {
            if (out == null) return;
            out.write(message.toBytes());
            out.flush();
        }
    }
}
