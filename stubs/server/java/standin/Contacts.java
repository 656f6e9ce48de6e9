// Stand-in for the app's server, which can't be had: contacts, profiles and the operator's lists (methods 0x01, 0x06, 0x0f, 0x10, 0x12, 0x1a).
package standin;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The contact family (method 0x01: buddy list, blacklist, marks, buddy requests and number sharing,
 * profile matching, cards, invitations, chat themes, logon images, ads), URL tokens (0x06), cards and
 * portrait pictures (0x0f), the group id list (0x10), the voice mood (0x12) and people search (0x1a).
 * Also builds the user records the other families send.
 */
final class Contacts implements MainSocket.Family, Accounts.Listener
{
    /** Entries per page of a paged list (0xB1 = more pages follow). */
    static final int PAGE = 20;
    private static final byte MORE = (byte) 0xb1;

    private final MainSocket server;
    private final Accounts accounts;
    /** URL-token bytes given out (0x06), by account and item, for the web check. */
    final Map<String, byte[]> urlTokens = new HashMap<String, byte[]>();

    Contacts(MainSocket server)
    {
        this.server = server;
        this.accounts = server.accounts;
    }

    @Override
    public SingleByteTag answer(MainSocket.Connection c, MultiByteTag r, int sub)
    {
        Accounts.Account me = accounts.get(c.uid);
        switch (r.getCode())
        {
        case 0x01:
            return contact(me, r, sub);
        case 0x06:
            return urlToken(me, r);
        case 0x0f:
            return sub == 1 ? card(me, r) : sub == 2 ? portraitPicture(r) : null;
        case 0x10:
            if (sub != 5) return null;
            SingleByteTag groups = Wire.ok(r);
            for (Long g : server.groups.groupsOf(me.uid)) groups.add(Wire.num(22, g));
            return groups;
        case 0x12:
            return sub == 0x30 ? voiceMood(r) : null;
        case 0x1a:
            return search(r, sub);
        }
        return null;
    }

