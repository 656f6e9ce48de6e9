// Stand-in for the app's server, which can't be had: chat messages and file transfers (methods 0x50, 0x52).
package standin;

import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Chat messages (0x50): each item goes to its receivers as push 0x51, kept for a user until its
 * client takes it, then the sender hears push 0x48/1; read receipts and typing notices go on.
 * Transfers (0x52): files are uploaded in chunks under the sender's token, delivered when complete,
 * fetched in chunks; portraits (kind 12, 13) and the voice mood (14) are kept on the account;
 * emoticons, robot pictures and the files of the operator's data are read the same way.
 */
final class Messages implements MainSocket.Family
{
    static final int TEXT = 1, FILE = 7, VIDEO = 8, IMAGE = 9, SCRATCH = 10, VOICE = 11, PORTRAIT = 12, LARGE = 13, MOOD = 14;
    private static final byte REFUSED = (byte) 0x83;
    private static final byte PAST_END = (byte) 0x84;

    /** An upload: the file and what it was opened with. */
    static final class Upload extends Stored
    {
        long owner;
        long[] receivers;
        int kind;
        int route;
        boolean deliver;
        String name;
        long duration;
        long offset;
        String text;
        long position;
        long end;
        /** 17 at the opening. */
        long announced;

        Upload(byte[] token)
        {
            super(token);
        }
    }

    /** The service's feedback box, the receiver FeedbackActivity writes to: its texts are kept as "uid: text". */
    static final long FEEDBACK = 99999999L;
    final List<String> feedback = new java.util.ArrayList<String>();
    private final MainSocket server;
    private final Accounts accounts;
    private final Map<String, Upload> uploads = new HashMap<String, Upload>();
    /** Files of the operator's data (robot portraits) by token. */
    private final Map<String, Stored> files = new HashMap<String, Stored>();

    Messages(MainSocket server)
    {
        this.server = server;
        this.accounts = server.accounts;
        for (Operator.Robot r : server.operator.robots) for (Stored s : r.portraits) files.put(Wire.hex(s.token), s);
    }

    @Override
    public SingleByteTag answer(MainSocket.Connection c, MultiByteTag r, int sub)
    {
        Accounts.Account me = accounts.get(c.uid);
        return r.getCode() == 0x50 ? message(c, me, r, sub) : transfer(me, r, sub);
    }

    Upload upload(byte[] token)
    {
        return token == null ? null : uploads.get(Wire.hex(token));
    }

    /** Any file the server keeps, by token: an upload, an emoticon (by its digest), a robot picture. */
    Stored stored(byte[] token)
    {
        if (token == null) return null;
        String key = Wire.hex(token);
        Stored s = uploads.get(key);
        if (s == null)
        {
            Operator.Emoticon e = server.operator.emoticons.get(key);
            if (e != null) s = e.gif;
        }
        return s != null ? s : files.get(key);
    }

    /** Whether me may send to the receiver: a user who does not keep me out, or a group I am in. */
    private boolean canSend(Accounts.Account me, long to)
    {
        if (server.groups.isGroup(to)) return server.groups.isMember(to, me.uid);
        Accounts.Account a = accounts.get(to);
        return a != null && !a.blacklist.contains(me.uid);
    }

