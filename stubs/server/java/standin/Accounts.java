// Stand-in for the app's server, which can't be had: the account store, kept in memory.
package standin;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Accounts made by registration, the SMS codes sent for it, and what each account's client
 * stored (flags, no-disturb window, buddy records). All in memory, all methods synchronized.
 */
final class Accounts
{
    /** Flags of a new account: A receive, B sync, C visible, F voice, G shake, H recommend. */
    static final int NEW_ACCOUNT_FLAGS = 0xe7;
    /** How long an SMS code is valid, in ms. */
    static final long CODE_LIFETIME = 10 * 60 * 1000L;

    static final class Account
    {
        final long uid;
        final long mobile;
        final String accountName;
        final String name;
        final byte[] password;
        final byte[] token;
        int flags = NEW_ACCOUNT_FLAGS;
        long windowStart;
        long windowLength;
        /** Buddy records as the client sent them (13 = 81), one Batch(1) encoding each. */
        final List<Buddy> buddies = new ArrayList<Buddy>();

        Account(long uid, long mobile, String accountName, String name, byte[] password, byte[] token)
        {
            this.uid = uid;
            this.mobile = mobile;
            this.accountName = accountName;
            this.name = name;
            this.password = password;
            this.token = token;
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

        Code(String code, long expires)
        {
            this.code = code;
            this.expires = expires;
        }
    }

    final SecureRandom random = new SecureRandom();
    private final Map<Long, Account> byUid = new HashMap<Long, Account>();
    private final Map<Long, Code> codes = new HashMap<Long, Code>();
    private long nextUid = 100000001L;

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

    synchronized void dropCode(long mobile)
    {
        codes.remove(mobile);
    }

    synchronized Account create(long mobile, String accountName, String name)
    {
        byte[] password = new byte[20];
        byte[] token = new byte[16];
        random.nextBytes(password);
        random.nextBytes(token);
        Account a = new Account(nextUid++, mobile, accountName, name, password, token);
        byUid.put(a.uid, a);
        return a;
    }

    synchronized Account get(long uid)
    {
        return byUid.get(uid);
    }

    synchronized Account byMobile(long mobile)
    {
        for (Account a : byUid.values()) if (a.mobile == mobile) return a;
        return null;
    }

    synchronized boolean exists(long uid)
    {
        return byUid.containsKey(uid);
    }
}