    private SingleByteTag contact(Accounts.Account me, MultiByteTag r, int sub)
    {
        switch (sub)
        {
        case 0x08:
            return uploadCard(me, r);
        case 19:
            return askNumber(me, r);
        case 96:
            return friends(me, r);
        case 97:
            return Wire.ok(r);
        case 98:
            return buddyRequest(me, r, accounts.find(Wire.text(r, 18)), Wire.text(r, 23));
        case 104:
        {
            Accounts.Account a = accounts.find(Wire.text(r, 2));
            if (a == null || a == me) return Wire.fail(r, Wire.REFUSED, "没有找到该用户");
            SingleByteTag ok = Wire.ok(r);
            ok.add(fetionRecord(me, a));
            return ok;
        }
        case 105:
            return buddyRequest(me, r, accounts.get(Wire.number(r, 2)), Wire.text(r, 23));
        case 23:
            return reverseMatches(me, r);
        case 0x11:
        case 0x12:
            return answerRequest(me, r, sub == 0x11);
        case 0x14:
            return shareNumber(me, r);
        case 0x15:
            return matchNumbers(r);
        case 102:
        {
            Accounts.Account a = accounts.get(Wire.number(r, 2));
            if (a == null) return Wire.fail(r, Wire.REFUSED, "没有该用户");
            SingleByteTag ok = Wire.ok(r);
            ok.add(fetionRecord(me, a));
            return ok;
        }
        case 103:
        {
            Accounts.Account a = accounts.get(Wire.number(r, 2));
            SingleByteTag ok = Wire.ok(r);
            Accounts.Portrait p = a == null || a.portraits.isEmpty() ? null : a.portraits.get(0);
            if (p != null && !Arrays.equals(p.picture.token, Wire.bytes(r, 21))) ok.add(p.picture.picture());
            return ok;
        }
        case 80:
            return buddyList(me, r);
        case 81:
            return addBuddies(me, r);
        case 82:
            return removeBuddies(me, r);
        case 88:
            me.marked.add(Wire.number(r, 18));
            return Wire.ok(r);
        case 89:
            if (Wire.has(r, 22)) me.marked.clear();
            else me.marked.remove(Wire.number(r, 18));
            return Wire.ok(r);
        case 90:
        {
            SingleByteTag ok = Wire.ok(r);
            for (Long id : me.marked) ok.add(Wire.record(Wire.num(1, id), Wire.flag(3, true)));
            return ok;
        }
        case 91:
        {
            boolean on = Wire.number(r, 10) == 1;
            for (LongValue body : r.getBodies())
            {
                long id = Wire.number(Decoder.decodeAll(body.getBytes()), 1);
                if (!on)
                {
                    me.blacklist.remove(id);
                    continue;
                }
                me.blacklist.add(id);
                Accounts.Account a = accounts.get(id);
                if (a != null && me.friends.remove(id))
                {
                    // no longer buddies: the other one's entry of this user is gone
                    a.friends.remove(me.uid);
                    MultiByteTag gone = MainSocket.push(0x42, 3);
                    gone.add(Wire.num(1, me.uid));
                    server.push(id, gone, null);
                }
            }
            return Wire.ok(r);
        }
        case 92:
        {
            SingleByteTag ok = Wire.ok(r);
            for (Long id : me.blacklist)
                ok.add(Wire.record(Wire.num(1, id), Wire.num(2, accounts.exists(id) ? 1 : 0), Wire.flag(3, true)));
            return ok;
        }
        case 93:
        {
            // a report of user 1 (3 their mobile): 6 kind, 5 reason, 7 the recent chat with them
            long user = Wire.number(r, 1);
            String chat = Wire.text(r, 7);
            if (accounts.get(user) == null) return Wire.fail(r, Wire.REFUSED, "没有该用户");
            accounts.reports.add(new String[] { String.valueOf(me.uid), String.valueOf(user), Wire.text(r, 6), Wire.text(r, 5), chat == null ? "" : chat });
            return Wire.ok(r);
        }
        case 0x70:
            return themes(r);
        case 0x71:
        case 0x72:
            return themePiece(r, sub);
        case 0x73:
            return splashes(r);
        case 0x74:
        {
            Operator.Splash s = server.operator.splash(Wire.number(r, 0x12));
            byte[] piece = s == null ? null : s.picture.chunk((int) Wire.number(r, 0x16));
            if (piece == null) return Wire.fail(r, (byte) 0x84, "没有该图片");
            SingleByteTag ok = Wire.ok(r);
            ok.add(piece);
            return ok;
        }
        case 0x75:
            return invite(me, r);
        case 0x76:
        {
            long to = Wire.number(r, 1);
            Accounts.Account a = accounts.get(to);
            long number = a != null ? a.mobile : to;
            StringBuilder text = new StringBuilder();
            for (int t = 5; t <= 8; t++) if (Wire.text(r, t) != null) text.append(Wire.text(r, t));
            Http.sms(number, text.toString());
            return Wire.ok(r);
        }
        case 0x80:
            return ads(r);
        }
        return null;
    }

    /** 13 = 0x08: the card's fields the user sets; the server keeps portrait, voice-mood and card versions. */
    private SingleByteTag uploadCard(Accounts.Account me, MultiByteTag r)
    {
        LongValue body = r.getBody();
        if (body == null) return Wire.fail(r, Wire.REFUSED, "没有名片");
        for (Value v : Decoder.decodeAll(body.getBytes()).getValues())
        {
            int t = v.getType() & 0xff;
            if (t == 5 || t == 11 || t == 13 || t == 22 || t == 0xff) continue;
            if (t == 4 && !v.getString().equals(me.cardText(4))) me.card.put(20, Wire.num(20, System.currentTimeMillis()));
            me.card.put(Integer.valueOf(t), v.copy());
        }
        me.cardVersion++;
        return Wire.ok(r);
    }

