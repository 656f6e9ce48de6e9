// Stand-in for the app's server, which can't be had: picture check, nearby/shake/search, cloud files, notes (methods 0x60, 0x61, 0x63, 0x64).
package standin;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The social requests: the picture check (0x60); users near a shared location, who shook at the
 * same time, or who match search conditions, and the greeting to one of them (0x61, push 0x45);
 * the user's cloud file store (0x63); the notes board (0x64), where users throw notes and pick up
 * others' notes.
 */
final class Social implements MainSocket.Family
{
    /** Users per page of a query (0x61/2). */
    static final int PAGE = 10;
    /** How long a shake waits for another shake, ms. */
    static final long SHAKE_WINDOW = 60000;
    /** Notes a user may throw per day. */
    static final int NOTES_PER_DAY = 5;
    private static final byte MORE = (byte) 0xb1;

    /** A phone's location: its cell and, when known, its position. */
    static final class Place
    {
        long cid, lac, mcc, mnc;
        double lat = Double.NaN, lon = Double.NaN;
        long time = System.currentTimeMillis();

        static Place of(MultiByteTag r)
        {
            Place p = new Place();
            if (r.getBody() == null) return p;
            Batch b = Decoder.decodeAll(r.getBody().getBytes());
            p.cid = Wire.number(b, 1);
            p.lac = Wire.number(b, 2);
            p.mcc = Wire.number(b, 3);
            p.mnc = Wire.number(b, 4);
            if (Wire.has(b, 6) && Wire.has(b, 7))
            {
                p.lat = 90 - Wire.number(b, 6) / 1e6;
                p.lon = 180 - Wire.number(b, 7) / 1e6;
            }
            return p;
        }

        /** Metres to the other place; by cell when a position is missing, -1 when unknown. */
        double distance(Place o)
        {
            if (!Double.isNaN(lat) && !Double.isNaN(o.lat))
            {
                double f1 = Math.toRadians(lat), f2 = Math.toRadians(o.lat);
                double df = f2 - f1, dl = Math.toRadians(o.lon - lon);
                double a = Math.sin(df / 2) * Math.sin(df / 2) + Math.cos(f1) * Math.cos(f2) * Math.sin(dl / 2) * Math.sin(dl / 2);
                return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
            }
            if (mcc == o.mcc && mnc == o.mnc && lac == o.lac) return cid == o.cid ? 100 : 1000;
            return -1;
        }
    }

    /** What one account did in the social service. */
    private static final class State
    {
        Place shared;
        boolean hidden;
        Place shake;
        List<Long> results = new ArrayList<Long>();
        int cursor;
        String checkCode;
        final List<CloudFile> cloud = new ArrayList<CloudFile>();
        final Set<Long> picked = new HashSet<Long>();
    }

    private static final class CloudFile
    {
        String id;
        String name;
        long size;
        long time;
        Messages.Upload file;
    }

    private static final class Note
    {
        long id;
        long sender;
        int type;
        String text;
        Messages.Upload file;
        long time;
    }

    private final MainSocket server;
    private final Accounts accounts;
    private final Map<Long, State> states = new HashMap<Long, State>();
    private final List<Note> notes = new ArrayList<Note>();

    Social(MainSocket server)
    {
        this.server = server;
        this.accounts = server.accounts;
    }

    private State state(long uid)
    {
        State s = states.get(uid);
        if (s == null) states.put(uid, s = new State());
        return s;
    }

    @Override
    public SingleByteTag answer(MainSocket.Connection c, MultiByteTag r, int sub)
    {
        Accounts.Account me = accounts.get(c.uid);
        switch (r.getCode())
        {
        case 0x60:
            return check(me, r, sub);
        case 0x61:
            return social(me, r, sub);
        case 0x63:
            return cloud(me, r, sub);
        case 0x64:
            return notes(me, r, sub);
        }
        return null;
    }

