package com.obdavio.client.socket;

import com.obdavio.transaction.Transaction;
import com.obdavio.transaction.TransactionManager;
import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * One TCP connection. It connects on its own thread, then reads messages until the stream ends:
 * a response goes to the pending transaction with its key, a request from the server to the
 * RequestHandler. Writes go through the TaskPool.
 */
public final class SocketThread extends Thread
{
    /**
     * Receives the requests that the server sends, wrapped as transactions to respond to.
     */
    public interface RequestHandler
    {
        void onRequest(Transaction transaction);
    }

    private static volatile RequestHandler requestHandler;

    private volatile SocketListener listener;
    private final Socket socket = new Socket();
    private volatile OutputStream out;
    private volatile TransactionManager receiveThread;
    private volatile boolean connecting;
    private volatile boolean connected;
    private String host;
    private int port;

    public SocketThread(SocketListener listener)
    {
        super("SocketThread");
        this.listener = listener;
    }

    public static void setRequestHandler(RequestHandler handler)
    {
        requestHandler = handler;
    }

    /**
     * Returns at once; the listener hears onConnected or onConnectFailed.
     */
    public final void connect(String host, int port)
    {
        this.host = host;
        this.port = port;
        connecting = true;
        start();
    }

    /**
     * Closes the socket. The reader then ends, which times out the pending transactions and calls
     * onDisconnected if a listener is still set.
     */
    public final void disconnect()
    {
        try
        {
            socket.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public final void clearListener()
    {
        listener = null;
    }

    public final boolean isConnected()
    {
        return connected;
    }

    public final boolean isConnecting()
    {
        return connecting;
    }

    /**
     * The transaction manager of this connection; null until it is connected.
     */
    public final TransactionManager getReceiveThread()
    {
        return receiveThread;
    }

    public final void enqueue(Transaction transaction)
    {
        write(transaction.getRequest().toBytes());
    }

    public final void sendPacket(SingleByteTag response)
    {
        write(response.toBytes());
    }

    private void write(final byte[] bytes)
    {
        TaskPool.execute(new Runnable()
        {
            @Override
            public void run()
            {
                OutputStream stream = out;
                if (stream == null) return;
                try
                {
                    stream.write(bytes);
                    stream.flush();
                }
                catch (IOException e)
                {
                    // The reader sees the closed socket and reports the disconnect.
                    disconnect();
                    return;
                }
                SocketListener l = listener;
                if (l != null) l.onWrite(bytes.length);
            }
        });
    }

    @Override
    public final void run()
    {
        DataInputStream in;
        try
        {
            socket.connect(new InetSocketAddress(host, port));
            in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
            out = socket.getOutputStream();
        }
        catch (IOException e)
        {
            disconnect();
            connecting = false;
            SocketListener l = listener;
            if (l != null) l.onConnectFailed();
            return;
        }
        receiveThread = new TransactionManager(this);
        receiveThread.start();
        connected = true;
        connecting = false;
        SocketListener l = listener;
        if (l != null) l.onConnected();

        Decoder decoder = new Decoder();
        try
        {
            while (true)
            {
                Batch message = read(in, decoder);
                if (message != null) dispatch(message);
            }
        }
        catch (IOException e)
        {
            // End of stream, or the socket was closed.
        }
        connected = false;
        out = null;
        disconnect();
        receiveThread.shutdown();
        l = listener;
        if (l != null) l.onDisconnected();
    }

    /**
     * Reads one message: the code byte, then values (type, length, payload) up to a zero type
     * byte. The length is one byte, two little-endian bytes for type 0xff. A zero code byte
     * carries no message and gives null.
     */
    private static Batch read(DataInputStream in, Decoder decoder) throws IOException
    {
        int code = in.readUnsignedByte();
        if (code == 0) return null;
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
        return decoder.decode(message.toByteArray());
    }

    private void dispatch(Batch message)
    {
        if (message instanceof SingleByteTag)
        {
            Transaction transaction = receiveThread.getTransaction(message.getKey());
            // Null for a reply that came too late or twice.
            if (transaction != null) transaction.receiveResponse((SingleByteTag) message);
        }
        else
        {
            RequestHandler handler = requestHandler;
            if (handler != null) handler.onRequest(receiveThread.createTransaction((MultiByteTag) message, null));
        }
    }
}