    /** 13 = 19: asks user 2 to share phone numbers (push 0x44/1); 0x14 is the answer. */
    private SingleByteTag askNumber(Accounts.Account me, MultiByteTag r)
    {
        Accounts.Account a = accounts.get(Wire.number(r, 2));
        if (a == null || a == me) return Wire.fail(r, Wire.REFUSED, "没有该用户");
        if (a.blacklist.contains(me.uid)) return Wire.fail(r, Wire.REFUSED, "对方拒绝了你的请求");
        a.shareAsks.add(me.uid);
        MultiByteTag p = MainSocket.push(0x44, 1);
        p.add(Wire.num(1, me.uid));
        server.push(a.uid, p, null);
        return Wire.ok(r);
    }

    /** 13 = 105 / 98: a buddy request to the user, with the asker's words (push 0x42/1). */
    private SingleByteTag buddyRequest(Accounts.Account me, MultiByteTag r, Accounts.Account a, String words)
    {
        if (a == null || a == me) return Wire.fail(r, Wire.REFUSED, "没有找到该用户");
        if (a.blacklist.contains(me.uid)) return Wire.fail(r, Wire.REFUSED, "对方拒绝了你的请求");
        a.asks.put(me.uid, words == null ? "" : words);
        MultiByteTag p = MainSocket.push(0x42, 1);
        p.add(Wire.num(1, me.uid));
        p.add(Wire.str(5, words));
        p.add(Wire.str(6, me.mobile > 0 ? String.valueOf(me.mobile) : ""));
        p.add(Wire.flag(10, a.friends.contains(me.uid)));
        server.push(a.uid, p, null);
        return Wire.ok(r);
    }

    /** 13 = 0x11 accept / 0x12 refuse the buddy request of user 2 (push 0x43/1 or 0x43/2 to the asker). */
    private SingleByteTag answerRequest(Accounts.Account me, MultiByteTag r, boolean accept)
    {
        long asker = Wire.number(r, 2);
        Accounts.Account a = accounts.get(asker);
        if (a == null || me.asks.remove(asker) == null) return Wire.fail(r, Wire.REFUSED, "没有该请求");
        MultiByteTag p;
        if (accept)
        {
            me.friends.add(asker);
            a.friends.add(me.uid);
            p = MainSocket.push(0x43, 1);
            p.add(fetionRecord(a, me));
        }
        else
        {
            p = MainSocket.push(0x43, 2);
            p.add(Wire.num(1, me.uid));
        }
        server.push(asker, p, null);
        return Wire.ok(r);
    }

    /** 13 = 0x14: agrees to share phone numbers with user 2 (push 0x43/3 with this user's number). */
    private SingleByteTag shareNumber(Accounts.Account me, MultiByteTag r)
    {
        long asker = Wire.number(r, 2);
        Accounts.Account a = accounts.get(asker);
        if (a == null || !me.shareAsks.remove(asker)) return Wire.fail(r, Wire.REFUSED, "没有该请求");
        me.sharedWith.add(asker);
        a.sharedWith.add(me.uid);
        MultiByteTag p = MainSocket.push(0x43, 3);
        p.add(Wire.num(1, me.uid));
        p.add(Wire.num(3, me.mobile));
        server.push(asker, p, null);
        return Wire.ok(r);
    }

    /** 13 = 96: the users this one is buddies with by request, as FetionBuddy records, paged from 18. */
    private SingleByteTag friends(Accounts.Account me, MultiByteTag r)
    {
        List<byte[]> records = new ArrayList<byte[]>();
        for (Long id : me.friends)
        {
            Accounts.Account a = accounts.get(id);
            if (a != null) records.add(fetionRecord(me, a));
        }
        return page(r, records, Wire.number(r, 18));
    }

    /** 13 = 23: the users who have this one's number or id on their buddy list, paged from 18. */
    private SingleByteTag reverseMatches(Accounts.Account me, MultiByteTag r)
    {
        List<byte[]> records = new ArrayList<byte[]>();
        for (Accounts.Account a : accounts.all())
        {
            if (a == me) continue;
            for (Accounts.Buddy b : a.buddies)
            {
                if (b.userId == me.uid || (me.mobile > 0 && b.mobile == me.mobile))
                {
                    records.add(feiliaoRecord(me, a));
                    break;
                }
            }
        }
        return page(r, records, Wire.number(r, 18));
    }

