// Stand-in for the app's server, which can't be had: the account store, kept in memory.
package standin;

import com.obdavio.transaction.codec.Value;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Accounts made by registration, the SMS codes sent for it, and what each account's client
 * stored (flags, no-disturb window, buddy list, card, portraits, voice mood) plus the pushes kept
 * for it. All in memory. The store is also the one lock of the server: every request is served
 * while holding it.
 */
final class Accounts
{
    /** Flags of a new account: A receive, B sync, C visible, F voice, G shake, H recommend. */
    static final int NEW_ACCOUNT_FLAGS = 0xe7;
    static final int FLAG_RECOMMEND = 0x80;
    /** How long an SMS code is valid, in ms. */
    static final long CODE_LIFETIME = 10 * 60 * 1000L;

    static final class Account
    {
        final long uid;
        long mobile;
        String name;
        String nickname;
        byte[] password;
        byte[] token;
        /** A password the user chose (mail registration), checked by chkfetionpwd and checkmail; null if none. */
        String typedPassword;
        String mail;
        int flags = NEW_ACCOUNT_FLAGS;
        long windowStart;
        long windowLength;
        /** Free SMS messages the server's relay still sends for the account (logon reply 0x1a). */
        long smsLeft = MainSocket.SMS_QUOTA;
        /** The session key of the account's current logon, null when not logged on. */
        byte[] sessionKey;
        /** Buddy records as the client sent them (13 = 81). */
        final List<Buddy> buddies = new ArrayList<Buddy>();
        /** Counts the changes of buddies; 13 = 80 sends the list to a client that holds an older one. */
        long buddyVersion;
        /** Users this account keeps out (13 = 91). */
        final Set<Long> blacklist = new LinkedHashSet<Long>();
        /** Users this account marked (13 = 88, 89, 90). */
        final Set<Long> marked = new LinkedHashSet<Long>();
        /** Users who accepted a buddy request of this account or whose request it accepted (13 = 96). */
        final Set<Long> friends = new LinkedHashSet<Long>();
        /** Open buddy requests to this account: who asked, their words. */
        final Map<Long, String> asks = new LinkedHashMap<Long, String>();
        /** Users who asked this account to share phone numbers. */
        final Set<Long> shareAsks = new LinkedHashSet<Long>();
        /** Users who may see this account's mobile number. */
        final Set<Long> sharedWith = new LinkedHashSet<Long>();
        /** The card's text fields as the client uploaded them (13 = 0x08), by value type. */
        final Map<Integer, Value> card = new TreeMap<Integer, Value>();
        long cardVersion;
        /** Portraits, the current one first. */
        final List<Portrait> portraits = new ArrayList<Portrait>();
        long portraitVersion;
        Stored voiceMood;
        long moodStart;
        long moodEnd;
        long voiceMoodVersion;
        /** Pushes kept until the account's client answers them 0x80. */
        final List<MainSocket.Pending> outbox = new ArrayList<MainSocket.Pending>();

        Account(long uid, long mobile, String name, String nickname, byte[] password, byte[] token)
        {
            this.uid = uid;
            this.mobile = mobile;
            this.name = name;
            this.nickname = nickname;
            this.password = password;
            this.token = token;
        }

        String cardText(int type)
        {
            Value v = card.get(Integer.valueOf(type));
            return v == null ? null : v.getString();
        }

        /** The name others see: the card's name, else the registered name, else the number. */
        String displayName()
        {
            String n = cardText(3);
            if (n == null || n.length() == 0) n = name;
            if (n == null || n.length() == 0) n = nickname;
            return n == null || n.length() == 0 ? String.valueOf(mobile > 0 ? mobile : uid) : n;
        }

        Portrait portrait(long id)
        {
            for (Portrait p : portraits) if (p.id == id) return p;
            return null;
        }

        /** The portrait ids, current first, ';'-separated as the card carries them. */
        String portraitSequence()
        {
            StringBuilder sb = new StringBuilder();
            for (Portrait p : portraits)
            {
                if (sb.length() > 0) sb.append(';');
                sb.append(p.id);
            }
            return sb.toString();
        }

        Buddy buddy(long userId)
        {
            for (Buddy b : buddies) if (b.userId == userId && userId > 0) return b;
            return null;
        }
    }