    /** 0x60/1: a picture of a new code (printed on the console); 0x60/2: 7 the code read from it. */
    private SingleByteTag check(Accounts.Account me, MultiByteTag r, int sub)
    {
        State s = state(me.uid);
        if (sub == 1)
        {
            s.checkCode = String.format("%04d", accounts.random.nextInt(10000));
            System.out.println("[stand-in] picture check for account " + me.uid + ": " + s.checkCode);
            SingleByteTag ok = Wire.ok(r);
            ok.add(Png.code(s.checkCode));
            return ok;
        }
        if (sub != 2) return null;
        String code = Wire.text(r, 7);
        if (s.checkCode == null || code == null || !s.checkCode.equals(code.trim())) return Wire.fail(r, Wire.REFUSED, "验证码错误");
        s.checkCode = null;
        return Wire.ok(r);
    }

    private SingleByteTag social(Accounts.Account me, MultiByteTag r, int sub)
    {
        State s = state(me.uid);
        switch (sub)
        {
        case 2:
            return page(me, r, s);
        case 3:
            s.shared = null;
            return Wire.ok(r);
        case 4:
            s.shared = Place.of(r);
            s.hidden = false;
            s.results = near(me, s.shared);
            s.cursor = 0;
            return Wire.ok(r);
        case 0x21:
            return shake(me, r, s);
        case 0x23:
            s.results = matching(me, r);
            s.cursor = 0;
            return Wire.ok(r);
        case 0x24:
            s.hidden = true;
            s.shared = null;
            return Wire.ok(r);
        case 0x26:
            return sayHi(me, r);
        }
        return null;
    }

    /**
     * 0x61/0x21: four users among those who shook in the last minute, as ShakeActivity's four slots
     * take them: a woman, a man, the nearest and any other; a slot nobody fills is a user id 0.
     */
    private SingleByteTag shake(Accounts.Account me, MultiByteTag r, State s)
    {
        s.shake = Place.of(r);
        final Place here = s.shake;
        List<Accounts.Account> shaking = new ArrayList<Accounts.Account>();
        for (Accounts.Account a : accounts.all())
        {
            State o = states.get(a.uid);
            if (a != me && o != null && o.shake != null && here.time - o.shake.time <= SHAKE_WINDOW) shaking.add(a);
        }
        Collections.sort(shaking, new Comparator<Accounts.Account>()
        {
            public int compare(Accounts.Account a, Accounts.Account b)
            {
                double da = here.distance(states.get(a.uid).shake), db = here.distance(states.get(b.uid).shake);
                return Double.compare(da < 0 ? Double.MAX_VALUE : da, db < 0 ? Double.MAX_VALUE : db);
            }
        });
        List<Accounts.Account> slots = new ArrayList<Accounts.Account>();
        slots.add(first(shaking, slots, 2));
        slots.add(first(shaking, slots, 1));
        slots.add(first(shaking, slots, 0));
        List<Accounts.Account> rest = new ArrayList<Accounts.Account>(shaking);
        rest.removeAll(slots);
        slots.add(rest.isEmpty() ? null : rest.get(accounts.random.nextInt(rest.size())));
        SingleByteTag ok = Wire.ok(r);
        for (Accounts.Account a : slots)
        {
            if (a == null) ok.add(Wire.record(Wire.num(1, 0)));
            else ok.add(server.contacts.userRecord(a, distance(here.distance(states.get(a.uid).shake)), span(states.get(a.uid).shake.time)));
        }
        return ok;
    }

    /** The first of the users not yet in a slot whose card gives the sex (0 = any). */
    private static Accounts.Account first(List<Accounts.Account> users, List<Accounts.Account> taken, int sex)
    {
        for (Accounts.Account a : users)
            if (!taken.contains(a) && (sex == 0 || sex(a.cardText(14)) == sex)) return a;
        return null;
    }

