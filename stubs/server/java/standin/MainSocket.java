// Stand-in for the app's server, which can't be had: the main socket (stubs/server/PROTOCOL.md).
package standin;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;
import com.obvalin.feiliao.utils.misc.Md5Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The main socket: a thread per connection reads messages by the codec's rules and answers each
 * request with a response that copies its headers 1-4. Does the logon session (method 0x02) and
 * the buddy list (method 0x01, 13 = 80 and 81); any other request is answered 0x8f.
 */
final class MainSocket
{
    private static final byte OK = (byte) 0x80;
    private static final byte MUST_REGISTER = (byte) 0x90;
    private static final byte NOT_SERVED = (byte) 0x8f;

    static final long KEEP_ALIVE_INTERVAL = 60000;
    static final long GROUP_MEMBER_LIMIT = 100;

    private final ServerSocket server;
    private final Accounts accounts;
    /** The logged-on connection of each account. */
    private final Map<Long, Connection> online = new HashMap<Long, Connection>();
    private final Set<Connection> connections = new HashSet<Connection>();

    MainSocket(int port, Accounts accounts) throws IOException
    {
        this.accounts = accounts;
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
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

    /** One client connection. */
    private final class Connection implements Runnable
    {
        private final Socket socket;
        private OutputStream out;
        /** The logged-on account, 0 before logon or after another logon took it over. */
        private volatile long uid;
        private long challenged;
        private byte[] nonce;
        private byte[] sessionKey;
        private long nextCallId = 1;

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
                    Batch message = read(in);
                    // Responses are the client's answers to pushes; nothing waits for them.
                    if (message instanceof MultiByteTag) send(answer((MultiByteTag) message));
                }
            }
            catch (IOException e)
            {
                // connection ended
            }
            synchronized (online)
            {
                if (uid != 0 && online.get(uid) == this) online.remove(uid);
            }
            synchronized (connections)
            {
                connections.remove(this);
            }
            close();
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

        private SingleByteTag answer(MultiByteTag request)
        {
            Value command = request.command;
            int sub = command == null || command.getLength() == 0 ? -1 : command.getBytes()[0] & 0xff;
            if (request.getCode() == 0x02) return session(request, sub);
            if (request.getCode() == 0x01 && uid != 0)
            {
                if (sub == 80) return buddyList(request);
                if (sub == 81) return addBuddies(request);
            }
            return new SingleByteTag(request, NOT_SERVED);
        }

        private SingleByteTag session(MultiByteTag request, int sub)
        {
            switch (sub)
            {
            case 1:
            {
                long id = number(request, (byte) 1);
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
                int flag = (int) number(request, (byte) 0x16);
                boolean on = number(request, (byte) 0x19) == 1;
                synchronized (a)
                {
                    a.flags = on ? a.flags | flag : a.flags & ~flag;
                }
                return new SingleByteTag(request, OK);
            }
            case 5:
            {
                Accounts.Account a = accounts.get(uid);
                if (a == null) break;
                synchronized (a)
                {
                    a.windowStart = number(request, (byte) 0x17);
                    a.windowLength = number(request, (byte) 0x18);
                }
                return new SingleByteTag(request, OK);
            }
            }
            return new SingleByteTag(request, NOT_SERVED);
        }

        /** Proof = MD5(account id as 8 bytes LE, nonce, password); one nonce, one try. */
        private SingleByteTag logon(MultiByteTag request)
        {
            long id = number(request, (byte) 1);
            Accounts.Account a = accounts.get(id);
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
            sessionKey = new byte[16];
            accounts.random.nextBytes(sessionKey);
            System.out.println("[stand-in] account " + id + " logged on");
            SingleByteTag r = new SingleByteTag(request, OK);
            r.add(new Value((byte) 0x13, sessionKey));
            r.add(new Value((byte) 0x14, KEEP_ALIVE_INTERVAL));
            r.add(new Value((byte) 0x15, GROUP_MEMBER_LIMIT));
            synchronized (a)
            {
                r.add(new Value((byte) 0x16, (byte) a.flags));
                r.add(new Value((byte) 0x17, a.windowStart));
                r.add(new Value((byte) 0x18, a.windowLength));
            }
            return r;
        }

