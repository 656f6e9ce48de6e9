// Stand-in for the app's server, which can't be had: starts its HTTP and main-socket parts.
package standin;

import java.io.IOException;

/**
 * The stand-in server on loopback: nav and registration over HTTP (web host 127.0.0.1:HTTP/, cap
 * host 127.0.0.1:HTTP/cap/) and the main socket. Everything it knows is what clients sent, kept
 * in memory.
 */
public final class StandInServer
{
    public static final int DEFAULT_HTTP_PORT = 8010;
    public static final int DEFAULT_SOCKET_PORT = 8011;

    private final Accounts accounts = new Accounts();
    private final MainSocket socket;
    private final Http http;

    private StandInServer(int httpPort, int socketPort) throws IOException
    {
        socket = new MainSocket(socketPort, accounts);
        try
        {
            http = new Http(httpPort, accounts, socket.getPort());
        }
        catch (IOException e)
        {
            socket.stop();
            throw e;
        }
    }

    /** Starts both parts; a port of 0 takes a free one. */
    public static StandInServer start(int httpPort, int socketPort) throws IOException
    {
        return new StandInServer(httpPort, socketPort);
    }

    public int getHttpPort()
    {
        return http.getPort();
    }

    public int getSocketPort()
    {
        return socket.getPort();
    }

    /** The SMS code last sent to the number and still valid, as the phone would show it; or null. */
    public String getSmsCode(long mobile)
    {
        return accounts.code(mobile);
    }

    public void stop()
    {
        http.stop();
        socket.stop();
    }

    /** Args: [http port [socket port]]. */
    public static void main(String[] args) throws IOException
    {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_HTTP_PORT;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_SOCKET_PORT;
        StandInServer s = start(httpPort, socketPort);
        System.out.println("[stand-in] web host 127.0.0.1:" + s.getHttpPort() + "/ (nav/nav), cap host 127.0.0.1:"
                + s.getHttpPort() + "/cap/, main socket 127.0.0.1:" + s.getSocketPort());
    }
}