    /** The users sharing a location, nearest first. */
    private List<Long> near(Accounts.Account me, final Place here)
    {
        List<Long> list = new ArrayList<Long>();
        for (Map.Entry<Long, State> e : states.entrySet())
            if (e.getKey() != me.uid && e.getValue().shared != null && !e.getValue().hidden) list.add(e.getKey());
        Collections.sort(list, new Comparator<Long>()
        {
            public int compare(Long a, Long b)
            {
                double da = here.distance(states.get(a).shared), db = here.distance(states.get(b).shared);
                return Double.compare(da < 0 ? Double.MAX_VALUE : da, db < 0 ? Double.MAX_VALUE : db);
            }
        });
        return list;
    }

    /**
     * 0x61/0x23: users whose card matches: 10 sex (0 any, 1 male, 2 female), 11 age (0 any, 1 under
     * 18, 2 18-22, 3 23-26, 4 27-35, 5 over 35), 5 province, 6 city, 7 constellation (empty = any),
     * 0x10 = 1 with a bound mobile number only, 0x11 = 1 with a portrait only.
     */
    private List<Long> matching(Accounts.Account me, MultiByteTag r)
    {
        long sex = Wire.number(r, 10), age = Wire.number(r, 11);
        String province = Wire.text(r, 5), city = Wire.text(r, 6), star = Wire.text(r, 7);
        List<Long> list = new ArrayList<Long>();
        for (Accounts.Account a : accounts.all())
        {
            State o = states.get(a.uid);
            if (a == me || (o != null && o.hidden)) continue;
            if (sex != 0 && sex != sex(a.cardText(14))) continue;
            if (age != 0 && age != ageBand(a)) continue;
            if (!blank(province) && !province.equals(a.cardText(18))) continue;
            if (!blank(city) && !city.equals(a.cardText(19))) continue;
            if (!blank(star) && (a.card.get(17) == null || !star.equals(String.valueOf(a.card.get(17).getBytes()[0])))) continue;
            if (Wire.number(r, 0x10) == 1 && a.mobile <= 0) continue;
            if (Wire.number(r, 0x11) == 1 && a.portraits.isEmpty()) continue;
            list.add(a.uid);
        }
        return list;
    }

    private static boolean blank(String s)
    {
        return s == null || s.trim().length() == 0;
    }

    private static int sex(String gender)
    {
        if (gender == null) return 0;
        String g = gender.trim().toLowerCase(Locale.US);
        if (g.equals("1") || g.equals("男") || g.startsWith("m")) return 1;
        if (g.equals("2") || g.equals("女") || g.startsWith("f")) return 2;
        return 0;
    }

    private static int ageBand(Accounts.Account a)
    {
        if (a.card.get(15) == null) return 0;
        long age = a.card.get(15).getLong();
        return age < 18 ? 1 : age <= 22 ? 2 : age <= 26 ? 3 : age <= 35 ? 4 : 5;
    }

    /** 0x61/2: the next users of the last query; 0xB1 when more follow. */
    private SingleByteTag page(Accounts.Account me, MultiByteTag r, State s)
    {
        int end = Math.min(s.results.size(), s.cursor + PAGE);
        SingleByteTag reply = Wire.reply(r, end < s.results.size() ? MORE : Wire.OK);
        for (int i = s.cursor; i < end; i++)
        {
            Accounts.Account a = accounts.get(s.results.get(i));
            State o = states.get(a.uid);
            boolean placed = s.shared != null && o != null && o.shared != null;
            reply.add(server.contacts.userRecord(a, placed ? distance(s.shared.distance(o.shared)) : null,
                    placed ? span(o.shared.time) : null));
        }
        s.cursor = end;
        return reply;
    }

    private static String distance(double metres)
    {
        if (metres < 0) return "未知";
        if (metres < 1000) return Math.max(10, Math.round(metres / 10) * 10) + "米以内";
        return String.format(Locale.US, "%.1f公里", metres / 1000);
    }

    private static String span(long time)
    {
        long minutes = (System.currentTimeMillis() - time) / 60000;
        if (minutes < 1) return "刚刚";
        if (minutes < 60) return minutes + "分钟前";
        return minutes / 60 + "小时前";
    }

