// Stand-in for the app's server, which can't be had: robots and stars from the operator's data (methods 0x30-0x34).
package standin;

import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;
import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The robot list of the operator's data, with its version: 0x30/1 says whether the version the
 * client holds is current (0x81 when not), 0x30/2 takes the client's subscribed robots and answers
 * with the list (push 0x46/3 the robots, 0x46/6 those gone, 0x46/5 the version); 0x31/0x32
 * subscribe to and leave a robot or one of its buttons, and the robot's record as the account now
 * sees it follows (push 0x46/1 or 0x46/2, 10 = 1 done); 0x34 gives one robot's record. Each
 * account's records tell the robots and switches it holds.
 */
final class Robots implements MainSocket.Family
{
    private static final byte CHANGED = (byte) 0x81;

    private final MainSocket server;
    private final Map<Long, Set<Long>> subscribed = new HashMap<Long, Set<Long>>();

    Robots(MainSocket server)
    {
        this.server = server;
    }

    @Override
    public SingleByteTag answer(MainSocket.Connection c, MultiByteTag r, int sub)
    {
        final long me = c.uid;
        final Operator o = server.operator;
        switch (r.getCode())
        {
        case 0x30:
            if (sub == 1) return Wire.reply(r, Wire.number(r, 21) == o.robotsVersion ? Wire.OK : CHANGED);
            if (sub != 2) return null;
            final Set<Long> gone = new LinkedHashSet<Long>();
            for (LongValue body : r.getBodies())
            {
                long id = Wire.number(Decoder.decodeAll(body.getBytes()), 1);
                if (id > 0 && o.robot(id) == null) gone.add(id);
            }
            c.after(new Runnable()
            {
                public void run()
                {
                    MultiByteTag list = MainSocket.push(0x46, 3);
                    for (Operator.Robot robot : o.robots) list.add(o.robotRecord(robot, subscriptions(me)));
                    server.push(me, list, null);
                    if (!gone.isEmpty())
                    {
                        MultiByteTag removed = MainSocket.push(0x46, 6);
                        for (Long id : gone) removed.add(Wire.num(1, id));
                        server.push(me, removed, null);
                    }
                    MultiByteTag version = MainSocket.push(0x46, 5);
                    version.add(Wire.num(10, o.robotsVersion));
                    server.push(me, version, null);
                }
            });
            return Wire.ok(r);
        case 0x31:
        case 0x32:
        {
            if (sub != 1) return null;
            long id = Wire.number(r, 2);
            final Operator.Robot robot = holder(id);
            if (robot == null) return Wire.fail(r, Wire.REFUSED, "没有该服务");
            Set<Long> s = subscribed.get(me);
            if (s == null) subscribed.put(me, s = new LinkedHashSet<Long>());
            if (r.getCode() == 0x31) s.add(id);
            else s.remove(id);
            final int news = r.getCode() == 0x31 ? 1 : 2;
            c.after(new Runnable()
            {
                public void run()
                {
                    MultiByteTag changed = MainSocket.push(0x46, news);
                    changed.add(Wire.num(10, 1));
                    changed.add(o.robotRecord(robot, subscriptions(me)));
                    server.push(me, changed, null);
                }
            });
            return Wire.ok(r);
        }
        case 0x34:
        {
            if (sub != 1) return null;
            Operator.Robot robot = o.robot(Wire.number(r, 2));
            if (robot == null) return Wire.fail(r, Wire.REFUSED, "没有该服务");
            SingleByteTag ok = Wire.ok(r);
            ok.add(o.robotRecord(robot, subscriptions(me)));
            return ok;
        }
        }
        return null;
    }

    /** The robot with this id or with a button of this id; null when none. */
    private Operator.Robot holder(long id)
    {
        for (Operator.Robot robot : server.operator.robots)
        {
            if (robot.id == id) return robot;
            for (Operator.Button b : robot.buttons) if (b.id == id) return robot;
        }
        return null;
    }

    /** The robots and buttons an account subscribed to (the web page shows it). */
    Set<Long> subscriptions(long uid)
    {
        Set<Long> s = subscribed.get(uid);
        return s == null ? new LinkedHashSet<Long>() : s;
    }
}