    private SingleByteTag message(MainSocket.Connection c, Accounts.Account me, MultiByteTag r, int sub)
    {
        List<Long> to = Wire.numbers(r, 1);
        if (sub == 7 || sub == 8)
        {
            MultiByteTag p = MainSocket.push(0x48, sub == 7 ? 2 : 3);
            p.add(Wire.num(1, me.uid));
            if (sub == 7) p.add(Wire.raw(8, Wire.bytes(r, 9)));
            for (Long peer : to)
            {
                if (sub == 7) server.push(peer, p, null);
                else server.pushIfOnline(peer, p);
            }
            return Wire.ok(r);
        }
        if (sub < 1 || sub > 5) return null;
        if (to.isEmpty()) return Wire.fail(r, REFUSED, "没有接收者");
        if (Wire.number(r, 12) == 2 && sub == 1) return relay(me, r, to);
        if (sub == 1 && to.size() == 1 && to.get(0) == FEEDBACK)
        {
            String text = "";
            for (Value v : r.getValues()) if ((v.getType() & 0xff) == 0xff) text += v.getString();
            synchronized (feedback) { feedback.add(me.uid + ": " + text); }
            SingleByteTag ok = Wire.ok(r);
            ok.add(Wire.num(15, System.currentTimeMillis()));
            return ok;
        }
        for (Long peer : to) if (!canSend(me, peer)) return Wire.fail(r, REFUSED, "无法发送给 " + peer);
        long now = System.currentTimeMillis();
        MultiByteTag item = MainSocket.push(0x51, sub);
        item.add(Wire.num(1, me.uid));
        item.add(Wire.num(15, now));
        for (Value v : r.getValues())
        {
            int t = v.getType() & 0xff;
            if (t == 5 || t == 6 || t == 9 || t == 10 || t == 11 || t == 12 || t == 14 || t == 0xff) item.add(v);
        }
        // Delivered once the sender has its reply, so "sent" always comes before "delivered".
        final long from = me.uid;
        final List<Long> receivers = to;
        final MultiByteTag message = item;
        final byte[] token = Wire.bytes(r, 9);
        c.after(new Runnable()
        {
            public void run()
            {
                for (Long peer : receivers) deliver(from, peer, message, token);
            }
        });
        SingleByteTag ok = Wire.ok(r);
        ok.add(Wire.num(15, now));
        return ok;
    }

    /** 12 = 2: a text to China Mobile numbers with no account goes out by the free-SMS relay, one of the account's quota each. */
    private SingleByteTag relay(Accounts.Account me, MultiByteTag r, List<Long> to)
    {
        for (Long peer : to)
            if (accounts.get(peer) != null || accounts.byMobile(peer) != null || Contacts.carrier(peer) != 1)
                return Wire.fail(r, REFUSED, "无法发送短信给 " + peer);
        synchronized (me)
        {
            if (me.smsLeft < to.size()) return Wire.fail(r, REFUSED, "本月免费短信已用完");
            me.smsLeft -= to.size();
        }
        String text = me.displayName() + ":";
        for (Value v : r.getValues()) if ((v.getType() & 0xff) == 0xff) text += " " + v.getString();
        for (Long peer : to) Http.sms(peer, text);
        SingleByteTag ok = Wire.ok(r);
        ok.add(Wire.num(15, System.currentTimeMillis()));
        return ok;
    }

    /**
     * Sends an item (push 0x51) to a user, kept until taken, then tells the sender (push 0x48/1);
     * or to every other member of a group, which logs it under its next sequence number.
     */
    void deliver(final long from, final long to, MultiByteTag item, final byte[] token)
    {
        if (server.groups.isGroup(to))
        {
            server.groups.post(to, from, item);
            return;
        }
        server.push(to, item, new Runnable()
        {
            public void run()
            {
                MultiByteTag state = MainSocket.push(0x48, 1);
                state.add(Wire.num(1, to));
                state.add(Wire.raw(8, token));
                state.add(Wire.num(10, 1));
                server.push(from, state, null);
            }
        });
    }

