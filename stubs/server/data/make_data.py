# Stand-in for the app's server, which can't be had: makes the operator's pictures and emoticon packages.
"""Makes the tiny solid-colour PNG and GIF files and the emoticon zips that catalog.tsv names (run
`python3 make_data.py` in this directory). A zip is laid out as the app's bundled package: a profile
(one encoded record: 1 package id, 2/3 the panel files, bodies = emoticons {1 MD5 of the gif, 2 gif,
3 icon, 4 width, 5 height, 6 order}) and the files under android/."""
import hashlib, io, os, random, struct, zipfile, zlib


def png(w, h, rgb):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    rows = b"".join(b"\0" + bytes(rgb) * w for _ in range(h))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(rows, 9)) + chunk(b"IEND", b""))


def gif(w, h, rgb, pixels=None):
    """One frame (of palette index 0, or the given indexes 0/1), LZW-compressed with a minimum code size of 2."""
    clear, end = 4, 5
    table = {(i,): i for i in range(4)}
    width, codes, word = 3, [(clear, 3)], ()
    for pixel in pixels or [0] * (w * h):
        if word + (pixel,) in table:
            word += (pixel,)
            continue
        codes.append((table[word], width))
        table[word + (pixel,)] = len(table) + 2
        if len(table) + 2 > (1 << width) and width < 12:
            width += 1
        word = (pixel,)
    codes += [(table[word], width), (end, width)]
    bits = n = 0
    out = bytearray()
    for c, size in codes:
        bits |= c << n
        n += size
        while n >= 8:
            out.append(bits & 0xff)
            bits >>= 8
            n -= 8
    if n:
        out.append(bits & 0xff)
    blocks = b"".join(bytes([len(out[i:i + 255])]) + bytes(out[i:i + 255]) for i in range(0, len(out), 255))
    return (b"GIF89a" + struct.pack("<HHBBB", w, h, 0xf0, 0, 0) + bytes(rgb) + b"\xff\xff\xff"
            + b"\x2c" + struct.pack("<HHHHB", 0, 0, w, h, 0) + b"\x02" + blocks + b"\x00\x3b")


def value(kind, payload):
    if kind == 0xff:
        return bytes([kind]) + struct.pack("<H", len(payload)) + payload
    return bytes([kind, len(payload)]) + payload


def number(n):
    b = (n & 0xffffffffffffffff).to_bytes(8, "little")
    while len(b) > 1 and b[-1] == 0:
        b = b[:-1]
    return b


def package(path, package_id, colours, size=16):
    """A zip laid out as the app's bundled package: profile + android/ panels, gifs and icons. Gifs
    larger than 16 pixels are speckled (a fixed pseudo-random pattern), so the zip spans several
    download chunks."""
    files = [("android/panel_normal.png", png(16, 16, colours[0])), ("android/panel_download.png", png(16, 16, colours[1]))]
    profile = value(1, number(package_id)) + value(2, b"panel_normal.png") + value(3, b"panel_download.png")
    for i, rgb in enumerate(colours[2:], 1):
        g, p = "android/p%d_%02d.gif" % (package_id, i), "android/p%d_%02d.png" % (package_id, i)
        rnd = random.Random(package_id * 100 + i)
        data = gif(size, size, rgb, None if size == 16 else [rnd.randrange(2) for _ in range(size * size)])
        files += [(g, data), (p, png(16, 16, rgb))]
        record = (value(1, hashlib.md5(data).digest()) + value(2, g.encode()) + value(3, p.encode())
                  + value(4, number(size)) + value(5, number(size)) + value(6, number(i)))
        profile += value(0xff, b"\x01" + record + b"\x00")
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        for name, data in [("profile", b"\x01" + profile + b"\x00")] + files:
            z.writestr(zipfile.ZipInfo(name, (2013, 1, 1, 0, 0, 0)), data)
    open(path, "wb").write(buf.getvalue())


PICTURES = {
    "robot.png": (48, 48, (70, 130, 180)), "star1.png": (48, 48, (220, 120, 60)), "star2.png": (48, 48, (200, 60, 90)),
    "button.png": (16, 16, (90, 160, 90)), "theme1.png": (32, 48, (180, 210, 230)), "theme2.png": (32, 48, (240, 220, 170)),
    "splash.png": (32, 48, (40, 40, 80)), "ad.png": (48, 16, (250, 200, 40)),
    "pkg1.png": (16, 16, (230, 90, 90)), "pkg2.png": (16, 16, (90, 90, 230)),
}

if __name__ == "__main__":
    os.makedirs("pic", exist_ok=True)
    os.makedirs("emoticons", exist_ok=True)
    for name, (w, h, rgb) in PICTURES.items():
        open(os.path.join("pic", name), "wb").write(png(w, h, rgb))
    package("emoticons/p1001.zip", 1001, [(250, 250, 250), (200, 200, 200), (255, 200, 0), (255, 120, 0)])
    package("emoticons/p1002.zip", 1002, [(250, 250, 250), (200, 200, 200), (0, 180, 255), (120, 0, 255)], 160)
