#!/usr/bin/env python3
"""Writes the stub server's data (stubs/server/data): placeholder PNGs and font copies under
files/, the realtime-database tree under db/ and the REST API's categories and images under api/.
Every URL points at server_base_url from src/main/res/values/settings.xml.
Run from the project root: python3 stubs/server/make_data.py  (banners/ is left as it is)."""
import colorsys, json, os, re, shutil, struct, zlib

ROOT = os.getcwd()
DATA = os.path.join(ROOT, "stubs/server/data")
SETTINGS = open(os.path.join(ROOT, "src/main/res/values/settings.xml"), encoding="utf-8").read()
BASE = re.search(r'name="server_base_url"[^>]*>([^<]*)<', SETTINGS).group(1).rstrip("/")
FONTS = "/usr/share/fonts/truetype/dejavu"


def png(path, w, h, bg, shape=None, fg=(255, 255, 255, 255)):
    """A w x h RGBA PNG of colour bg with one shape of colour fg drawn in the middle."""
    cx, cy, r = w / 2, h / 2, min(w, h) * 0.3
    rows = []
    for y in range(h):
        dy = y + 0.5 - cy
        spans = []
        if shape == "circle" and abs(dy) < r:
            d = (r * r - dy * dy) ** 0.5
            spans = [(cx - d, cx + d)]
        elif shape == "ring" and abs(dy) < r:
            d, i = (r * r - dy * dy) ** 0.5, r * 0.6
            spans = [(cx - d, cx + d)] if abs(dy) >= i else [(cx - d, cx - (i * i - dy * dy) ** 0.5), (cx + (i * i - dy * dy) ** 0.5, cx + d)]
        elif shape == "square" and abs(dy) < r:
            spans = [(cx - r, cx + r)]
        elif shape == "diamond" and abs(dy) < r:
            spans = [(cx - (r - abs(dy)), cx + (r - abs(dy)))]
        elif shape == "triangle" and abs(dy) < r:
            d = (dy + r) / 2
            spans = [(cx - d, cx + d)]
        elif shape == "cross" and abs(dy) < r:
            spans = [(cx - r, cx + r)] if abs(dy) < r / 3 else [(cx - r / 3, cx + r / 3)]
        elif shape == "frame":
            t = min(w, h) * 0.08
            spans = [(0, w)] if y < t or y >= h - t else [(0, t), (w - t, w)]
        row = bytearray(bytes(bg) * w)
        for x0, x1 in spans:
            x0, x1 = max(0, int(round(x0))), min(w, int(round(x1)))
            if x1 > x0:
                row[x0 * 4:x1 * 4] = bytes(fg) * (x1 - x0)
        rows.append(b"\0" + bytes(row))

    def chunk(kind, body):
        return struct.pack(">I", len(body)) + kind + body + struct.pack(">I", zlib.crc32(kind + body))

    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 6, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(b"".join(rows), 9)) + chunk(b"IEND", b""))


def colour(hue, sat=0.55, val=0.85, alpha=255):
    return tuple(int(c * 255) for c in colorsys.hsv_to_rgb(hue % 1.0, sat, val)) + (alpha,)


def write_json(rel, value):
    path = os.path.join(DATA, rel)
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w", encoding="utf-8") as f:
        f.write("[\n" + ",\n".join(json.dumps(item, ensure_ascii=False) for item in value) + "\n]\n")


def url(rel):
    return BASE + "/files/" + rel


def names(en, de, fr, es):
    return {"en": en, "de": de, "fr": fr, "es": es}


SHAPES = ["circle", "square", "triangle", "diamond", "ring", "cross"]