    /** Entries from position `from` on: 0x80 with the last ones, or 0xB1 + 18 = last position sent. */
    static SingleByteTag page(MultiByteTag r, List<byte[]> records, long from)
    {
        int start = (int) Math.max(0, Math.min(from, records.size()));
        int end = Math.min(records.size(), start + PAGE);
        SingleByteTag reply = Wire.reply(r, end < records.size() ? MORE : Wire.OK);
        for (int i = start; i < end; i++) reply.add(records.get(i));
        if (end < records.size()) reply.add(Wire.num(18, end - 1));
        return reply;
    }

    /** 13 = 0x15: bodies {1 mobile number or user id}: which are users, with the carrier. */
    private SingleByteTag matchNumbers(MultiByteTag r)
    {
        SingleByteTag ok = Wire.ok(r);
        for (LongValue body : r.getBodies())
        {
            long number = Wire.number(Decoder.decodeAll(body.getBytes()), 1);
            Accounts.Account a = accounts.byMobile(number);
            if (a == null) a = accounts.get(number);
            ok.add(Wire.record(Wire.num(1, number), Wire.num(2, a == null ? 0 : a.uid), new Value((byte) 3, carrier(number))));
        }
        return ok;
    }

    /** 1 China Mobile, 2 China Unicom, 3 China Telecom by the number's prefix, 0 other. */
    static byte carrier(long number)
    {
        String s = String.valueOf(number);
        if (s.length() != 11 || !s.startsWith("1")) return 0;
        int p = Integer.parseInt(s.substring(0, 3));
        if ((p >= 134 && p <= 139) || (p >= 150 && p <= 152) || (p >= 157 && p <= 159) || p == 147 || p == 182
                || p == 183 || p == 184 || p == 187 || p == 188) return 1;
        if (p == 130 || p == 131 || p == 132 || p == 145 || p == 155 || p == 156 || p == 185 || p == 186) return 2;
        if (p == 133 || p == 153 || p == 180 || p == 181 || p == 189) return 3;
        return 0;
    }

    /** 13 = 80: every stored buddy as a FeiliaoBuddy record. */
    private SingleByteTag buddyList(Accounts.Account me, MultiByteTag r)
    {
        // 0x80: the client's version (18) is current; 0xB1: the whole list with the new version.
        if (Wire.number(r, 18) >= me.buddyVersion) return Wire.ok(r);
        SingleByteTag ok = Wire.reply(r, (byte) 0xB1);
        ok.add(Wire.num(18, me.buddyVersion));
        for (Accounts.Buddy b : me.buddies)
        {
            Accounts.Account a = b.userId > 0 ? accounts.get(b.userId) : accounts.byMobile(b.mobile);
            Batch record = new Batch((byte) 1);
            record.add(Wire.num(1, a != null ? a.uid : b.userId));
            record.add(Wire.num(2, b.mobile));
            String name = a != null ? a.displayName() : b.name;
            if (name != null) record.add(Wire.str(3, name));
            if (a != null) profile(record, a);
            record.add(Wire.flag(6, b.highlighted));
            if (b.name != null) record.add(Wire.str(7, b.name));
            record.add(new Value((byte) 8, carrier(b.mobile)));
            record.add(new Value((byte) 0xfe, (byte) (a != null ? 1 : 0)));
            ok.add(record.toBytes());
        }
        return ok;
    }