    /** 0x61/0x26: the greeting to user 1 from source 10 (1 location, 2 search, 3 shake, 4 note): push 0x45, 13 = source. */
    private SingleByteTag sayHi(Accounts.Account me, MultiByteTag r)
    {
        Accounts.Account a = accounts.get(Wire.number(r, 1));
        int source = (int) Wire.number(r, 10);
        if (a == null || a == me || source < 1 || source > 4) return Wire.fail(r, Wire.REFUSED, "无法打招呼");
        if (a.blacklist.contains(me.uid)) return Wire.fail(r, Wire.REFUSED, "对方拒绝了你的招呼");
        MultiByteTag p = MainSocket.push(0x45, source);
        p.add(Wire.num(1, me.uid));
        p.add(Wire.num(3, me.sharedWith.contains(a.uid) ? me.mobile : 0));
        p.add(Wire.str(5, me.displayName()));
        p.add(Wire.str(6, me.cardText(4) == null ? "" : me.cardText(4)));
        p.add(Wire.str(7, Wire.text(r, 7)));
        server.push(a.uid, p, null);
        return Wire.ok(r);
    }

    /**
     * 0x63: the cloud store of the user: 1 usable (10 = 1), 2 the files at positions 10..11 of kind
     * 12, 3 keep a chat file (8 token) in it, 4 send one of its files (6) into conversation 1.
     */
    private SingleByteTag cloud(Accounts.Account me, MultiByteTag r, int sub)
    {
        State s = state(me.uid);
        switch (sub)
        {
        case 1:
        {
            SingleByteTag ok = Wire.ok(r);
            ok.add(Wire.num(10, 1));
            return ok;
        }
        case 2:
        {
            int kind = (int) Wire.number(r, 12);
            List<CloudFile> list = new ArrayList<CloudFile>();
            for (CloudFile f : s.cloud) if (kind == 0 || kind(f.name) == kind) list.add(f);
            SingleByteTag ok = Wire.ok(r);
            long from = Math.max(1, Wire.number(r, 10)), to = Math.min(list.size(), Wire.number(r, 11));
            for (long i = from; i <= to; i++)
            {
                CloudFile f = list.get((int) i - 1);
                boolean picture = kind(f.name) == 1;
                ok.add(Wire.record(Wire.str(1, f.id), Wire.str(2, f.name), Wire.num(3, f.size), Wire.num(4, f.time),
                        picture ? Wire.str(5, server.operator.web + "file/" + Wire.hex(f.file.token)) : null));
            }
            return ok;
        }
        case 3:
        {
            Messages.Upload u = server.messages.upload(Wire.bytes(r, 8));
            if (u == null || !u.isComplete()) return Wire.fail(r, Wire.REFUSED, "没有该文件");
            CloudFile f = new CloudFile();
            f.id = "c" + accounts.nextId();
            f.name = Wire.text(r, 5) != null ? Wire.text(r, 5) : u.name;
            f.size = Wire.has(r, 10) ? Wire.number(r, 10) : u.size;
            f.time = System.currentTimeMillis();
            f.file = u;
            s.cloud.add(0, f);
            return Wire.ok(r);
        }
        case 4:
        {
            String id = Wire.text(r, 6);
            long to = Wire.number(r, 1);
            for (CloudFile f : s.cloud)
            {
                if (!f.id.equals(id)) continue;
                if (!accounts.exists(to) && !server.groups.isMember(to, me.uid)) return Wire.fail(r, Wire.REFUSED, "无法发送");
                Messages.Upload u = f.file;
                server.messages.deliver(me.uid, to, server.messages.item(me.uid, u, kind(f.name) == 1 ? Messages.IMAGE : Messages.FILE, true), u.token);
                return Wire.ok(r);
            }
            return Wire.fail(r, Wire.REFUSED, "没有该文件");
        }
        }
        return null;
    }

