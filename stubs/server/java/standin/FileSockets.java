// Stand-in for the app's server, which can't be had: the file socket (method 0x20) and the update socket (method 0x16).
package standin;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

/**
 * The two sockets besides the main one, each a thread per connection that answers requests in
 * turn: the file socket serves the emoticon packages of the operator's data after a token
 * challenge, the update socket the update package.
 */
abstract class FileSockets
{
    private final ServerSocket server;
    private final Set<Socket> open = new HashSet<Socket>();
    final Object lock;

    FileSockets(int port, Object lock, String name) throws IOException
    {
        this.lock = lock;
        server = Wire.listen(port);
        Thread acceptor = new Thread("stand-in " + name)
        {
            @Override
            public void run()
            {
                try
                {
                    while (true)
                    {
                        final Socket s = server.accept();
                        synchronized (open)
                        {
                            open.add(s);
                        }
                        Thread t = new Thread("stand-in " + s.getPort())
                        {
                            @Override
                            public void run()
                            {
                                serve(s);
                            }
                        };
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

    /** What one connection has established. */
    static final class State
    {
        long account;
        byte[] challenge;
        boolean passed;
    }

    abstract SingleByteTag answer(State state, MultiByteTag request, int sub);

    private void serve(Socket s)
    {
        State state = new State();
        try
        {
            DataInputStream in = new DataInputStream(new BufferedInputStream(s.getInputStream()));
            OutputStream out = s.getOutputStream();
            while (true)
            {
                Batch m = Wire.read(in);
                if (!(m instanceof MultiByteTag)) continue;
                SingleByteTag reply;
                synchronized (lock)
                {
                    reply = answer(state, (MultiByteTag) m, Wire.sub(m));
                }
                out.write(reply.toBytes());
                out.flush();
            }
        }
        catch (IOException e)
        {
            // connection ended
        }
        synchronized (open)
        {
            open.remove(s);
        }
        try
        {
            s.close();
        }
        catch (IOException e)
        {
            // already closed
        }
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
        synchronized (open)
        {
            for (Socket s : open)
            {
                try
                {
                    s.close();
                }
                catch (IOException e)
                {
                    // already closed
                }
            }
        }
    }

    /**
     * The file socket (method 0x20): 3 the account (1) asks for a challenge (18); 4 answers it with
     * Base64(MD5(registration token, challenge)) in 9; then 1 a package by the MD5 of its zip (7):
     * body {1 MD5, 2 size}; 2 chunk 22 of it (21 = chunk size): body = the chunk. An unknown package
     * fails with "NotExist".
     */
    static final class Files extends FileSockets
    {
        private final Accounts accounts;
        private final Operator operator;

        Files(int port, Accounts accounts, Operator operator) throws IOException
        {
            super(port, accounts, "file socket");
            this.accounts = accounts;
            this.operator = operator;
        }

        @Override
        SingleByteTag answer(State state, MultiByteTag r, int sub)
        {
            if (r.getCode() != 0x20) return Wire.reply(r, Wire.NOT_SERVED);
            switch (sub)
            {
            case 3:
            {
                if (accounts.get(Wire.number(r, 1)) == null) return Wire.fail(r, Wire.REFUSED, "NoAccount");
                state.account = Wire.number(r, 1);
                state.challenge = Wire.token(accounts.random);
                state.passed = false;
                SingleByteTag ok = Wire.ok(r);
                ok.add(Wire.raw(18, state.challenge));
                return ok;
            }
            case 4:
            {
                Accounts.Account a = accounts.get(state.account);
                byte[] given = decode(Wire.bytes(r, 9));
                state.passed = a != null && state.challenge != null && given != null
                        && Arrays.equals(given, Wire.md5(a.token, state.challenge));
                state.challenge = null;
                return state.passed ? Wire.ok(r) : Wire.fail(r, Wire.REFUSED, "Unauthorized");
            }
            case 1:
            case 2:
            {
                if (!state.passed) return Wire.fail(r, Wire.REFUSED, "Unauthorized");
                Operator.Pack p = operator.packByMd5(Wire.bytes(r, 7));
                if (p == null) return Wire.fail(r, Wire.REFUSED, "NotExist");
                SingleByteTag ok = Wire.ok(r);
                if (sub == 1)
                {
                    ok.add(Wire.record(Wire.raw(1, p.md5), Wire.num(2, p.zip.size)));
                    return ok;
                }
                int index = (int) Wire.number(r, 22);
                int size = (int) Math.min(Math.max(1, Wire.number(r, 21)), 65535);
                byte[] zip = p.zip.data();
                int from = index * size;
                if (from >= zip.length) return Wire.fail(r, (byte) 0x84, "NoChunk");
                if (index == 0) p.downloads++;
                ok.add(Arrays.copyOfRange(zip, from, Math.min(zip.length, from + size)));
                return ok;
            }
            }
            return Wire.reply(r, Wire.NOT_SERVED);
        }

        private static byte[] decode(byte[] base64Text)
        {
            if (base64Text == null) return null;
            try
            {
                return Base64.getMimeDecoder().decode(new String(base64Text, "US-ASCII").trim());
            }
            catch (Exception e)
            {
                return null;
            }
        }
    }

    /**
     * The update socket (method 0x16), for the package in data/update; 5 = the token nav gave or the
     * package's name: 42 = 21 size, 19 chunk size, 10 chunk count; 43 chunk 22: body = the chunk.
     */
    static final class Update extends FileSockets
    {
        private final Operator operator;
        private Stored file;

        Update(int port, Object lock, Operator operator) throws IOException
        {
            super(port, lock, "update socket");
            this.operator = operator;
        }

        @Override
        SingleByteTag answer(State state, MultiByteTag r, int sub)
        {
            if (r.getCode() != 0x16 || (sub != 42 && sub != 43)) return Wire.reply(r, Wire.NOT_SERVED);
            String key = Wire.text(r, 5);
            if (operator.update == null || key == null
                    || !(key.equals(operator.updateToken) || key.equals(operator.update.getName())))
                return Wire.fail(r, Wire.REFUSED, "NotExist");
            try
            {
                if (file == null) file = new Stored(operator.updateToken.getBytes("US-ASCII"), Operator.read(operator.update));
            }
            catch (IOException e)
            {
                return Wire.fail(r, Wire.REFUSED, "NotExist");
            }
            SingleByteTag ok = Wire.ok(r);
            if (sub == 42)
            {
                ok.add(Wire.num(21, file.size));
                ok.add(Wire.num(19, Stored.CHUNK));
                ok.add(Wire.num(10, file.chunkCount()));
                return ok;
            }
            byte[] chunk = file.chunk((int) Wire.number(r, 22));
            if (chunk == null) return Wire.fail(r, (byte) 0x84, "NoChunk");
            ok.add(chunk);
            return ok;
        }
    }
}