    /** 13 = 81: bodies {1 user id, 2 mobile, 3 name, 4 highlighted, 5 blacklisted}. */
    private SingleByteTag addBuddies(Accounts.Account me, MultiByteTag r)
    {
        for (LongValue body : r.getBodies())
        {
            Batch record = Decoder.decodeAll(body.getBytes());
            if (record == null) continue;
            Accounts.Buddy b = new Accounts.Buddy();
            b.userId = Wire.number(record, 1);
            b.mobile = Wire.number(record, 2);
            b.name = Wire.text(record, 3);
            b.highlighted = Wire.number(record, 4) == 1;
            b.blacklisted = Wire.number(record, 5) == 1;
            removeBuddy(me, b.userId > 0 ? b.userId : b.mobile, b.userId > 0);
            me.buddies.add(b);
        }
        me.buddyVersion++;
        return Wire.ok(r);
    }

    /** 13 = 82: 18 = 1 empties the list; else bodies {1 user id (2 = 0) or mobile (2 = 1)}. */
    private SingleByteTag removeBuddies(Accounts.Account me, MultiByteTag r)
    {
        if (Wire.has(r, 18))
        {
            me.buddies.clear();
            me.buddyVersion++;
            return Wire.ok(r);
        }
        for (LongValue body : r.getBodies())
        {
            Batch record = Decoder.decodeAll(body.getBytes());
            removeBuddy(me, Wire.number(record, 1), Wire.number(record, 2) == 0);
        }
        me.buddyVersion++;
        return Wire.ok(r);
    }

    private static void removeBuddy(Accounts.Account me, long key, boolean byUserId)
    {
        for (Iterator<Accounts.Buddy> it = me.buddies.iterator(); it.hasNext();)
        {
            Accounts.Buddy b = it.next();
            if (byUserId ? b.userId == key : b.mobile == key) it.remove();
        }
    }

    /** 13 = 0x75: puts the user (id or mobile number) on the buddy list; an unknown number gets an SMS. */
    private SingleByteTag invite(Accounts.Account me, MultiByteTag r)
    {
        long id = Wire.number(r, 1);
        Accounts.Account a = accounts.get(id);
        if (a == null) a = accounts.byMobile(id);
        SingleByteTag ok = Wire.ok(r);
        if (a == null)
        {
            if (Contacts.carrier(id) == 0 && String.valueOf(id).length() != 11) return Wire.fail(r, Wire.REFUSED, "号码不正确");
            Http.sms(id, me.displayName() + " (" + me.mobile + ") invites you to chat.");
            return ok;
        }
        if (a == me) return Wire.fail(r, Wire.REFUSED, "不能邀请自己");
        removeBuddy(me, a.uid, true);
        Accounts.Buddy b = new Accounts.Buddy();
        b.userId = a.uid;
        b.mobile = me.sharedWith.contains(a.uid) || a.sharedWith.contains(me.uid) ? a.mobile : 0;
        b.name = a.displayName();
        me.buddies.add(b);
        me.buddyVersion++;
        ok.add(feiliaoRecord(me, a));
        return ok;
    }

    /** 13 = 0x70: themes after the one held (0x12), at most 0x16 of them: 1 id, 2 index, 3 version, 4 picture size, 5 piece size. */
    private SingleByteTag themes(MultiByteTag r)
    {
        long after = Wire.number(r, 0x12);
        long max = Wire.has(r, 0x16) ? Wire.number(r, 0x16) : Long.MAX_VALUE;
        SingleByteTag ok = Wire.ok(r);
        int n = 0;
        for (Operator.Theme t : server.operator.themes)
        {
            if (t.id <= after || n >= max) continue;
            ok.add(Wire.record(Wire.num(1, t.id), Wire.num(2, t.index), Wire.num(3, t.version),
                    Wire.num(4, t.picture.size), Wire.num(5, Stored.CHUNK)));
            n++;
        }
        return ok;
    }

    private SingleByteTag themePiece(MultiByteTag r, int sub)
    {
        Operator.Theme t = server.operator.theme(Wire.number(r, 0x12));
        byte[] b = t == null ? null : sub == 0x71 ? t.thumb : t.picture.chunk((int) Wire.number(r, 0x16));
        if (b == null) return Wire.fail(r, (byte) 0x84, "没有该主题");
        SingleByteTag ok = Wire.ok(r);
        ok.add(b);
        return ok;
    }

