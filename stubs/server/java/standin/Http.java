// Stand-in for the app's server, which can't be had: the nav, registration and web calls.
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * GET nav/nav and the registration calls under cap/: every answer is HTTP 200 whose body is the
 * Base64 text of one encoded status message (0x80 = OK); query parameters that carry a value are
 * Base64 of its payload. The SMS and mail gateway prints what it sends on the console (mails can
 * also be read at mail?m=ADDRESS); sms?from=MOBILE&to=NUMBER&text=TEXT takes an SMS a phone sends
 * to the server (one-key registration). Also serves the operator's pictures (pic/NAME), the
 * pictures of kept files (file/TOKEN) and the robots' web page (web?i=ID&c=TOKEN).
 */
final class Http
{
    private static final byte OK = Wire.OK;
    /** A registration call that can't be done (bad code, unknown number): body = reason. */
    private static final byte REFUSED = Wire.REFUSED;
    /** getemailuid: the address has no account yet; 2 = the password rule. */
    private static final byte NEW_MAIL = (byte) 0x84;
    /** A picture check is needed first (getpiccode, checkpiccode); to checkpiccode: wrong code, take a new picture. */
    private static final byte PICTURE_FIRST = (byte) 0x86;

    /** The registration domain that getdomain gives and the SHA-1 proofs are salted with. */
    static final String DOMAIN = "127.0.0.1";
    /** The number the phone sends its one-key SMS to. */
    static final long SMS_NUMBER = 10690000001L;
    /** The number a phone sends a new password to (reset by SMS; getdomain 2). */
    static final long RESET_NUMBER = 10690000002L;
    /** How long a one-key credential waits for its SMS, ms; and the app's polling interval, s. */
    static final long CRED_LIFETIME = 5 * 60 * 1000L, CRED_POLL = 3;
    /** A second code for the same number within this time needs a picture check first, ms. */
    static final long SMS_REPEAT = 60 * 1000L;
    /** How long a passed picture check lets repeated codes through, ms. */
    static final long PICTURE_PASS = 5 * 60 * 1000L;

    private final HttpServer server;
    private final Accounts accounts;
    private final MainSocket socket;
    private final int filePort;
    private final int updatePort;
    /** Picture-check codes by picture id; when a check was passed last. */
    private final Map<String, String> pictures = new HashMap<String, String>();
    private long pictureChecked;
    private long nextPicture = 1;
    /** One-key credentials: the number whose SMS carried it, once it came. */
    private final Map<String, long[]> credentials = new HashMap<String, long[]>();
    /** Mail registrations under way, by address. */
    private final Map<String, MailRegistration> mails = new HashMap<String, MailRegistration>();
    /** Mails sent, by address. */
    private final Map<String, List<String>> mailboxes = new HashMap<String, List<String>>();

    private static final class MailRegistration
    {
        long uid;
        String password;
        String name;
        String nickname;
        String code;
    }