# REST API: background categories and their images (portrait 540x960, landscape 960x540).
API = {
    "portrait": [("nature", names("Nature", "Natur", "Nature", "Naturaleza"), 12, 0.30),
                 ("city", names("City", "Stadt", "Ville", "Ciudad"), 8, 0.60),
                 ("studio", names("Studio", "Studio", "Studio", "Estudio"), 6, 0.85)],
    "landscape": [("beach", names("Beach", "Strand", "Plage", "Playa"), 12, 0.12),
                  ("mountain", names("Mountain", "Berge", "Montagne", "Montaña"), 8, 0.45),
                  ("sky", names("Sky", "Himmel", "Ciel", "Cielo"), 6, 0.55)],
}
for kind, cats in API.items():
    w, h = (540, 960) if kind == "portrait" else (960, 540)
    categories, total = [], 0
    for order, (name, lang, count, hue) in enumerate(cats, 1):
        cat_id = kind + "-" + name
        images = []
        for i in range(1, count + 1):
            rel = "backgrounds/%s/%s/%d" % (kind, name, i)
            bg = colour(hue + i * 0.035, 0.5, 0.95 - 0.04 * i)
            png(os.path.join(DATA, "files", rel + ".png"), w, h, bg, SHAPES[i % len(SHAPES)])
            png(os.path.join(DATA, "files", rel + "_thumb.png"), w // 4, h // 4, bg, SHAPES[i % len(SHAPES)])
            images.append({"_id": "%s-%d" % (cat_id, i), "url": url(rel + ".png"),
                           "thumbUrl": url(rel + "_thumb.png"), "isPremium": i % 3 == 0})
        write_json("api/images/%s.json" % cat_id, images)
        total += count
        png(os.path.join(DATA, "files/backgrounds/%s/%s/icon.png" % (kind, name)), 64, 64, colour(hue), "circle")
        categories.append({"_id": cat_id, "name": lang["en"], "type": kind, "cate_type": "category",
                           "country": "", "hash_tag": [name], "imageCount": count, "isActive": True,
                           "order": order + 1, "icon": url("backgrounds/%s/%s/icon.png" % (kind, name)),
                           "languageId": {"lang": lang}})
    png(os.path.join(DATA, "files/backgrounds/%s/icon.png" % kind), 64, 64, colour(0, 0, 0.7), "square")
    categories.insert(0, {"_id": kind + "-all", "name": "All", "type": kind, "cate_type": "all",
                          "country": "", "hash_tag": [], "imageCount": total, "isActive": True, "order": 1,
                          "icon": url("backgrounds/%s/icon.png" % kind),
                          "languageId": {"lang": names("All", "Alle", "Tout", "Todo")}})
    write_json("api/categories/%s.json" % kind, categories)


def strip(folder, cat, count, hue, look):
    """Items of one LightFx / Overlay / Filter category: BackgroundModel fields; the last two are
    locked (isads 1). look(i) gives (bg, shape, fg, mode, png flag) of item i."""
    items = []
    for i in range(1, count + 1):
        bg, shape, fg, mode, flag = look(i)
        rel = "%s/%s/%d" % (folder, cat, i)
        png(os.path.join(DATA, "files", rel + ".png"), 540, 960, bg, shape, fg)
        png(os.path.join(DATA, "files", rel + "_thumb.png"), 96, 96, bg, shape, fg)
        items.append({"id": "%s_%d" % (cat, i), "url": url(rel + ".png"), "turl": url(rel + "_thumb.png"),
                      "isads": 1 if i > count - 2 else 0, "isedit": 1, "iscut": 0, "color": 2,
                      "mode": mode, "png": flag, "align": "", "size": ""})
    return items


def category(cid, cat, lang, opacity, count, order):
    return dict(lang, id=cid, cat_name=cat, opacity=opacity, count=count, order=order, w=540, h=960)


# Light effects: a light shape on black, screen (4) / lighten (3) blended.
lightfx = [("glow", names("Glow", "Leuchten", "Lueur", "Brillo"), 80, 0.12, 4),
           ("bokeh", names("Bokeh", "Bokeh", "Bokeh", "Bokeh"), 60, 0.75, 3)]
for n, (cat, lang, opacity, hue, mode) in enumerate(lightfx):
    write_json("db/LightFx/%s.json" % cat, strip("lightfx", cat, 5, hue, lambda i, hue=hue, mode=mode: (
        (0, 0, 0, 255), SHAPES[i % 6], colour(hue + i * 0.07, 0.6, 1.0), mode, 0)))
write_json("db/LightFx/Category.json",
           [category(str(n + 1), c[0], c[1], c[2], 5, n + 1) for n, c in enumerate(lightfx)])

# Overlays: transparent frames / shapes drawn normally (png 1), and colour textures multiplied (2).
overlays = [("frames", names("Frames", "Rahmen", "Cadres", "Marcos"), 100, 0.0),
            ("textures", names("Textures", "Texturen", "Textures", "Texturas"), 50, 0.5)]
write_json("db/Overlay/frames.json", strip("overlay", "frames", 5, 0.0, lambda i: (
    (0, 0, 0, 0), "frame" if i % 2 else SHAPES[i % 6], colour(i * 0.2, 0.7, 0.95), 0, 1)))
write_json("db/Overlay/textures.json", strip("overlay", "textures", 5, 0.5, lambda i: (
    colour(0.5 + i * 0.1, 0.35, 0.95), SHAPES[i % 6], colour(0.5 + i * 0.1, 0.6, 0.7), 2, 0)))
write_json("db/Overlay/Category.json",
           [category(str(n + 1), c[0], c[1], c[2], 5, n + 1) for n, c in enumerate(overlays)])

# Filters (the Filter tool reads Filter/filter): colour washes in multiply / screen / overlay.
write_json("db/Filter/filter.json", strip("filter", "filter", 6, 0.0, lambda i: (
    colour(i / 6.0, 0.45, 0.95), None, (0, 0, 0, 0), [2, 4, 5][i % 3], 0)))

# Stickers: Stickers/Category lists {cat_id, title, url (tab thumbnail)}; Stickers/<cat_id> holds
# the sticker URLs (child key = id, value = URL): transparent PNGs of one shape each.
stickers = [("shapes", "Shapes", 0.0), ("badges", "Badges", 0.6)]
for cat_id, title, hue in stickers:
    png(os.path.join(DATA, "files/stickers/%s/tab.png" % cat_id), 64, 64, (0, 0, 0, 0), "circle", colour(hue, 0.7, 0.9))
    urls = []
    for i in range(1, 7):
        rel = "stickers/%s/%d.png" % (cat_id, i)
        png(os.path.join(DATA, "files", rel), 256, 256, (0, 0, 0, 0), SHAPES[i - 1], colour(hue + i * 0.08, 0.75, 0.95))
        urls.append(url(rel))
    write_json("db/Stickers/%s.json" % cat_id, urls)
write_json("db/Stickers/Category.json",
           [{"cat_id": c, "title": t, "url": url("stickers/%s/tab.png" % c)} for c, t, _ in stickers])

# Online fonts (AppUtils.fontFolder "Font"): DejaVu copies; the thumbnail is a plain colour bar.
fonts = ["DejaVuSerifCondensed-Bold", "DejaVuSerifCondensed-Italic", "DejaVuSansMono-Oblique"]
items = []
for i, name in enumerate(fonts):
    os.makedirs(os.path.join(DATA, "files/fonts"), exist_ok=True)
    shutil.copyfile(os.path.join(FONTS, name + ".ttf"), os.path.join(DATA, "files/fonts", name + ".ttf"))
    png(os.path.join(DATA, "files/fonts/%s.png" % name), 300, 60, colour(i / len(fonts), 0.5, 0.9), "square", (40, 40, 40, 255))
    items.append({"id": name.lower(), "url": url("fonts/%s.ttf" % name), "turl": url("fonts/%s.png" % name),
                  "isads": 0, "isedit": 1, "iscut": 0, "color": 2, "mode": 0, "png": 0, "align": "", "size": ""})
write_json("db/Font.json", items)
print("Data written under", DATA, "for", BASE)