    /** 1 image, 2 audio, 3 video, 4 document, 5 application, 0 other, by the name's extension. */
    static int kind(String name)
    {
        String n = name == null ? "" : name.toLowerCase(Locale.US);
        String ext = n.substring(n.lastIndexOf('.') + 1);
        if (ext.matches("jpg|jpeg|png|gif|bmp")) return 1;
        if (ext.matches("amr|mp3|wav|aac|ogg|mid")) return 2;
        if (ext.matches("mp4|3gp|avi|rmvb|mkv")) return 3;
        if (ext.matches("txt|doc|docx|xls|xlsx|ppt|pptx|pdf")) return 4;
        if (ext.matches("apk|jar")) return 5;
        return 0;
    }

    /** 0x64: 1 throw a note (10 = its id), 2 pick one up (body), 3 delete an own note (10), 4 notes left today (10). */
    private SingleByteTag notes(Accounts.Account me, MultiByteTag r, int sub)
    {
        State s = state(me.uid);
        switch (sub)
        {
        case 1:
        {
            if (thrownToday(me.uid) >= NOTES_PER_DAY) return Wire.fail(r, Wire.REFUSED, "今天的便签已经扔完了");
            Note n = new Note();
            n.type = (int) Wire.number(r, 9);
            n.text = Wire.text(r, 6);
            if (n.type == 2 || n.type == 3)
            {
                n.file = server.messages.upload(Wire.bytes(r, 8));
                if (n.file == null || !n.file.isComplete()) return Wire.fail(r, Wire.REFUSED, "没有该文件");
            }
            n.id = accounts.nextId();
            n.sender = me.uid;
            n.time = System.currentTimeMillis();
            notes.add(n);
            SingleByteTag ok = Wire.ok(r);
            ok.add(Wire.num(10, n.id));
            return ok;
        }
        case 2:
        {
            List<Note> open = new ArrayList<Note>();
            for (Note n : notes) if (n.sender != me.uid && !s.picked.contains(n.id)) open.add(n);
            if (open.isEmpty()) return Wire.fail(r, Wire.REFUSED, "暂时没有便签");
            Note n = open.get(accounts.random.nextInt(open.size()));
            s.picked.add(n.id);
            Accounts.Account a = accounts.get(n.sender);
            Batch b = new Batch((byte) 1);
            b.add(Wire.num(1, n.id));
            b.add(Wire.num(2, n.sender));
            b.add(Wire.str(3, a.displayName()));
            if (a.cardText(14) != null) b.add(Wire.str(4, a.cardText(14)));
            if (a.cardText(18) != null) b.add(Wire.str(5, a.cardText(18)));
            if (n.text != null) b.add(Wire.str(6, n.text));
            b.add(Wire.num(7, 0));
            b.add(Wire.num(9, n.type));
            if (n.file != null)
            {
                b.add(Wire.raw(0x10, n.file.token));
                b.add(Wire.num(0x11, n.file.size));
                b.add(Wire.num(0x12, n.type == 3 ? n.file.duration : Stored.CHUNK));
                if (n.file.name != null) b.add(Wire.str(0x13, n.file.name));
            }
            SingleByteTag ok = Wire.ok(r);
            ok.add(b.toBytes());
            return ok;
        }
        case 3:
        {
            long id = Wire.number(r, 10);
            for (Note n : notes)
            {
                if (n.id != id) continue;
                if (n.sender != me.uid) return Wire.fail(r, Wire.REFUSED, "只能删除自己的便签");
                notes.remove(n);
                return Wire.ok(r);
            }
            return Wire.fail(r, Wire.REFUSED, "没有该便签");
        }
        case 4:
        {
            SingleByteTag ok = Wire.ok(r);
            ok.add(Wire.num(10, Math.max(0, NOTES_PER_DAY - thrownToday(me.uid))));
            return ok;
        }
        }
        return null;
    }

    private int thrownToday(long uid)
    {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        int n = 0;
        for (Note note : notes) if (note.sender == uid && note.time >= c.getTimeInMillis()) n++;
        return n;
    }
}