        /** Ends this connection's logon: another connection logged on to the same account. */
        void kick()
        {
            uid = 0;
            MultiByteTag push = new MultiByteTag((byte) 0x40);
            push.add(new Value((byte) 13, (byte) 1));
            push.add(new Value((byte) 7, "Your account has logged on on another device."));
            push(push);
        }

        /** 13 = 80: every stored buddy as a FeiliaoBuddy record. */
        private SingleByteTag buddyList(MultiByteTag request)
        {
            SingleByteTag r = new SingleByteTag(request, OK);
            Accounts.Account a = accounts.get(uid);
            synchronized (a)
            {
                for (Accounts.Buddy b : a.buddies)
                {
                    Batch record = new Batch((byte) 1);
                    record.add(new Value((byte) 1, b.userId));
                    record.add(new Value((byte) 2, b.mobile));
                    if (b.name != null) record.add(new Value((byte) 3, b.name));
                    record.add(new Value((byte) 6, (byte) (b.highlighted ? 1 : 0)));
                    record.add(new Value((byte) 0xfe, (byte) (accounts.exists(b.userId) ? 1 : 0)));
                    r.add(record.toBytes());
                }
            }
            return r;
        }

        /** 13 = 81: bodies {1 user id, 2 mobile, 3 name, 4 highlighted, 5 blacklisted}. */
        private SingleByteTag addBuddies(MultiByteTag request)
        {
            Accounts.Account a = accounts.get(uid);
            synchronized (a)
            {
                for (LongValue body : request.getBodies())
                {
                    Batch record = Decoder.decodeAll(body.getBytes());
                    if (record == null) continue;
                    Accounts.Buddy b = new Accounts.Buddy();
                    b.userId = number(record, (byte) 1);
                    b.mobile = number(record, (byte) 2);
                    Value name = record.getHeader((byte) 3);
                    b.name = name == null ? null : name.getString();
                    b.highlighted = number(record, (byte) 4) == 1;
                    b.blacklisted = number(record, (byte) 5) == 1;
                    for (int i = a.buddies.size() - 1; i >= 0; i--)
                    {
                        Accounts.Buddy old = a.buddies.get(i);
                        if (b.userId > 0 ? old.userId == b.userId : old.mobile == b.mobile) a.buddies.remove(i);
                    }
                    a.buddies.add(b);
                }
            }
            return new SingleByteTag(request, OK);
        }

        /** A server request: gets this connection's running call id in header 4. */
        private void push(MultiByteTag request)
        {
            synchronized (this)
            {
                request.add(new Value((byte) 4, nextCallId++));
            }
            try
            {
                send(request);
            }
            catch (IOException e)
            {
                close();
            }
        }

        private synchronized void send(Batch message) throws IOException
        {
            if (out == null) return;
            out.write(message.toBytes());
            out.flush();
        }
    }

    /** Code byte, then values (type, length, payload; 2-byte LE length for 0xff) up to a 0 type. */
    private static Batch read(DataInputStream in) throws IOException
    {
        int code;
        do code = in.readUnsignedByte(); while (code == 0);
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        message.write(code);
        while (true)
        {
            int type = in.readUnsignedByte();
            message.write(type);
            if (type == 0) break;
            int length = in.readUnsignedByte();
            message.write(length);
            if (type == 0xff)
            {
                int high = in.readUnsignedByte();
                message.write(high);
                length |= high << 8;
            }
            byte[] payload = new byte[length];
            in.readFully(payload);
            message.write(payload);
        }
        return Decoder.decodeAll(message.toByteArray());
    }

    private static long number(Batch message, byte type)
    {
        Value v = message.getHeader(type);
        return v == null ? 0 : v.getLong();
    }
}