    /** 13 = 0x73: the logon images shown from now on, as many as 0x0a ("files*bytes") allows, highest level first. */
    private SingleByteTag splashes(MultiByteTag r)
    {
        long maxFiles = Long.MAX_VALUE;
        long maxBytes = Long.MAX_VALUE;
        String limit = Wire.text(r, 0x0a);
        if (limit != null && limit.contains("*"))
        {
            try
            {
                maxFiles = Long.parseLong(limit.substring(0, limit.indexOf('*')).trim());
                maxBytes = Long.parseLong(limit.substring(limit.indexOf('*') + 1).trim());
            }
            catch (NumberFormatException e)
            {
                // no limit
            }
        }
        List<Operator.Splash> list = new ArrayList<Operator.Splash>(server.operator.splashes);
        java.util.Collections.sort(list, new java.util.Comparator<Operator.Splash>()
        {
            public int compare(Operator.Splash a, Operator.Splash b)
            {
                return b.level - a.level;
            }
        });
        SingleByteTag ok = Wire.ok(r);
        long now = System.currentTimeMillis();
        long files = 0, bytes = 0;
        for (Operator.Splash s : list)
        {
            if (s.end < now || files >= maxFiles || bytes + s.picture.size > maxBytes) continue;
            files++;
            bytes += s.picture.size;
            ok.add(Wire.record(Wire.num(1, s.id), Wire.num(2, s.picture.size), Wire.num(3, Stored.CHUNK),
                    Wire.num(4, s.start), Wire.num(5, s.end), Wire.num(6, s.level)));
        }
        return ok;
    }

    /**
     * 13 = 0x80: 0x15 = the ads version; when the one held is older, one body per ad position
     * {1 position, 2 its place (1 = the conversation list), bodies = ads {1 id, 2 start, 3 end,
     * 4 picture size, 5 seconds shown, 6 "HH:mm-HH:mm" per time of day, body {1 id, 2 picture URL,
     * 3 link, 4 title}}}, as GroupInfo, ThreadInfo and UserInfo read them.
     */
    private SingleByteTag ads(MultiByteTag r)
    {
        Operator o = server.operator;
        SingleByteTag ok = Wire.ok(r);
        ok.add(Wire.num(0x15, o.adsVersion));
        if (Wire.number(r, 0x15) >= o.adsVersion) return ok;
        Map<Long, Batch> positions = new java.util.LinkedHashMap<Long, Batch>();
        for (Operator.Ad ad : o.ads)
        {
            Batch pos = positions.get(ad.position);
            if (pos == null)
            {
                pos = new Batch((byte) 1);
                pos.add(Wire.num(1, ad.position));
                pos.add(Wire.num(2, ad.position));
                positions.put(ad.position, pos);
            }
            byte[] picture = o.pictureFile(ad.picture);
            Batch a = new Batch((byte) 1);
            a.add(Wire.num(1, ad.id));
            a.add(Wire.num(2, ad.start));
            a.add(Wire.num(3, ad.end));
            a.add(Wire.num(4, picture == null ? 0 : picture.length));
            a.add(Wire.num(5, ad.seconds));
            for (String t : ad.times) a.add(Wire.str(6, t));
            a.add(Wire.record(Wire.num(1, ad.id), Wire.str(2, o.url(ad.picture)), Wire.str(3, ad.link.replace("{web}", o.web)),
                    Wire.str(4, ad.title)));
            pos.add(a.toBytes());
        }
        for (Batch pos : positions.values()) ok.add(pos.toBytes());
        return ok;
    }

    /** 0x06: 18 = bytes for the item's URL token (Base64 of md5Salted(item, session key, bytes)). */
    private SingleByteTag urlToken(Accounts.Account me, MultiByteTag r)
    {
        byte[] b = Wire.token(accounts.random);
        urlTokens.put(me.uid + ":" + Wire.number(r, 2), b);
        SingleByteTag ok = Wire.ok(r);
        ok.add(Wire.raw(18, b));
        return ok;
    }

