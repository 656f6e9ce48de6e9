// Stand-in for the app's server, which can't be had: what only an operator would provide, read from data files.
package standin;

import com.obdavio.transaction.codec.Batch;
import com.obdavio.transaction.codec.Decoder;
import com.obdavio.transaction.codec.LongValue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The operator's data in stubs/server/data (see its catalog.tsv): robots and stars with their menu
 * buttons and portraits, emoticon packages (zip + profile, as the app's bundled package), chat
 * themes, logon splash images, ads, and an update package when one is put in data/update (forced
 * while a file named "forced" lies beside it). Read once at start, but for that switch; a missing
 * directory means no such data.
 */
final class Operator
{
    static final class Robot
    {
        long id;
        int category;
        String name;
        int status;
        String icon;
        final List<Stored> portraits = new ArrayList<Stored>();
        String description;
        int order;
        long start;
        long end;
        final List<Button> buttons = new ArrayList<Button>();
    }

    static final class Button
    {
        long id;
        String title;
        String subtitle;
        String picture;
        String address;
        long action;
        long position;
        int status;
    }

    static final class Emoticon
    {
        Stored gif;
        byte[] thumb;
    }

    static final class Pack
    {
        long id;
        String name;
        String developer;
        String version;
        Stored zip;
        byte[] md5;
        String iconName;
        byte[] icon;
        byte[] panelNormal;
        byte[] panelDownload;
        Stored preview;
        String previewName;
        boolean isNew;
        long downloads;
    }

    static final class Theme
    {
        long id;
        long index;
        long version;
        byte[] thumb;
        Stored picture;
    }

    static final class Splash
    {
        long id;
        Stored picture;
        long start;
        long end;
        int level;
    }

    static final class Ad
    {
        long position;
        long seconds;
        long id;
        long start;
        long end;
        long shows;
        final List<String> times = new ArrayList<String>();
        String picture;
        String link;
        String title;
    }

    final File dir;
    /** The stand-in's web address ("http://127.0.0.1:port/"), for the URLs the records carry. */
    String web = "";
    volatile long robotsVersion;
    long shopVersion;
    long adsVersion;
    final List<Robot> robots = new java.util.concurrent.CopyOnWriteArrayList<Robot>();
    /** The robots the operator took off the list, kept to be put back. */
    private final List<Robot> withdrawn = new ArrayList<Robot>();
    final List<Pack> packs = new ArrayList<Pack>();
    final Map<String, Emoticon> emoticons = new HashMap<String, Emoticon>();
    final List<Theme> themes = new ArrayList<Theme>();
    final List<Splash> splashes = new ArrayList<Splash>();
    final List<Ad> ads = new ArrayList<Ad>();
    /** The update package in data/update, null when there is none. */
    final File update;
    /** The token nav gives with the update package's address. */
    final String updateToken;

    Operator(File dir) throws IOException
    {
        this.dir = dir;
        File catalog = new File(dir, "catalog.tsv");
        if (catalog.isFile())
        {
            for (String line : Files.readAllLines(catalog.toPath(), StandardCharsets.UTF_8))
            {
                if (line.trim().length() == 0 || line.startsWith("#")) continue;
                line(line.split("\t", -1));
            }
        }
        File[] updates = new File(dir, "update").listFiles();
        File found = null;
        if (updates != null) for (File f : updates) if (f.isFile() && !f.getName().startsWith(".") && !f.getName().equals("forced")) found = f;
        update = found;
        updateToken = found == null ? null : Wire.hex(Wire.md5(Wire.utf8(found.getName() + found.length())));
    }

    /** The update must be taken while data/update also holds a file named "forced"; looked at on each nav call. */
    boolean updateForced()
    {
        return update != null && new File(dir, "update/forced").isFile();
    }

    private void line(String[] f) throws IOException
    {
        String kind = f[0];
        if (kind.equals("version"))
        {
            long v = Long.parseLong(f[2]);
            if (f[1].equals("robots")) robotsVersion = v;
            else if (f[1].equals("shop")) shopVersion = v;
            else if (f[1].equals("ads")) adsVersion = v;
        }
        else if (kind.equals("robot"))
        {
            Robot r = new Robot();
            r.id = Long.parseLong(f[1]);
            r.category = Integer.parseInt(f[2]);
            r.name = f[3];
            r.status = Integer.parseInt(f[4]);
            r.icon = f[5];
            for (String p : f[6].split(";")) if (p.length() > 0) r.portraits.add(picture(p));
            r.description = f[7];
            r.order = Integer.parseInt(f[8]);
            r.start = date(f[9]);
            r.end = date(f[10]);
            robots.add(r);
        }
        else if (kind.equals("button"))
        {
            Button b = new Button();
            b.id = Long.parseLong(f[2]);
            b.title = f[3];
            b.subtitle = f[4];
            b.picture = f[5];
            b.address = f[6];
            b.action = Long.parseLong(f[7]);
            b.position = Long.parseLong(f[8]);
            b.status = Integer.parseInt(f[9]);
            robot(Long.parseLong(f[1])).buttons.add(b);
        }
        else if (kind.equals("package"))
        {
            Pack p = new Pack();
            p.id = Long.parseLong(f[1]);
            p.name = f[2];
            p.developer = f[3];
            p.version = f[4];
            byte[] zip = read(new File(dir, f[5]));
            p.zip = new Stored(Wire.md5(zip), zip);
            p.md5 = p.zip.token;
            p.iconName = f[6];
            p.icon = read(new File(dir, "pic/" + f[6]));
            p.previewName = f[7];
            p.preview = picture(f[7]);
            p.isNew = f[8].equals("1");
            unzip(p, zip);
            packs.add(p);
        }
        else if (kind.equals("theme"))
        {
            Theme t = new Theme();
            t.id = Long.parseLong(f[1]);
            t.index = Long.parseLong(f[2]);
            t.version = Long.parseLong(f[3]);
            t.thumb = read(new File(dir, "pic/" + f[4]));
            t.picture = picture(f[5]);
            themes.add(t);
        }
        else if (kind.equals("splash"))
        {
            Splash s = new Splash();
            s.id = Long.parseLong(f[1]);
            s.picture = picture(f[2]);
            s.start = date(f[3]);
            s.end = date(f[4]);
            s.level = Integer.parseInt(f[5]);
            splashes.add(s);
        }
        else if (kind.equals("ad"))
        {
            Ad a = new Ad();
            a.position = Long.parseLong(f[1]);
            a.seconds = Long.parseLong(f[2]);
            a.id = Long.parseLong(f[3]);
            a.start = date(f[4]);
            a.end = date(f[5]);
            a.shows = Long.parseLong(f[6]);
            for (String t : f[7].split(";")) if (t.length() > 0) a.times.add(t);
            a.picture = f[8];
            a.link = f[9];
            a.title = f[10];
            ads.add(a);
        }
    }

    /** The package's panels from its zip, and its emoticons by the MD5 of their gif as its profile lists them. */
    private void unzip(Pack p, byte[] zip) throws IOException
    {
        Map<String, byte[]> files = new HashMap<String, byte[]>();
        ZipInputStream in = new ZipInputStream(new java.io.ByteArrayInputStream(zip));
        for (ZipEntry e; (e = in.getNextEntry()) != null;) files.put(e.getName(), readAll(in));
        in.close();
        Batch profile = Decoder.decodeAll(files.get("profile"));
        p.panelNormal = files.get("android/" + Wire.text(profile, 2));
        p.panelDownload = files.get("android/" + Wire.text(profile, 3));
        for (LongValue body : profile.getBodies())
        {
            Batch e = Decoder.decodeAll(body.getBytes());
            Emoticon em = new Emoticon();
            byte[] gif = files.get(Wire.text(e, 2));
            em.gif = new Stored(Wire.bytes(e, 1), gif);
            em.gif.width = (int) Wire.number(e, 4);
            em.gif.height = (int) Wire.number(e, 5);
            em.thumb = files.get(Wire.text(e, 3));
            em.gif.payload = em.thumb;
            emoticons.put(Wire.hex(Wire.bytes(e, 1)), em);
        }
    }

    Robot robot(long id)
    {
        for (Robot r : robots) if (r.id == id) return r;
        return null;
    }

    /** Takes a robot off the list (listed false) or puts it back, as the operator does: the list gets a new version. */
    synchronized void listRobot(long id, boolean listed)
    {
        List<Robot> from = listed ? withdrawn : robots;
        for (Robot r : from)
            if (r.id == id)
            {
                from.remove(r);
                (listed ? robots : withdrawn).add(r);
                robotsVersion++;
                return;
            }
    }

    Pack pack(long id)
    {
        for (Pack p : packs) if (p.id == id) return p;
        return null;
    }

    Pack packByMd5(byte[] md5)
    {
        for (Pack p : packs) if (java.util.Arrays.equals(p.md5, md5)) return p;
        return null;
    }

    Theme theme(long id)
    {
        for (Theme t : themes) if (t.id == id) return t;
        return null;
    }

    Splash splash(long id)
    {
        for (Splash s : splashes) if (s.id == id) return s;
        return null;
    }

    /** A picture of data/pic as a stored file named by its MD5. */
    Stored picture(String name) throws IOException
    {
        byte[] b = read(new File(dir, "pic/" + name));
        Stored s = new Stored(Wire.md5(b), b);
        int[] wh = Png.size(b);
        if (wh != null)
        {
            s.width = wh[0];
            s.height = wh[1];
        }
        return s;
    }

    /** The URL of a picture of data/pic on the stand-in's web server. */
    String url(String picture)
    {
        return web + "pic/" + picture;
    }

    /** A file of data/pic, null when there is none (for the web server). */
    byte[] pictureFile(String name)
    {
        if (name.contains("/") || name.contains("..")) return null;
        File f = new File(dir, "pic/" + name);
        try
        {
            return f.isFile() ? read(f) : null;
        }
        catch (IOException e)
        {
            return null;
        }
    }

    /**
     * The ItemDetail record of a robot as one account sees it (held: the robots and buttons it
     * subscribed to): its fields, available while it holds the robot, and its buttons (ItemInfo
     * records) as bodies, a switch with status 101 while it holds the switch's id.
     */
    byte[] robotRecord(Robot r, java.util.Set<Long> held)
    {
        Batch b = new Batch((byte) 1);
        b.add(Wire.num(1, r.id));
        b.add(Wire.num(2, r.category));
        b.add(Wire.str(3, r.name));
        b.add(Wire.num(4, r.status));
        b.add(Wire.str(5, url(r.icon)));
        StringBuilder ids = new StringBuilder();
        for (int i = 1; i <= r.portraits.size(); i++) ids.append(i > 1 ? ";" : "").append(i);
        b.add(Wire.str(6, ids.toString()));
        if (!r.portraits.isEmpty()) b.add(Wire.str(7, "1"));
        b.add(Wire.str(8, r.description));
        b.add(Wire.flag(10, held.contains(r.id)));
        b.add(Wire.num(11, r.order));
        b.add(Wire.num(12, r.start));
        b.add(Wire.num(13, r.end));
        for (Button x : r.buttons)
            b.add(Wire.record(Wire.num(1, x.id), Wire.str(2, x.title), Wire.num(3, x.action),
                    Wire.num(4, x.status == 100 && held.contains(switched(r, x)) ? 101 : x.status),
                    Wire.num(5, x.position), Wire.str(6, x.address.replace("{web}", web)), Wire.str(7, x.subtitle),
                    Wire.str(8, url(x.picture)), Wire.str(9, x.subtitle)));
        return b.toBytes();
    }

    /** The id a switch turns on and off: the one in its address, 0 being the robot. */
    static long switched(Robot r, Button b)
    {
        long id = Long.parseLong(b.address);
        return id == 0 ? r.id : id;
    }

    private static long date(String s)
    {
        try
        {
            return new SimpleDateFormat("yyyy-MM-dd").parse(s).getTime();
        }
        catch (ParseException e)
        {
            throw new IllegalArgumentException("date " + s);
        }
    }

    static byte[] read(File f) throws IOException
    {
        InputStream in = new FileInputStream(f);
        try
        {
            return readAll(in);
        }
        finally
        {
            in.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