    /** One portrait: its picture and, once uploaded, its large picture. */
    static final class Portrait
    {
        final long id;
        Stored picture;
        Stored large;

        Portrait(long id, Stored picture)
        {
            this.id = id;
            this.picture = picture;
        }
    }

    /** One entry of a buddy list, as sent with 13 = 81. */
    static final class Buddy
    {
        long userId;
        long mobile;
        String name;
        boolean highlighted;
        boolean blacklisted;
    }

    private static final class Code
    {
        final String code;
        final long expires;
        final long sent;

        Code(String code, long expires)
        {
            this.code = code;
            this.expires = expires;
            this.sent = System.currentTimeMillis();
        }
    }

    final SecureRandom random = new SecureRandom();
    private final Map<Long, Account> byUid = new HashMap<Long, Account>();
    private final Map<Long, Code> codes = new HashMap<Long, Code>();
    /** Users reported (0x01/93), oldest first: { reporter, user, kind, reason, the recent chat }. */
    final List<String[]> reports = new ArrayList<String[]>();
    private long nextUid = 100000001L;
    private long nextId = 1;
    /** Told of every new account (recommendations to those who have its number). */
    Listener listener;

    interface Listener
    {
        void created(Account a);
    }

    /** Makes a 6-digit code for the mobile number; returns its expiry time (ms since epoch). */
    synchronized long newCode(long mobile)
    {
        String code = String.format("%06d", random.nextInt(1000000));
        long expires = System.currentTimeMillis() + CODE_LIFETIME;
        codes.put(mobile, new Code(code, expires));
        return expires;
    }

    /** The code last sent to the number and still valid, or null. */
    synchronized String code(long mobile)
    {
        Code c = codes.get(mobile);
        return c == null || c.expires < System.currentTimeMillis() ? null : c.code;
    }

    /** When the number's last code was sent (ms since epoch), 0 if none. */
    synchronized long codeSent(long mobile)
    {
        Code c = codes.get(mobile);
        return c == null ? 0 : c.sent;
    }

    synchronized void dropCode(long mobile)
    {
        codes.remove(mobile);
    }

    synchronized Account create(long mobile, String name, String nickname)
    {
        return create(nextUid++, mobile, name, nickname);
    }

    /** An account id for an account made later (mail registration gives it before activation). */
    synchronized long reserveUid()
    {
        return nextUid++;
    }

    synchronized Account create(long uid, long mobile, String name, String nickname)
    {
        byte[] password = new byte[20];
        byte[] token = new byte[16];
        random.nextBytes(password);
        random.nextBytes(token);
        Account a = new Account(uid, mobile, name, nickname, password, token);
        byUid.put(a.uid, a);
        if (listener != null) listener.created(a);
        return a;
    }

    /** New client credentials for an existing account (a logon on another device after a check). */
    synchronized void renew(Account a)
    {
        a.password = new byte[20];
        random.nextBytes(a.password);
    }

    /** A fresh id for server-made things (portraits, notes, cloud files). */
    synchronized long nextId()
    {
        return nextId++;
    }

    synchronized Account get(long uid)
    {
        return byUid.get(uid);
    }

    synchronized Account byMobile(long mobile)
    {
        if (mobile <= 0) return null;
        for (Account a : byUid.values()) if (a.mobile == mobile) return a;
        return null;
    }

    synchronized Account byMail(String mail)
    {
        for (Account a : byUid.values()) if (a.mail != null && a.mail.equalsIgnoreCase(mail)) return a;
        return null;
    }

    /** By mobile number, account id or name (as a search or an invitation gives it). */
    synchronized Account find(String key)
    {
        if (key == null) return null;
        key = key.trim();
        try
        {
            long n = Long.parseLong(key);
            Account a = byMobile(n);
            if (a == null) a = byUid.get(n);
            if (a != null) return a;
        }
        catch (NumberFormatException e)
        {
            // not a number
        }
        for (Account a : byUid.values())
            if (key.equalsIgnoreCase(a.name) || key.equalsIgnoreCase(a.nickname) || key.equalsIgnoreCase(a.mail)) return a;
        return null;
    }

    synchronized List<Account> all()
    {
        return new ArrayList<Account>(new TreeMap<Long, Account>(byUid).values());
    }

    synchronized boolean exists(long uid)
    {
        return byUid.containsKey(uid);
    }
}
