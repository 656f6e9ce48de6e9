// Stand-in for the app's server, which can't be had: the emoticon shop (method 0x65).
package standin;

import com.obdavio.transaction.codec.MultiByteTag;
import com.obdavio.transaction.codec.SingleByteTag;

import java.util.List;

/**
 * The emoticon shop: the list of the operator's packages with its version, a package's images, and
 * its description picture in chunks. The packages themselves come through the file socket.
 */
final class Shop implements MainSocket.Family
{
    private static final byte CHANGED = (byte) 0x81;

    private final Operator operator;

    Shop(MainSocket server)
    {
        this.operator = server.operator;
    }

    @Override
    public SingleByteTag answer(MainSocket.Connection c, MultiByteTag r, int sub)
    {
        SingleByteTag ok = Wire.ok(r);
        switch (sub)
        {
        case 1:
            ok.add(Wire.num(10, operator.shopVersion));
            return ok;
        case 2:
        {
            long version = Wire.number(r, 10);
            if (version != 0 && version != operator.shopVersion)
            {
                SingleByteTag changed = Wire.reply(r, CHANGED);
                changed.add(Wire.num(10, operator.shopVersion));
                return changed;
            }
            long held = Wire.number(r, 11), count = Wire.has(r, 12) ? Wire.number(r, 12) : Long.MAX_VALUE;
            List<Operator.Pack> packs = operator.packs;
            for (int i = (int) held; i < packs.size() && i < held + count; i++) ok.add(record(packs.get(i), i + 1));
            return ok;
        }
        case 3:
        {
            Operator.Pack p = operator.pack(Wire.number(r, 10));
            if (p == null) return Wire.fail(r, Wire.REFUSED, "NotExist");
            // each image travels in one header, which holds at most 255 bytes
            if (p.icon.length > 255 || p.panelDownload.length > 255 || p.panelNormal.length > 255)
                return Wire.fail(r, Wire.REFUSED, "图片过大");
            ok.add(Wire.raw(0x10, p.icon));
            ok.add(Wire.raw(0x11, p.panelDownload));
            ok.add(Wire.raw(0x12, p.panelNormal));
            return ok;
        }
        case 4:
            for (Long id : Wire.numbers(r, 10))
            {
                Operator.Pack p = operator.pack(id);
                if (p != null) ok.add(record(p, operator.packs.indexOf(p) + 1));
            }
            return ok;
        case 5:
        case 6:
        {
            Operator.Pack p = operator.pack(Wire.number(r, 10));
            if (p == null) return Wire.fail(r, Wire.REFUSED, "NotExist");
            if (sub == 5)
            {
                ok.add(Wire.num(11, p.preview.chunkCount()));
                return ok;
            }
            byte[] chunk = p.preview.chunk((int) Wire.number(r, 11));
            if (chunk == null) return Wire.fail(r, (byte) 0x84, "没有该片");
            ok.add(chunk);
            return ok;
        }
        }
        return null;
    }

    /**
     * A package record as EmoticonPackage.readFields reads it: 1 id, 2 MD5 of the zip, 3 downloads,
     * 4 position in the list, 5 name, 6 developer, 7 version, 8 zip size, 9 icon name, 10 preview URL, 11 new.
     */
    private byte[] record(Operator.Pack p, int position)
    {
        return Wire.record(Wire.num(1, p.id), Wire.raw(2, p.md5), Wire.num(3, p.downloads), Wire.num(4, position),
                Wire.str(5, p.name), Wire.str(6, p.developer), Wire.str(7, p.version), Wire.num(8, p.zip.size),
                Wire.str(9, p.iconName), Wire.str(10, operator.url(p.previewName)), Wire.flag(11, p.isNew));
    }
}