    private SingleByteTag transfer(Accounts.Account me, MultiByteTag r, int sub)
    {
        byte[] token = Wire.bytes(r, 9);
        switch (sub)
        {
        case 1:
            return open(me, r, token);
        case 2:
        {
            Upload u = upload(token);
            if (u == null || u.owner != me.uid) return Wire.fail(r, REFUSED, "没有该文件");
            u.payload = r.getBody() == null ? new byte[0] : r.getBody().getBytes();
            return Wire.ok(r);
        }
        case 3:
        {
            Upload u = upload(token);
            if (u == null || u.owner != me.uid || u.isComplete()) return Wire.fail(r, REFUSED, "没有该文件");
            SingleByteTag ok = Wire.ok(r);
            if (u.put((int) Wire.number(r, 10), r.getBody() == null ? new byte[0] : r.getBody().getBytes())) finish(me, u, ok);
            return ok;
        }
        case 4:
        {
            Upload u = upload(token);
            if (u == null || u.owner != me.uid) return Wire.fail(r, REFUSED, "没有该文件");
            SingleByteTag ok = Wire.ok(r);
            if (!u.isComplete()) finish(me, u, ok);
            return ok;
        }
        case 5:
        {
            Stored s = stored(token);
            if (s == null || s.picture() == null) return Wire.fail(r, REFUSED, "没有该文件");
            SingleByteTag ok = Wire.ok(r);
            ok.add(s.payload != null ? s.payload : s.picture());
            return ok;
        }
        case 6:
        {
            Stored s = stored(token);
            if (s == null || !s.isComplete()) return Wire.fail(r, REFUSED, "没有该文件");
            byte[] chunk = s.chunk((int) Wire.number(r, 10));
            if (chunk == null) return Wire.fail(r, PAST_END, "没有该片");
            SingleByteTag ok = Wire.ok(r);
            ok.add(Wire.num(17, s.size));
            ok.add(Wire.num(18, Stored.CHUNK));
            ok.add(chunk);
            return ok;
        }
        case 7:
        {
            Upload u = upload(token);
            if (u == null || !u.isComplete()) return Wire.fail(r, REFUSED, "没有该文件");
            List<Long> to = Wire.numbers(r, 1);
            for (Long peer : to) if (!canSend(me, peer)) return Wire.fail(r, REFUSED, "无法发送给 " + peer);
            int kind = Wire.has(r, 21) ? (int) Wire.number(r, 21) : u.kind;
            for (Long peer : to) deliver(me.uid, peer, item(me.uid, u, kind, true), u.token);
            return Wire.ok(r);
        }
        case 8:
            return describe(r, token);
        case 9:
        case 10:
            return change(me, r, sub);
        }
        return null;
    }

    /** 0x52/1: opens an upload to its receivers (own id: only stored). */
    private SingleByteTag open(Accounts.Account me, MultiByteTag r, byte[] token)
    {
        if (token == null || token.length == 0) return Wire.fail(r, REFUSED, "没有令牌");
        Upload u = new Upload(token);
        u.owner = me.uid;
        List<Long> to = Wire.numbers(r, 1);
        u.receivers = new long[to.size()];
        for (int i = 0; i < to.size(); i++)
        {
            long peer = to.get(i);
            if (peer != me.uid && !canSend(me, peer)) return Wire.fail(r, REFUSED, "无法发送给 " + peer);
            u.receivers[i] = peer;
        }
        u.kind = (int) Wire.number(r, 21);
        u.route = (int) Wire.number(r, 12);
        u.deliver = Wire.number(r, 22) == 1;
        u.name = Wire.text(r, 5);
        // a voice grows while it is recorded: its 17 is not a size (the app's voice mode, handed on
        // in the push), 0x52/4 completes it
        u.announced = Wire.number(r, 17);
        u.size = u.kind == VOICE || u.kind == MOOD ? 0 : u.announced;
        u.duration = Wire.number(r, 19);
        u.offset = Wire.number(r, 14);
        u.text = r.getBody() == null ? null : r.getBody().getString();
        u.position = Wire.number(r, 10);
        u.end = Wire.number(r, 11);
        uploads.put(Wire.hex(token), u);
        SingleByteTag ok = Wire.ok(r);
        ok.add(Wire.num(18, Stored.CHUNK));
        return ok;
    }

