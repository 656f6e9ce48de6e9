// Stand-in for the app's server, which can't be had: group chats (method 0x53).
package standin;

import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;
import com.obdavio.transaction.codec.Value;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Groups: made by a user, who adds and removes members; renamed, given a portrait picture, left.
 * Every item sent to a group is logged under the group's next sequence number and pushed (0x51) to
 * the members logged on; the others fetch what they missed with 13 = 9. The members hear the group's
 * news as push 0x54 (all but the one who acted), a user added to a group push 0x47/1.
 */
final class Groups implements MainSocket.Family
{
    /** Portrait indexes above this name a picture (1 to 10 are built into the app). */
    private static final long PICTURE_BASE = 255;
    private static final byte REFUSED = (byte) 0x83;

    static final class Group
    {
        final long id;
        String name;
        long portraitIndex;
        byte[] picture;
        final Set<Long> members = new LinkedHashSet<Long>();
        final List<MultiByteTag> log = new ArrayList<MultiByteTag>();

        Group(long id)
        {
            this.id = id;
        }
    }

    private final MainSocket server;
    private final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
    private long nextId = 900000001L;
    private long nextPicture = PICTURE_BASE + 1;

    Groups(MainSocket server)
    {
        this.server = server;
    }

    boolean isGroup(long id)
    {
        return groups.containsKey(id);
    }

    boolean isMember(long group, long uid)
    {
        Group g = groups.get(group);
        return g != null && g.members.contains(uid);
    }

    List<Long> groupsOf(long uid)
    {
        List<Long> list = new ArrayList<Long>();
        for (Group g : groups.values()) if (g.members.contains(uid)) list.add(g.id);
        return list;
    }

    byte[] portrait(long id)
    {
        Group g = groups.get(id);
        return g == null ? null : g.picture;
    }

    /** Logs an item of a member (push 0x51 without group fields) and pushes it to the other members logged on. */
    void post(long group, long from, MultiByteTag item)
    {
        Group g = groups.get(group);
        MultiByteTag m = new MultiByteTag(item.getCode());
        for (Value v : item.getValues()) m.add(v);
        m.add(Wire.num(2, g.id));
        m.add(Wire.num(16, g.log.size() + 1));
        g.log.add(m);
        for (Long member : g.members) if (member != from) server.pushIfOnline(member, m);
    }

    @Override
    public SingleByteTag answer(MainSocket.Connection c, MultiByteTag r, int sub)
    {
        long me = c.uid;
        if (sub == 1) return create(me, r);
        Group g = groups.get(Wire.number(r, 1));
        if (g == null || !g.members.contains(me)) return Wire.fail(r, REFUSED, "不在该群中");
        switch (sub)
        {
        case 2:
        {
            List<Long> added = new ArrayList<Long>();
            for (Long id : Wire.numbers(r, 10))
                if (server.accounts.exists(id) && !g.members.contains(id) && g.members.size() < MainSocket.GROUP_MEMBER_LIMIT) added.add(id);
            if (added.isEmpty()) return Wire.fail(r, REFUSED, "没有可加入的用户");
            news(g, 1, added, me);
            g.members.addAll(added);
            for (Long id : added) appeared(g, id);
            return Wire.ok(r);
        }
        case 3:
        {
            List<Long> removed = new ArrayList<Long>();
            for (Long id : Wire.numbers(r, 10)) if (g.members.contains(id)) removed.add(id);
            news(g, 2, removed, me);
            g.members.removeAll(removed);
            return Wire.ok(r);
        }
        case 4:
        {
            List<Long> self = new ArrayList<Long>();
            self.add(me);
            news(g, 2, self, me);
            g.members.remove(me);
            return Wire.ok(r);
        }
        case 5:
        {
            g.name = Wire.text(r, 5);
            MultiByteTag p = MainSocket.push(0x54, 3);
            p.add(Wire.num(2, g.id));
            p.add(Wire.str(5, g.name));
            toMembers(g, p, me);
            return Wire.ok(r);
        }
        case 6:
        {
            if (r.getBody() == null) return Wire.fail(r, REFUSED, "没有图片");
            g.picture = r.getBody().getBytes();
            g.portraitIndex = nextPicture++;
            MultiByteTag p = MainSocket.push(0x54, 4);
            p.add(Wire.num(2, g.id));
            p.add(Wire.num(10, g.portraitIndex));
            toMembers(g, p, me);
            SingleByteTag ok = Wire.ok(r);
            ok.add(Wire.num(10, g.portraitIndex));
            return ok;
        }
        case 7:
        {
            if (g.picture == null) return Wire.fail(r, REFUSED, "没有群头像");
            SingleByteTag ok = Wire.ok(r);
            ok.add(g.picture);
            return ok;
        }
        case 8:
        {
            SingleByteTag ok = Wire.ok(r);
            for (Long id : g.members) ok.add(Wire.num(10, id));
            return ok;
        }
        case 9:
        {
            long after = Wire.number(r, 16);
            final List<MultiByteTag> missed = new ArrayList<MultiByteTag>();
            for (int i = (int) Math.max(0, after); i < g.log.size(); i++) missed.add(g.log.get(i));
            final long uid = me;
            c.after(new Runnable()
            {
                public void run()
                {
                    for (MultiByteTag m : missed) server.pushIfOnline(uid, m);
                }
            });
            return Wire.ok(r);
        }
        }
        return null;
    }

    /** 13 = 1: a new group with its creator as the only member: 10 = group id, 11 = member limit. */
    private SingleByteTag create(long me, MultiByteTag r)
    {
        Group g = new Group(nextId++);
        g.name = Wire.text(r, 5);
        g.portraitIndex = Wire.number(r, 10);
        g.members.add(me);
        groups.put(g.id, g);
        SingleByteTag ok = Wire.ok(r);
        ok.add(Wire.num(10, g.id));
        ok.add(Wire.num(11, MainSocket.GROUP_MEMBER_LIMIT));
        return ok;
    }

    /** Push 0x54/1 (added) or 2 (removed) to the members but the one who did it: one 10 per user, 11 who did it. */
    private void news(Group g, int sub, List<Long> users, long by)
    {
        MultiByteTag p = MainSocket.push(0x54, sub);
        p.add(Wire.num(2, g.id));
        for (Long id : users) p.add(Wire.num(10, id));
        p.add(Wire.num(11, by));
        toMembers(g, p, by);
    }

    private void toMembers(Group g, MultiByteTag p, long except)
    {
        for (Long member : g.members) if (member != except) server.push(member, p, null);
    }

    /** Push 0x47/1 to a user now in the group: 2, 5 name, 10 portrait, 11 sync seq, 12 last seq. */
    private void appeared(Group g, long uid)
    {
        MultiByteTag p = MainSocket.push(0x47, 1);
        p.add(Wire.num(2, g.id));
        p.add(Wire.str(5, g.name));
        p.add(Wire.num(10, g.portraitIndex));
        p.add(Wire.num(11, g.log.size()));
        p.add(Wire.num(12, g.log.size()));
        server.push(uid, p, null);
    }
}