    /** 0x0f/1: the card of user 2; 0x15 = its version. */
    private SingleByteTag card(Accounts.Account me, MultiByteTag r)
    {
        Accounts.Account a = accounts.get(Wire.number(r, 2));
        if (a == null) return Wire.fail(r, Wire.REFUSED, "没有该用户");
        SingleByteTag ok = Wire.ok(r);
        ok.add(Wire.num(0x15, a.cardVersion));
        ok.add(cardRecord(a));
        return ok;
    }

    /** 0x0f/2: the picture of the current portrait of user 2, or of group 2. */
    private SingleByteTag portraitPicture(MultiByteTag r)
    {
        long id = Wire.number(r, 2);
        byte[] picture = server.groups.portrait(id);
        if (picture == null)
        {
            Accounts.Account a = accounts.get(id);
            if (a != null && !a.portraits.isEmpty()) picture = a.portraits.get(0).picture.picture();
        }
        if (picture == null) return Wire.fail(r, Wire.REFUSED, "没有头像");
        SingleByteTag ok = Wire.ok(r);
        ok.add(picture);
        return ok;
    }

    /** 0x12/0x30: the voice mood of user 2: 10 start, 19 end, 6 size, 21 chunk size, 5 token. */
    private SingleByteTag voiceMood(MultiByteTag r)
    {
        Accounts.Account a = accounts.get(Wire.number(r, 2));
        if (a == null || a.voiceMood == null || !a.voiceMood.isComplete()) return Wire.fail(r, Wire.REFUSED, "没有语音心情");
        SingleByteTag ok = Wire.ok(r);
        ok.add(Wire.num(10, a.moodStart));
        ok.add(Wire.num(19, a.moodEnd));
        ok.add(Wire.num(6, a.voiceMood.size));
        ok.add(Wire.num(21, Stored.CHUNK));
        ok.add(Wire.raw(5, a.voiceMood.token));
        return ok;
    }

    /** 0x1a: 1 the user with id or mobile number 11; 2 the first user found by keyword 25 (number, id or name). */
    private SingleByteTag search(MultiByteTag r, int sub)
    {
        Accounts.Account a = sub == 1 ? accounts.find(String.valueOf(Wire.number(r, 11))) : sub == 2 ? accounts.find(Wire.text(r, 25)) : null;
        if (sub != 1 && sub != 2) return null;
        if (a == null) return Wire.fail(r, Wire.REFUSED, "没有找到该用户");
        SingleByteTag ok = Wire.ok(r);
        ok.add(userRecord(a, null, null));
        return ok;
    }

    /** A new account: users who have its number on their buddy list are told (0x42/2 when they want recommendations, 0x42/5). */
    @Override
    public void created(Accounts.Account a)
    {
        if (a.mobile <= 0) return;
        for (Accounts.Account o : accounts.all())
        {
            if (o == a) continue;
            for (Accounts.Buddy b : o.buddies)
            {
                if (b.mobile != a.mobile) continue;
                if ((o.flags & Accounts.FLAG_RECOMMEND) != 0)
                {
                    MultiByteTag p = MainSocket.push(0x42, 2);
                    p.add(feiliaoRecord(o, a));
                    server.push(o.uid, p, null);
                }
                server.push(o.uid, MainSocket.push(0x42, 5), null);
                break;
            }
        }
    }

    /** The profile fields every user record shares: 4 mood, 5 portrait version, 11 voice mood version, 13 card version. */
    private static void profile(Batch record, Accounts.Account a)
    {
        if (a.cardText(4) != null) record.add(Wire.str(4, a.cardText(4)));
        record.add(Wire.num(5, a.portraitVersion));
        record.add(Wire.num(11, a.voiceMoodVersion));
        record.add(Wire.num(13, a.cardVersion));
    }