    /** An upload is complete: kept on the account (portrait, large picture, voice mood) or delivered. */
    private void finish(Accounts.Account me, Upload u, SingleByteTag reply)
    {
        u.complete();
        int[] wh = Png.size(u.data());
        if (wh != null)
        {
            u.width = wh[0];
            u.height = wh[1];
        }
        switch (u.kind)
        {
        case PORTRAIT:
        {
            Accounts.Portrait p = new Accounts.Portrait(accounts.nextId(), u);
            Accounts.Portrait old = me.portrait(u.position);
            if (old != null) me.portraits.set(me.portraits.indexOf(old), p);
            else me.portraits.add(0, p);
            me.portraitVersion++;
            reply.add(Wire.num(10, p.id));
            return;
        }
        case LARGE:
        {
            Accounts.Portrait p = me.portrait(u.position);
            if (p != null) p.large = u;
            return;
        }
        case MOOD:
            me.voiceMood = u;
            me.moodStart = u.position;
            me.moodEnd = u.end;
            me.voiceMoodVersion++;
            return;
        default:
            if (!u.deliver) return;
            for (long peer : u.receivers) if (peer != me.uid) deliver(me.uid, peer, item(me.uid, u, u.kind, false), u.token);
        }
    }

    /** Push 0x51 of a complete upload (20 = 1 when forwarded). */
    MultiByteTag item(long from, Upload u, int kind, boolean forwarded)
    {
        MultiByteTag p = MainSocket.push(0x51, kind);
        p.add(Wire.num(1, from));
        p.add(Wire.raw(9, u.token));
        p.add(Wire.num(12, u.route));
        p.add(Wire.num(14, u.offset));
        p.add(Wire.num(15, System.currentTimeMillis()));
        if (u.name != null) p.add(Wire.str(5, u.name));
        p.add(Wire.num(17, u.kind == VOICE ? u.announced : u.size));
        p.add(Wire.num(18, Stored.CHUNK));
        p.add(Wire.num(19, u.duration));
        if (forwarded) p.add(Wire.num(20, 1));
        if (u.width > 0) p.add(Wire.num(23, u.width));
        if (u.height > 0) p.add(Wire.num(24, u.height));
        if (u.text != null) p.add(Wire.utf8(u.text));
        return p;
    }

    /** 0x52/8: 9 token, 17 size, 18 chunk size, 23/24 width/height, body payload of a portrait (1 owner, 10 id), robot picture or emoticon (9). */
    private SingleByteTag describe(MultiByteTag r, byte[] token)
    {
        Stored s;
        if (Wire.has(r, 1))
        {
            long owner = Wire.number(r, 1);
            long id = Wire.number(r, 10);
            Accounts.Account a = accounts.get(owner);
            Operator.Robot robot = server.operator.robot(owner);
            if (a != null)
            {
                Accounts.Portrait p = a.portrait(id);
                s = p == null ? null : Wire.number(r, 21) == LARGE ? p.large : p.picture;
            }
            else if (robot != null && id >= 1 && id <= robot.portraits.size()) s = robot.portraits.get((int) id - 1);
            else s = null;
        }
        else s = stored(token);
        if (s == null || !s.isComplete()) return Wire.fail(r, REFUSED, "没有该文件");
        SingleByteTag ok = Wire.ok(r);
        ok.add(Wire.raw(9, s.token));
        ok.add(Wire.num(17, s.size));
        ok.add(Wire.num(18, Stored.CHUNK));
        ok.add(Wire.num(23, s.width));
        ok.add(Wire.num(24, s.height));
        if (s.picture() != null) ok.add(s.payload != null ? s.payload : s.picture());
        return ok;
    }

    /** 0x52/9 makes portrait 10 the current one; 0x52/10 removes it (21 = 12), its large picture (13) or the voice mood (14). */
    private SingleByteTag change(Accounts.Account me, MultiByteTag r, int sub)
    {
        if (Wire.number(r, 1) != me.uid) return Wire.fail(r, REFUSED, "只能修改自己的头像");
        int kind = (int) Wire.number(r, 21);
        if (sub == 10 && kind == MOOD)
        {
            me.voiceMood = null;
            me.voiceMoodVersion++;
            return Wire.ok(r);
        }
        Accounts.Portrait p = me.portrait(Wire.number(r, 10));
        if (p == null) return Wire.fail(r, REFUSED, "没有该头像");
        if (sub == 9)
        {
            me.portraits.remove(p);
            me.portraits.add(0, p);
        }
        else if (kind == LARGE) p.large = null;
        else me.portraits.remove(p);
        me.portraitVersion++;
        return Wire.ok(r);
    }
}
