// Stand-in for the app's server, which can't be had: starts its HTTP part and its three sockets.
package standin;

import java.io.File;
import java.io.IOException;

/**
 * The stand-in server on loopback: nav, registration and web pages over HTTP (web host
 * 127.0.0.1:HTTP/, cap host 127.0.0.1:HTTP/cap/), the main socket, the file socket (emoticon
 * packages) and the update socket. Everything it knows is what clients sent, kept in memory, plus
 * the operator's data in stubs/server/data (or the directory the system property standin.data names).
 */
public final class StandInServer
{
    public static final int DEFAULT_HTTP_PORT = 8010;
    public static final int DEFAULT_SOCKET_PORT = 8011;

    private final Accounts accounts = new Accounts();
    private final MainSocket socket;
    private final FileSockets files;
    private final FileSockets update;
    private final Http http;

    private StandInServer(int httpPort, int socketPort, File data) throws IOException
    {
        Operator operator = new Operator(data);
        socket = new MainSocket(socketPort, accounts, operator);
        FileSockets f = null, u = null;
        try
        {
            f = new FileSockets.Files(socketPort == 0 ? 0 : socketPort + 1, accounts, operator);
            u = new FileSockets.Update(socketPort == 0 ? 0 : socketPort + 2, accounts, operator);
            http = new Http(httpPort, accounts, socket, f.getPort(), u.getPort());
            operator.web = "http://127.0.0.1:" + http.getPort() + "/";
        }
        catch (IOException e)
        {
            socket.stop();
            if (f != null) f.stop();
            if (u != null) u.stop();
            throw e;
        }
        files = f;
        update = u;
    }

    /** Starts every part; a port of 0 takes a free one (the file and update sockets follow the main socket's port). */
    public static StandInServer start(int httpPort, int socketPort) throws IOException
    {
        String dir = System.getProperty("standin.data");
        return new StandInServer(httpPort, socketPort, new File(dir != null ? dir : "stubs/server/data"));
    }

    public int getHttpPort()
    {
        return http.getPort();
    }

    public int getSocketPort()
    {
        return socket.getPort();
    }

    public int getFilePort()
    {
        return files.getPort();
    }

    public int getUpdatePort()
    {
        return update.getPort();
    }

    /** The SMS code last sent to the number and still valid, as the phone would show it; or null. */
    public String getSmsCode(long mobile)
    {
        return accounts.code(mobile);
    }

    /** The code the picture with the id shows, as the user reads it off the screen; or null. */
    public String getPictureCode(String id)
    {
        return http.pictureCode(id);
    }

    /** The id of the account the number is bound to, or 0. */
    public long getAccountByMobile(long mobile)
    {
        Accounts.Account a = accounts.byMobile(mobile);
        return a == null ? 0 : a.uid;
    }

    /** The SMS the server sent last to the phone: { sender number, text }; or null. */
    public String[] getLastSms(long mobile)
    {
        synchronized (Http.lastSms)
        {
            String text = Http.lastSms.get(mobile);
            return text == null ? null : new String[] { Http.SMS_SENDER, text };
        }
    }

    /** The voice mood the user uploaded whole (0x52 kind 14), as stored; or null. */
    public byte[] getVoiceMood(long uid)
    {
        Accounts.Account a = accounts.get(uid);
        Stored mood = a == null ? null : a.voiceMood;
        return mood == null || !mood.isComplete() ? null : mood.data();
    }

    /** Whether the user has the other one in its blacklist (0x01/91). */
    public boolean isBlocked(long uid, long other)
    {
        synchronized (accounts)
        {
            return accounts.get(uid).blacklist.contains(other);
        }
    }

    /** The reports of users the server took (0x01/93), oldest first: "REPORTER reported USER: KIND REASON: RECENT CHAT". */
    public java.util.List<String> getReports()
    {
        java.util.List<String> list = new java.util.ArrayList<String>();
        synchronized (accounts)
        {
            for (String[] r : accounts.reports) list.add(r[0] + " reported " + r[1] + ": " + r[2] + " " + r[3] + ": " + r[4]);
        }
        return list;
    }

    /** The SMS the gateway sent to the number, oldest first. */
    public java.util.List<String> getSms(long number)
    {
        java.util.List<String> list = new java.util.ArrayList<String>();
        synchronized (Http.sent)
        {
            for (String s : Http.sent) if (s.startsWith(number + ": ")) list.add(s.substring(s.indexOf(": ") + 2));
        }
        return list;
    }

    /** The feedback the users sent (a text to the feedback box 99999999), oldest first, each "uid: text". */
    public java.util.List<String> getFeedback()
    {
        synchronized (socket.messages.feedback)
        {
            return new java.util.ArrayList<String>(socket.messages.feedback);
        }
    }

    /** What the operator does: takes the robot off the robot list (false) or puts it back (true); clients fetch the new list at their next logon. */
    public void listRobot(long id, boolean listed)
    {
        socket.operator.listRobot(id, listed);
    }

    public void stop()
    {
        http.stop();
        socket.stop();
        files.stop();
        update.stop();
    }

    /** Args: [http port [socket port]]; the file and update sockets take the two ports after the main socket's. */
    public static void main(String[] args) throws IOException
    {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_HTTP_PORT;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_SOCKET_PORT;
        StandInServer s = start(httpPort, socketPort);
        System.out.println("[stand-in] web host 127.0.0.1:" + s.getHttpPort() + "/ (nav/nav), cap host 127.0.0.1:"
                + s.getHttpPort() + "/cap/, main socket 127.0.0.1:" + s.getSocketPort() + ", file socket 127.0.0.1:"
                + s.getFilePort() + ", update socket 127.0.0.1:" + s.getUpdatePort());
    }
}
