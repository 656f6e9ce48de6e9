// Stand-in for the app's server, which can't be had: the nav and registration HTTP calls.
package standin;

import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

/**
 * GET nav/nav and the registration calls under cap/. Every answer is HTTP 200 whose body is the
 * Base64 text of one encoded status message (0x80 = OK); query parameters that carry a value are
 * Base64 of its payload.
 */
final class Http
{
    private static final byte OK = (byte) 0x80;
    /** A registration call that can't be done (bad code, unknown number): body = reason. */
    private static final byte REFUSED = (byte) 0x82;

    /** The registration domain that getdomain gives and the SHA-1 proofs are salted with. */
    static final String DOMAIN = "127.0.0.1";

    private final HttpServer server;
    private final Accounts accounts;
    private final int socketPort;

    Http(int port, Accounts accounts, int socketPort) throws IOException
    {
        this.accounts = accounts;
        this.socketPort = socketPort;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/nav/nav", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                answer(exchange, nav());
            }
        });
        server.createContext("/cap/", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                String call = exchange.getRequestURI().getRawPath().substring("/cap/".length());
                answer(exchange, registration(call, query(exchange.getRequestURI().getRawQuery())));
            }
        });
        server.start();
    }

    int getPort()
    {
        return server.getAddress().getPort();
    }

    void stop()
    {
        server.stop(0);
    }

    private SingleByteTag nav()
    {
        SingleByteTag r = status(OK);
        r.add(new Value((byte) 0x01, "127.0.0.1:" + socketPort));
        r.add(new Value((byte) 0x02, "http://127.0.0.1:" + getPort() + "/nav/nav"));
        // No file server yet: the main socket's address, so no fixed gateway is ever tried.
        r.add(new Value((byte) 0x03, "127.0.0.1:" + socketPort));
        return r;
    }

    private SingleByteTag registration(String call, Map<String, String> q)
    {
        if (call.equals("getdomain"))
        {
            SingleByteTag r = status(OK);
            r.add(new Value((byte) 1, DOMAIN));
            return r;
        }
        if (call.equals("getsms"))
        {
            Long mobile = number(q.get("no"));
            if (mobile == null) return refused("no mobile number");
            long expires = accounts.newCode(mobile);
            System.out.println("[SMS to " + mobile + "] Your verification code is " + accounts.code(mobile));
            SingleByteTag r = status(OK);
            r.add(new Value((byte) 12, expires));
            return r;
        }
        if (call.equals("chksms"))
        {
            Long mobile = number(q.get("no"));
            if (mobile == null || !codeProof(mobile, q.get("p"))) return refused("wrong code");
            SingleByteTag r = status(OK);
            Accounts.Account existing = accounts.byMobile(mobile);
            if (existing != null && existing.name != null) r.add(new Value((byte) 1, existing.name));
            return r;
        }
        if (call.equals("regsms"))
        {
            Long mobile = number(q.get("no"));
            if (mobile == null || !codeProof(mobile, q.get("p"))) return refused("wrong code");
            accounts.dropCode(mobile);
            Accounts.Account a = accounts.create(mobile, text(q.get("n")), text(q.get("nn")));
            System.out.println("[stand-in] account " + a.uid + " registered for " + mobile);
            SingleByteTag r = status(OK);
            r.add(new Value((byte) 8, a.password));
            r.add(new Value((byte) 7, a.token));
            r.add(new Value((byte) 1, a.uid));
            return r;
        }
        return refused("unknown call " + call);
    }

    /** p = Base64(SHA-1(domain + ":" + code)) for the code last sent to the number. */
    private boolean codeProof(long mobile, String p)
    {
        String code = accounts.code(mobile);
        byte[] given = bytes(p);
        if (code == null || given == null) return false;
        try
        {
            byte[] want = MessageDigest.getInstance("SHA-1").digest((DOMAIN + ":" + code).getBytes(StandardCharsets.UTF_8));
            return Arrays.equals(want, given);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /** A status message with no request to copy headers from. */
    private static SingleByteTag status(byte code)
    {
        return new SingleByteTag(new MultiByteTag((byte) 1), code);
    }

    private static SingleByteTag refused(String why)
    {
        SingleByteTag r = status(REFUSED);
        r.add(why.getBytes(StandardCharsets.UTF_8));
        return r;
    }

    private static void answer(HttpExchange exchange, SingleByteTag message) throws IOException
    {
        byte[] body = Base64.getEncoder().encodeToString(message.toBytes()).getBytes(StandardCharsets.US_ASCII);
        exchange.getResponseHeaders().set("Content-Type", "text/plain");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Parameters of the raw query, %-escapes undone; a '+' stays a '+' (it is Base64 text). */
    private static Map<String, String> query(String raw)
    {
        Map<String, String> q = new HashMap<String, String>();
        if (raw == null) return q;
        for (String pair : raw.split("&"))
        {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), unescape(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String unescape(String s)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++)
        {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length())
            {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            }
            else out.write(c);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Base64 text (standard or URL-safe, padding optional) to bytes; null if absent or bad. */
    private static byte[] bytes(String b64)
    {
        if (b64 == null) return null;
        String s = b64.trim().replace('-', '+').replace('_', '/').replace(' ', '+');
        while (s.length() % 4 != 0) s += "=";
        try
        {
            return Base64.getDecoder().decode(s);
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }

    /** A parameter holding a number's payload: little-endian bytes. */
    private static Long number(String b64)
    {
        byte[] b = bytes(b64);
        if (b == null || b.length == 0) return null;
        return new Value((byte) 1, b).getLong();
    }

    private static String text(String b64)
    {
        byte[] b = bytes(b64);
        return b == null ? null : new Value((byte) 1, b).getString();
    }
}