    Http(int port, Accounts accounts, MainSocket socket, int filePort, int updatePort) throws IOException
    {
        this.accounts = accounts;
        this.socket = socket;
        this.filePort = filePort;
        this.updatePort = updatePort;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler()
        {
            @Override
            public void handle(HttpExchange exchange) throws IOException
            {
                String path = exchange.getRequestURI().getRawPath();
                Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
                synchronized (Http.this.accounts)
                {
                    route(exchange, path, q);
                }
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

    private void route(HttpExchange exchange, String path, Map<String, String> q) throws IOException
    {
        if (path.equals("/nav/nav")) answer(exchange, nav());
        else if (path.equals("/cap/activate")) page(exchange, 200, "text/plain", Wire.utf8(activate(q.get("m"), q.get("c"))));
        else if (path.startsWith("/cap/")) answer(exchange, registration(path.substring("/cap/".length()), q));
        else if (path.equals("/reset")) page(exchange, 200, "text/plain; charset=utf-8", Wire.utf8(resetPage(q)));
        else if (path.equals("/sms")) page(exchange, 200, "text/plain", Wire.utf8(takeSms(q)));
        else if (path.equals("/mail")) page(exchange, 200, "text/plain; charset=utf-8", Wire.utf8(mailbox(q.get("m"))));
        else if (path.startsWith("/pic/")) file(exchange, socket.operator.pictureFile(path.substring("/pic/".length())));
        else if (path.startsWith("/file/")) file(exchange, keptPicture(path.substring("/file/".length())));
        else if (path.equals("/web")) page(exchange, 200, "text/html; charset=utf-8", Wire.utf8(robotPage(q)));
        else page(exchange, 404, "text/plain", Wire.utf8("not found"));
    }

    /**
     * 1 main socket, 2 nav URL, 3 file socket; 0x15 "host:port/package" and 0x16 token while an update
     * package is there. A forced update answers 0x81 with 0x15 and 0x16 alone.
     */
    private SingleByteTag nav()
    {
        Operator o = socket.operator;
        if (o.updateForced())
        {
            SingleByteTag forced = status((byte) 0x81);
            forced.add(Wire.str(0x15, "127.0.0.1:" + updatePort + "/" + o.update.getName()));
            forced.add(Wire.str(0x16, o.updateToken));
            return forced;
        }
        SingleByteTag r = status(OK);
        r.add(Wire.str(0x01, "127.0.0.1:" + socket.getPort()));
        r.add(Wire.str(0x02, "http://127.0.0.1:" + getPort() + "/nav/nav"));
        r.add(Wire.str(0x03, "127.0.0.1:" + filePort));
        if (o.update != null)
        {
            r.add(Wire.str(0x15, "127.0.0.1:" + updatePort + "/" + o.update.getName()));
            r.add(Wire.str(0x16, o.updateToken));
        }
        return r;
    }

    private SingleByteTag registration(String call, Map<String, String> q)
    {
        if (call.equals("getdomain"))
        {
            SingleByteTag r = status(OK);
            r.add(Wire.str(1, DOMAIN));
            r.add(Wire.num(2, RESET_NUMBER));
            r.add(Wire.str(3, "http://127.0.0.1:" + getPort() + "/reset"));
            return r;
        }
        if (call.equals("getpiccode"))
        {
            String id = String.valueOf(nextPicture++);
            String code = String.format("%04d", accounts.random.nextInt(10000));
            pictures.put(id, code);
            System.out.println("[stand-in] picture " + id + " shows the code " + code);
            SingleByteTag r = status(OK);
            r.add(Wire.str(5, id));
            r.add(Png.code(code));
            return r;
        }
        if (call.equals("checkpiccode"))
        {
            String code = pictures.remove(q.get("p"));
            if (code == null || !code.equals(q.get("n") == null ? null : q.get("n").trim())) return status(PICTURE_FIRST);
            pictureChecked = System.currentTimeMillis();
            return status(OK);
        }
        if (call.equals("getsms"))
        {
            Long mobile = number(q.get("no"));
            if (mobile == null) return refused("no mobile number");
            long now = System.currentTimeMillis();
            if (now - accounts.codeSent(mobile) < SMS_REPEAT && now - pictureChecked > PICTURE_PASS)
                return status(PICTURE_FIRST);
            long expires = accounts.newCode(mobile);
            sms(mobile, "Felio验证码：" + accounts.code(mobile));
            SingleByteTag r = status(OK);
            r.add(Wire.num(12, expires));
            return r;
        }
        if (call.equals("chksms"))
        {
            Long mobile = number(q.get("no"));
            if (mobile == null || !codeProof(mobile, q.get("p"))) return refused("wrong code");
            return names(status(OK), accounts.byMobile(mobile));
        }
        if (call.equals("regsms"))
        {
            Long mobile = number(q.get("no"));
            if (mobile == null || !codeProof(mobile, q.get("p"))) return refused("wrong code");
            accounts.dropCode(mobile);
            Accounts.Account a = logOnOrCreate(mobile, text(q.get("n")), text(q.get("nn")));
            SingleByteTag r = status(OK);
            r.add(new Value((byte) 8, a.password));
            r.add(new Value((byte) 7, a.token));
            r.add(Wire.num(1, a.uid));
            return r;
        }
        if (call.equals("chkfetionpwd") || call.equals("regfetionuser"))
        {
            Long number = number(q.get("no"));
            Accounts.Account a = number == null ? null : accounts.byMobile(number);
            if (a == null && number != null) a = accounts.get(number);
            if (a == null || a.typedPassword == null || !proof(a.typedPassword, q.get("p"))) return refused("帐号或密码错误");
            if (call.equals("chkfetionpwd")) return names(status(OK), a);
            rename(a, text(q.get("n")), text(q.get("nn")));
            accounts.renew(a);
            SingleByteTag r = status(OK);
            r.add(Wire.num(1, a.uid));
            r.add(new Value((byte) 7, a.token));
            r.add(new Value((byte) 8, a.password));
            if (a.mobile > 0) r.add(Wire.num(11, a.mobile));
            if (a.mail != null) r.add(Wire.str(5, a.mail));
            return r;
        }
        if (call.equals("getemailuid"))
        {
            String mail = q.get("m");
            if (mail == null || !mail.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return refused("邮箱地址应为 名字@域名 的形式");
            Accounts.Account a = accounts.byMail(mail);
            if (a != null)
            {
                SingleByteTag r = status(OK);
                r.add(Wire.num(1, a.uid));
                return r;
            }
            MailRegistration m = mails.get(mail.toLowerCase());
            if (m == null)
            {
                m = new MailRegistration();
                m.uid = accounts.reserveUid();
                mails.put(mail.toLowerCase(), m);
            }
            SingleByteTag r = status(NEW_MAIL);
            r.add(Wire.num(1, m.uid));
            r.add(Wire.str(2, "密码为6-16位，纯数字的密码至少8位"));
            return r;
        }
        if (call.equals("sendmail"))
        {
            String mail = q.get("m");
            MailRegistration m = mail == null ? null : mails.get(mail.toLowerCase());
            byte[] password = bytes(q.get("p"));
            if (m == null || password == null) return refused("请先查询邮箱");
            m.password = new String(password, StandardCharsets.UTF_8);
            m.name = text(q.get("n"));
            m.nickname = text(q.get("nn"));
            m.code = Wire.hex(Wire.token(accounts.random)).substring(0, 12);
            String link = "http://127.0.0.1:" + getPort() + "/cap/activate?m=" + mail + "&c=" + m.code;
            mail(mail, "Open this link to activate your account: " + link);
            SingleByteTag r = status(OK);
            r.add(Wire.str(2, mail));
            return r;
        }
        if (call.equals("checkmail") || call.equals("regmail"))
        {
            String mail = q.get("m");
            Accounts.Account a = mail == null ? null : accounts.byMail(mail);
            if (a == null) return refused(mails.containsKey(String.valueOf(mail).toLowerCase()) ? "邮箱尚未激活" : "邮箱未注册");
            if (!proof(a.typedPassword, q.get("p"))) return refused("帐号或密码错误");
            if (call.equals("checkmail")) return names(status(OK), a);
            rename(a, text(q.get("n")), text(q.get("nn")));
            accounts.renew(a);
            SingleByteTag r = status(OK);
            r.add(Wire.num(1, a.uid));
            r.add(new Value((byte) 2, a.token));
            r.add(new Value((byte) 3, a.password));
            if (a.mobile > 0) r.add(Wire.num(4, a.mobile));
            return r;
        }
        if (call.equals("getcred"))
        {
            String k = Wire.hex(Wire.token(accounts.random)).substring(0, 16);
            credentials.put(k, new long[] { 0, System.currentTimeMillis() + CRED_LIFETIME });
            SingleByteTag r = status(OK);
            r.add(Wire.num(1, SMS_NUMBER));
            r.add(Wire.num(2, CRED_LIFETIME));
            r.add(Wire.num(3, CRED_POLL));
            r.add(Wire.str(4, k));
            return r;
        }
        if (call.equals("getno"))
        {
            long[] c = credentials.get(q.get("k"));
            if (c == null || c[1] < System.currentTimeMillis()) return refused("凭证已过期");
            if (c[0] == 0) return refused("尚未收到短信");
            SingleByteTag r = status(OK);
            r.add(Wire.num(1, c[0]));
            r.add(Wire.num(3, c[1] - System.currentTimeMillis()));
            return names(r, accounts.byMobile(c[0]), 2, 4);
        }
        if (call.equals("getpwd"))
        {
            long[] c = credentials.get(q.get("k"));
            Long mobile = number(q.get("no"));
            if (c == null || c[0] == 0 || mobile == null || c[0] != mobile) return refused("凭证不正确");
            credentials.remove(q.get("k"));
            Accounts.Account a = logOnOrCreate(mobile, text(q.get("n")), text(q.get("nn")));
            SingleByteTag r = status(OK);
            r.add(Wire.num(1, a.uid));
            r.add(new Value((byte) 8, a.password));
            r.add(new Value((byte) 7, a.token));
            return r;
        }
        if (call.equals("bindmnoreq") || call.equals("bindmno"))
        {
            Accounts.Account a = bySessionKey(bytes(q.get("k")));
            Long mobile = number(q.get("no"));
            if (a == null) return refused("登录已失效");
            if (mobile == null) return refused("号码不正确");
            Accounts.Account other = accounts.byMobile(mobile);
            if (other != null && other != a) return refused("该号码已绑定其他帐号");
            if (call.equals("bindmnoreq"))
            {
                accounts.newCode(mobile);
                sms(mobile, "Your binding code is " + accounts.code(mobile));
                return status(OK);
            }
            String code = accounts.code(mobile);
            if (code == null || !code.equals(q.get("c") == null ? null : q.get("c").trim())) return refused("验证码错误");
            accounts.dropCode(mobile);
            a.mobile = mobile;
            SingleByteTag r = status(OK);
            r.add(Wire.num(0x0A, mobile));
            return r;
        }
        return refused("unknown call " + call);
    }

    /** The number's account with new client credentials, or a new account for it. */
    private Accounts.Account logOnOrCreate(long mobile, String name, String nickname)
    {
        Accounts.Account a = accounts.byMobile(mobile);
        if (a != null)
        {
            rename(a, name, nickname);
            accounts.renew(a);
            return a;
        }
        a = accounts.create(mobile, name, nickname);
        System.out.println("[stand-in] account " + a.uid + " registered for " + mobile);
        return a;
    }

    private static void rename(Accounts.Account a, String name, String nickname)
    {
        if (name != null && name.length() > 0) a.name = name;
        if (nickname != null && nickname.length() > 0) a.nickname = nickname;
    }

    private static SingleByteTag names(SingleByteTag r, Accounts.Account a)
    {
        return names(r, a, 1, 2);
    }

    private static SingleByteTag names(SingleByteTag r, Accounts.Account a, int nameType, int nicknameType)
    {
        if (a != null && a.name != null && a.name.length() > 0) r.add(Wire.str(nameType, a.name));
        if (a != null && a.nickname != null && a.nickname.length() > 0) r.add(Wire.str(nicknameType, a.nickname));
        return r;
    }

    private Accounts.Account bySessionKey(byte[] key)
    {
        if (key == null) return null;
        for (Accounts.Account a : accounts.all()) if (a.sessionKey != null && Arrays.equals(a.sessionKey, key)) return a;
        return null;
    }

    /** The activation link of a mail: makes the account, with the password the user chose. */
    private String activate(String mail, String code)
    {
        MailRegistration m = mail == null ? null : mails.get(mail.toLowerCase());
        if (m == null || m.code == null || !m.code.equals(code)) return "This link is not valid.";
        mails.remove(mail.toLowerCase());
        Accounts.Account a = accounts.create(m.uid, 0, m.name, m.nickname);
        a.mail = mail;
        a.typedPassword = m.password;
        System.out.println("[stand-in] account " + a.uid + " registered for " + mail);
        return "Account " + a.uid + " (" + mail + ") is active.";
    }

    /** The web page that resets a password: no = the account's mobile number or id, p = the new password. */
    private String resetPage(Map<String, String> q)
    {
        if (q.get("no") == null || q.get("p") == null) return "Reset your password: /reset?no=MOBILE_OR_ID&p=NEW_PASSWORD";
        try
        {
            return resetPassword(Long.parseLong(q.get("no")), q.get("p"));
        }
        catch (NumberFormatException e)
        {
            return "no must be a number";
        }
    }

    /** The new password of the account with the mobile number (or id), which chkfetionpwd and checkmail then take. */
    private String resetPassword(long mobile, String password)
    {
        Accounts.Account a = accounts.byMobile(mobile);
        if (a == null) a = accounts.get(mobile);
        if (a == null) return "no account has this number";
        if (password.length() < 6) return "the password needs at least 6 characters";
        a.typedPassword = password;
        System.out.println("[stand-in] account " + a.uid + " has a new password");
        return "the password was reset";
    }

    /** An SMS a phone sent to the server's number: the one-key credential it carries names the phone's number. */
    private String takeSms(Map<String, String> q)
    {
        String text = q.get("text") == null ? "" : q.get("text").trim();
        long from;
        try
        {
            from = Long.parseLong(q.get("from"));
        }
        catch (NumberFormatException e)
        {
            return "from must be the sending phone's number";
        }
        System.out.println("[SMS from " + from + " to " + q.get("to") + "] " + text);
        if (String.valueOf(RESET_NUMBER).equals(q.get("to"))) return resetPassword(from, text);
        long[] c = credentials.get(text);
        if (c == null || c[1] < System.currentTimeMillis() || !String.valueOf(SMS_NUMBER).equals(q.get("to")))
            return "not a credential of this server";
        c[0] = from;
        return "taken";
    }

    /** The code the picture with the id shows (what the user reads off it); or null. */
    String pictureCode(String id)
    {
        synchronized (accounts)
        {
            return pictures.get(id);
        }
    }

    private String mailbox(String address)
    {
        List<String> box = address == null ? null : mailboxes.get(address.toLowerCase());
        if (box == null) return "";
        StringBuilder sb = new StringBuilder();
        for (String m : box) sb.append(m).append("\n");
        return sb.toString();
    }

    /** The picture of a kept file (cloud thumbnails). */
    private byte[] keptPicture(String hex)
    {
        try
        {
            Stored s = socket.messages.stored(Wire.unhex(hex));
            return s == null ? null : s.picture();
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }

    /** The robots' web page: i = robot or button id, c = the URL token (Base64 of md5Salted(i, session key, bytes of 0x06)). */
    private String robotPage(Map<String, String> q)
    {
        long item;
        try
        {
            item = Long.parseLong(q.get("i"));
        }
        catch (NumberFormatException e)
        {
            return "<html><body>no item</body></html>";
        }
        byte[] given = bytes(q.get("c"));
        Accounts.Account viewer = null;
        for (Map.Entry<String, byte[]> e : socket.contacts.urlTokens.entrySet())
        {
            String[] key = e.getKey().split(":");
            if (Long.parseLong(key[1]) != item) continue;
            Accounts.Account a = accounts.get(Long.parseLong(key[0]));
            if (a != null && a.sessionKey != null && given != null
                    && Arrays.equals(given, com.obvalin.feiliao.utils.misc.Md5Utils.md5Salted(item, a.sessionKey, e.getValue())))
                viewer = a;
        }
        if (viewer == null) return "<html><body>token not valid</body></html>";
        for (Operator.Robot r : socket.operator.robots)
        {
            if (r.id != item)
            {
                boolean button = false;
                for (Operator.Button b : r.buttons) button |= b.id == item;
                if (!button) continue;
            }
            boolean subscribed = socket.robots.subscriptions(viewer.uid).contains(item);
            return "<html><body><h1>" + r.name + "</h1><p>" + r.description + "</p><p>" + viewer.displayName()
                    + (subscribed ? " subscribed" : " not subscribed") + "</p></body></html>";
        }
        return "<html><body>no such item</body></html>";
    }

    /** Every SMS the gateway sent, "NUMBER: TEXT", oldest first. */
    static final List<String> sent = java.util.Collections.synchronizedList(new ArrayList<String>());

    /** The SMS gateway: prints the SMS on the console and keeps it (also as the last one of each phone). */
    static void sms(long to, String text)
    {
        System.out.println("[SMS to " + to + "] " + text);
        sent.add(to + ": " + text);
        synchronized (lastSms)
        {
            lastSms.put(to, text);
        }
    }

    /** The number the server's SMS come from (the app's short number of its second server). */
    static final String SMS_SENDER = "10000000002";
    /** The SMS sent last to each phone. */
    static final Map<Long, String> lastSms = new HashMap<Long, String>();

    /** The mail gateway: prints the mail on the console and keeps it for mail?m=. */
    private void mail(String to, String text)
    {
        System.out.println("[mail to " + to + "] " + text);
        List<String> box = mailboxes.get(to.toLowerCase());
        if (box == null) mailboxes.put(to.toLowerCase(), box = new ArrayList<String>());
        box.add(text);
    }

    /** p = Base64(SHA-1(domain + ":" + code)) for the code last sent to the number. */
    private boolean codeProof(long mobile, String p)
    {
        String code = accounts.code(mobile);
        return code != null && proof(code, p);
    }

    /** p = Base64(SHA-1(domain + ":" + secret)). */
    private static boolean proof(String secret, String p)
    {
        byte[] given = bytes(p);
        if (secret == null || given == null) return false;
        try
        {
            byte[] want = MessageDigest.getInstance("SHA-1").digest((DOMAIN + ":" + secret).getBytes(StandardCharsets.UTF_8));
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
        page(exchange, 200, "text/plain", Base64.getEncoder().encodeToString(message.toBytes()).getBytes(StandardCharsets.US_ASCII));
    }

    private static void file(HttpExchange exchange, byte[] body) throws IOException
    {
        if (body == null) page(exchange, 404, "text/plain", Wire.utf8("not found"));
        else page(exchange, 200, Png.size(body) != null ? "image/png" : "application/octet-stream", body);
    }

    private static void page(HttpExchange exchange, int status, String type, byte[] body) throws IOException
    {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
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
            else
            {
                byte[] b = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Base64 text (standard or URL-safe, padding optional) to bytes; null if absent or bad. */
    private static byte[] bytes(String b64)
    {
        if (b64 == null) return null;
        String s = b64.trim().replace('-', '+').replace('_', '/').replace(' ', '+').replace("\n", "").replace("\r", "");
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