    /** Whether viewer may see a's mobile number. */
    private static boolean knows(Accounts.Account viewer, Accounts.Account a)
    {
        if (viewer.sharedWith.contains(a.uid) || a.sharedWith.contains(viewer.uid)) return true;
        for (Accounts.Buddy b : viewer.buddies) if (a.mobile > 0 && b.mobile == a.mobile) return true;
        return false;
    }

    /** A FeiliaoBuddy record of a as viewer sees it. */
    byte[] feiliaoRecord(Accounts.Account viewer, Accounts.Account a)
    {
        Batch record = new Batch((byte) 1);
        record.add(Wire.num(1, a.uid));
        if (knows(viewer, a)) record.add(Wire.num(2, a.mobile));
        record.add(Wire.str(3, a.displayName()));
        profile(record, a);
        record.add(Wire.flag(10, a.portraits.size() > 1));
        record.add(new Value((byte) 0xfe, (byte) 1));
        return record.toBytes();
    }

    /** A FetionBuddy record of a as viewer sees it. */
    byte[] fetionRecord(Accounts.Account viewer, Accounts.Account a)
    {
        boolean visible = knows(viewer, a);
        Batch record = new Batch((byte) 1);
        record.add(Wire.num(1, a.uid));
        if (visible) record.add(Wire.num(2, a.mobile));
        record.add(Wire.str(3, a.displayName()));
        if (a.nickname != null && a.nickname.length() > 0) record.add(Wire.str(4, a.nickname));
        if (a.cardText(4) != null) record.add(Wire.str(5, a.cardText(4)));
        record.add(Wire.num(6, a.uid));
        record.add(Wire.flag(7, visible));
        if (visible) record.add(new Value((byte) 8, carrier(a.mobile)));
        if (!a.portraits.isEmpty()) record.add(Wire.raw(9, a.portraits.get(0).picture.token));
        record.add(Wire.flag(10, viewer.blacklist.contains(a.uid)));
        if (a.cardText(15) != null) record.add(Wire.num(12, a.card.get(15).getLong()));
        if (a.cardText(16) != null) record.add(Wire.str(15, a.cardText(16)));
        if (a.cardText(18) != null) record.add(Wire.str(17, a.cardText(18)));
        if (a.cardText(19) != null) record.add(Wire.str(18, a.cardText(19)));
        record.add(new Value((byte) 0xfe, (byte) 1));
        return record.toBytes();
    }

    /** A UserInfo4Interaction record; location and span are texts shown with it (distance, time), null for none. */
    byte[] userRecord(Accounts.Account a, String location, String span)
    {
        Batch record = new Batch((byte) 1);
        record.add(Wire.num(1, a.uid));
        record.add(Wire.str(3, a.displayName()));
        if (a.cardText(4) != null) record.add(Wire.str(4, a.cardText(4)));
        record.add(Wire.num(5, a.portraitVersion));
        record.add(Wire.num(11, a.voiceMoodVersion));
        for (int t : new int[] { 14, 18, 19 }) if (a.cardText(t) != null) record.add(Wire.str(t, a.cardText(t)));
        record.add(Wire.str(22, a.portraitSequence()));
        if (location != null) record.add(Wire.str(23, location));
        if (span != null) record.add(Wire.str(24, span));
        return record.toBytes();
    }

    /** The VisitingCard record of a: what its client uploaded, plus the versions and portraits the server keeps. */
    byte[] cardRecord(Accounts.Account a)
    {
        Batch record = new Batch((byte) 1);
        if (a.cardText(3) == null) record.add(Wire.str(3, a.displayName()));
        for (Map.Entry<Integer, Value> e : a.card.entrySet()) record.add(e.getValue());
        record.add(Wire.num(5, a.portraitVersion));
        record.add(Wire.num(11, a.voiceMoodVersion));
        if (a.cardText(12) == null && a.nickname != null && a.nickname.length() > 0) record.add(Wire.str(12, a.nickname));
        record.add(Wire.num(13, a.cardVersion));
        record.add(Wire.str(22, a.portraitSequence()));
        return record.toBytes();
    }
}
