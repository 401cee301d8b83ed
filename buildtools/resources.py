"""Resources step of buildtools/android.py: Debian's aapt (v1, Android 10) over the app's and the
libraries' res, then the R classes and the resources .ap_ that Robolectric reads.

aapt v1 predates some library syntax; each library's res is copied to target/aar-res with:
  <macro> inlined, <id> written as <item type="id">, attrs defined by more than one library
  kept once, duplicate attrs in a declare-styleable dropped, resource dirs for API > 29 left
  out, and framework attributes newer than API 29 (unknown to aapt's framework-res.apk)
  dropped from styles and XML files; in declare-styleables they become local attrs whose R
  fields are then pointed at the framework's real ids (read from android-all).
"""
import glob
import os
import re
import shutil
import struct
import subprocess
import xml.etree.ElementTree as ET
import zipfile

ANDROID_NS = 'http://schemas.android.com/apk/res/android'
NEW_ATTR_PREFIX = 'aaptcompat_android_'
# anim is linked at this type id and swapped with attr (0x01) afterwards
ANIM_LINK_TYPE = 0x02
ATTR_RE = r'<attr\b[^>]*?\bname="([^"]+)"[^>]*?/>|<attr\b[^>]*?\bname="([^"]+)"[^>]*?>.*?</attr>'


def framework_attrs(framework):
    out = subprocess.run(['aapt', 'dump', 'resources', framework], capture_output=True, text=True).stdout
    return set(re.findall(r'spec resource 0x0101[0-9a-f]{4} android:attr/(\w+)', out))


def android_all_attr_ids(m2):
    jar = os.path.join(m2, 'org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar')
    out = subprocess.run(['javap', '-cp', jar, '-constants', 'android.R$attr'], capture_output=True, text=True).stdout
    return {m.group(1): int(m.group(2)) for m in re.finditer(r'int (\w+) = (-?\d+);', out)}


class Sanitizer:
    def __init__(self, known_android_attrs):
        self.known = known_android_attrs
        self.defined_attrs = set()
        self.macros = {}
        self.new_attrs = set()  # framework attrs newer than aapt's framework-res, used in styleables

    def collect_macros(self, res_dir):
        for f in glob.glob(os.path.join(res_dir, 'values*', '*.xml')):
            for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', open(f, encoding='utf-8').read(), re.S):
                self.macros[m.group(1)] = m.group(2).strip()

    def subst_macros(self, text):
        for _ in range(5):
            new = re.sub(r'@macro/(\w+)', lambda m: self.macros.get(m.group(1), m.group(0)), text)
            if new == text:
                break
            text = new
        return text

    def unknown_android(self, name):
        return name.startswith('android:') and name[8:] not in self.known

    def values(self, text):
        text = self.subst_macros(text)
        text = re.sub(r'<macro name="[^"]+">.*?</macro>', '', text, flags=re.S)
        text = re.sub(r'<dimen name="([^"]+)">([\d.]+%p?)</dimen>', r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id name="([^"]+)">(.*?)</id>', r'<item type="id" name="\1">\2</item>', text)
        # styles: drop items for framework attrs aapt's framework doesn't know
        text = re.sub(r'<item name="android:(\w+)"[^>]*>.*?</item>',
                      lambda m: '' if m.group(1) not in self.known else m.group(0), text, flags=re.S)
        text = re.sub(r'<item name="android:(\w+)"[^>]*/>',
                      lambda m: '' if m.group(1) not in self.known else m.group(0), text)

        # attrs: top-level ones defined once across libraries; styleable children deduplicated
        def attr_block(m):
            whole, name = m.group(0), m.group(1)
            if name in self.defined_attrs:
                return ''
            self.defined_attrs.add(name)
            return whole

        def styleable(m):
            body = m.group(2)
            seen = set()

            def child(c):
                name = c.group(1)
                if name in seen:
                    return ''
                seen.add(name)
                if name.startswith('android:'):
                    if name[8:] not in self.known:
                        self.new_attrs.add(name[8:])
                        return '<attr name="%s%s"/>' % (NEW_ATTR_PREFIX, name[8:])
                    return '<attr name="%s"/>' % name
                if name in self.defined_attrs:
                    return '<attr name="%s"/>' % name
                if 'format=' in c.group(0) or '</attr>' in c.group(0):
                    self.defined_attrs.add(name)
                return c.group(0)
            body = re.sub(ATTR_RE,
                          lambda c: child(_Match(c)), body, flags=re.S)
            return m.group(1) + body + m.group(3)
        parts = re.split(r'(<declare-styleable[^>]*>.*?</declare-styleable>)', text, flags=re.S)
        for i in range(0, len(parts), 2):
            parts[i] = re.sub(ATTR_RE, lambda c: attr_block(_Match(c)), parts[i], flags=re.S)
        text = ''.join(parts)
        return re.sub(r'(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)', styleable, text, flags=re.S)

    def other_xml(self, text):
        text = self.subst_macros(text)
        text = text.replace('"@id/', '"@+id/')  # aapt v1 wants ids declared before use
        return re.sub(r'\s+android:(\w+)="[^"]*"',
                      lambda m: '' if m.group(1) not in self.known else m.group(0), text)

    def copy(self, src, dst):
        for d in sorted(os.listdir(src)):
            v = re.search(r'-v(\d+)(?:-|$)', d)
            if v and int(v.group(1)) > 29:
                continue
            for f in sorted(os.listdir(os.path.join(src, d))):
                s, t = os.path.join(src, d, f), os.path.join(dst, d, f)
                os.makedirs(os.path.dirname(t), exist_ok=True)
                if not f.endswith('.xml'):
                    shutil.copy2(s, t)
                    continue
                text = open(s, encoding='utf-8').read()
                text = self.values(text) if d.startswith('values') else self.other_xml(text)
                open(t, 'w', encoding='utf-8').write(text)


class _Match:
    """Either branch of the attr alternation, seen as group(0)/group(1)."""
    def __init__(self, m):
        self.m = m

    def group(self, i):
        if i == 0:
            return self.m.group(0)
        return self.m.group(1) or self.m.group(2)


def stage_app_res(root, t):
    """src/main/res with the anim ids moved to the link-time type (see swap_types)."""
    dst = os.path.join(t, 'app-res')
    shutil.rmtree(dst, ignore_errors=True)
    src = os.path.join(root, 'src', 'main', 'res')
    if os.path.isdir(src):
        shutil.copytree(src, dst)
    pub = os.path.join(dst, 'values', 'public.xml')
    if os.path.exists(pub):
        text = open(pub, encoding='utf-8').read()
        text = re.sub(r'(<public type="anim"[^>]*id=")0x7f01', r'\g<1>0x7f%02x' % ANIM_LINK_TYPE, text)
        open(pub, 'w', encoding='utf-8').write(text)
    return dst


# ---- binary swap of two type ids in resources.arsc and compiled XML ----

RES_STRING_POOL = 0x0001
RES_TABLE = 0x0002
RES_XML = 0x0003
RES_XML_RESOURCE_MAP = 0x0180
RES_XML_START_ELEMENT = 0x0102
RES_TABLE_PACKAGE = 0x0200
RES_TABLE_TYPE = 0x0201
RES_TABLE_TYPE_SPEC = 0x0202
TYPE_REFERENCE, TYPE_ATTRIBUTE, TYPE_DYNAMIC_REFERENCE, TYPE_DYNAMIC_ATTRIBUTE = 0x01, 0x02, 0x07, 0x08


def _swap_id(v, a, b):
    if (v >> 24) != 0x7f:
        return v
    ty = (v >> 16) & 0xff
    if ty == a:
        return (v & 0xff00ffff) | (b << 16)
    if ty == b:
        return (v & 0xff00ffff) | (a << 16)
    return v


def _swap_res_value(buf, off, a, b):
    # Res_value: size(2) res0(1) dataType(1) data(4)
    dtype = buf[off + 3]
    if dtype in (TYPE_REFERENCE, TYPE_ATTRIBUTE, TYPE_DYNAMIC_REFERENCE, TYPE_DYNAMIC_ATTRIBUTE):
        v = struct.unpack_from('<I', buf, off + 4)[0]
        struct.pack_into('<I', buf, off + 4, _swap_id(v, a, b))


def _swap_pool_entries(buf, pool_off, i, j):
    hsize = struct.unpack_from('<H', buf, pool_off + 2)[0]
    idx = pool_off + hsize
    oi, oj = struct.unpack_from('<II', buf, idx + 4 * i)[0], struct.unpack_from('<I', buf, idx + 4 * j)[0]
    struct.pack_into('<I', buf, idx + 4 * i, oj)
    struct.pack_into('<I', buf, idx + 4 * j, oi)


def swap_types_arsc(data, a, b):
    buf = bytearray(data)
    _, hsize, _ = struct.unpack_from('<HHI', buf, 0)
    off = hsize
    while off < len(buf):
        ctype, chsize, csize = struct.unpack_from('<HHI', buf, off)
        if ctype == RES_TABLE_PACKAGE:
            pkg_id = struct.unpack_from('<I', buf, off + 8)[0]
            type_strings = struct.unpack_from('<I', buf, off + 8 + 4 + 256)[0]
            if pkg_id == 0x7f:
                _swap_pool_entries(buf, off + type_strings, a - 1, b - 1)
            p = off + chsize
            while p < off + csize:
                t, th, ts = struct.unpack_from('<HHI', buf, p)
                if t in (RES_TABLE_TYPE_SPEC, RES_TABLE_TYPE) and pkg_id == 0x7f:
                    tid = buf[p + 8]
                    buf[p + 8] = b if tid == a else a if tid == b else tid
                if t == RES_TABLE_TYPE:
                    _swap_type_chunk(buf, p, th, a, b)
                p += ts
        off += csize
    return bytes(buf)


def _swap_type_chunk(buf, p, th, a, b):
    entry_count, entries_start = struct.unpack_from('<II', buf, p + 12)
    flags = buf[p + 9]
    if flags & 0x01:  # sparse
        raise SystemExit('sparse type chunks are not handled')
    offsets = [struct.unpack_from('<I', buf, p + th + 4 * i)[0] for i in range(entry_count)]
    for eo in offsets:
        if eo == 0xffffffff:
            continue
        e = p + entries_start + eo
        esize, eflags = struct.unpack_from('<HH', buf, e)
        if eflags & 0x0001:  # complex (bag)
            parent, count = struct.unpack_from('<II', buf, e + 8)
            struct.pack_into('<I', buf, e + 8, _swap_id(parent, a, b))
            m = e + esize
            for _ in range(count):
                name = struct.unpack_from('<I', buf, m)[0]
                struct.pack_into('<I', buf, m, _swap_id(name, a, b))
                _swap_res_value(buf, m + 4, a, b)
                m += 12
        else:
            _swap_res_value(buf, e + esize, a, b)


def swap_types_xml(data, a, b):
    buf = bytearray(data)
    ctype, hsize, size = struct.unpack_from('<HHI', buf, 0)
    if ctype != RES_XML:
        return data
    off = hsize
    while off < len(buf):
        t, th, ts = struct.unpack_from('<HHI', buf, off)
        if t == RES_XML_RESOURCE_MAP:
            for q in range(off + th, off + ts, 4):
                struct.pack_into('<I', buf, q, _swap_id(struct.unpack_from('<I', buf, q)[0], a, b))
        elif t == RES_XML_START_ELEMENT:
            ext = off + th
            attr_start, attr_size, attr_count = struct.unpack_from('<HHH', buf, ext + 8)
            for k in range(attr_count):
                at = ext + attr_start + k * attr_size
                _swap_res_value(buf, at + 12, a, b)
        off += ts
    return bytes(buf)


def swap_types_apk(path, a, b):
    tmp = path + '.tmp'
    with zipfile.ZipFile(path) as zin, zipfile.ZipFile(tmp, 'w') as zout:
        for info in zin.infolist():
            data = zin.read(info.filename)
            if info.filename == 'resources.arsc':
                data = swap_types_arsc(data, a, b)
            elif info.filename.endswith('.xml'):
                data = swap_types_xml(data, a, b)
            zout.writestr(info, data)
    os.replace(tmp, path)


def swap_types_java(text, a, b, new_attr_ids):
    text = re.sub(r'0x7f([0-9a-f]{2})([0-9a-f]{4})',
                  lambda m: '0x%08x' % _swap_id(int('7f' + m.group(1) + m.group(2), 16), a, b), text)
    if new_attr_ids:
        # the local stand-ins of newer framework attrs: their styleable fields and array slots
        local = dict(re.findall(r'public static (?:final )?int %s(\w+)\s*=\s*(0x[0-9a-f]+);' % NEW_ATTR_PREFIX, text))
        for name, lid in local.items():
            if name in new_attr_ids:
                text = text.replace(lid, '0x%08x' % (new_attr_ids[name] & 0xffffffff))
        text = re.sub(r'public static (?:final )?int %s\w+\s*=\s*0x[0-9a-f]+;\s*' % NEW_ATTR_PREFIX, '', text)
        text = text.replace('_' + NEW_ATTR_PREFIX, '_android_')
    return text


def build(root, t, libs, framework, app_pkg):
    m2 = os.path.expanduser('~/.m2/repository')
    known = framework_attrs(framework)
    san = Sanitizer(known)
    lib_res, packages = [], []
    for name, d in libs:
        if os.path.isdir(os.path.join(d, 'res')):
            san.collect_macros(os.path.join(d, 'res'))
    res_root = os.path.join(t, 'aar-res')
    shutil.rmtree(res_root, ignore_errors=True)
    for name, d in libs:
        pkg = re.search(r'package="([^"]+)"', open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read()).group(1)
        rtxt = os.path.join(d, 'R.txt')
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            packages.append(pkg)
        res = os.path.join(d, 'res')
        if os.path.isdir(res) and os.listdir(res):
            out = os.path.join(res_root, name)
            san.copy(res, out)
            lib_res.append(out)

    if san.new_attrs:
        compat = os.path.join(res_root, '_compat', 'values')
        os.makedirs(compat)
        with open(os.path.join(compat, 'compat_attrs.xml'), 'w') as f:
            f.write('<resources>\n%s</resources>\n' % ''.join(
                '    <attr name="%s%s"/>\n' % (NEW_ATTR_PREFIX, n) for n in sorted(san.new_attrs)))
        lib_res.append(os.path.dirname(compat))

    app_res = stage_app_res(root, t)
    gen = os.path.join(t, 'generated-sources', 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(t, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', os.path.join(root, 'src', 'main', 'AndroidManifest.xml'),
           '-I', framework, '-J', gen, '-F', apk, '--extra-packages', ':'.join(packages)]
    if os.path.isdir(app_res):
        cmd += ['-S', app_res]
    for r in lib_res:
        cmd += ['-S', r]
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode != 0:
        print(p.stdout)
        print(p.stderr)
        raise SystemExit('aapt failed')

    attr_ids = android_all_attr_ids(m2)
    new_ids = {n: attr_ids[n] for n in san.new_attrs if n in attr_ids}
    swap_types_apk(apk, 0x01, ANIM_LINK_TYPE)
    for f in glob.glob(os.path.join(gen, '**', 'R.java'), recursive=True):
        text = open(f, encoding='utf-8').read()
        open(f, 'w', encoding='utf-8').write(swap_types_java(text, 0x01, ANIM_LINK_TYPE, new_ids))

    classes = os.path.join(t, 'classes')
    srcs = glob.glob(os.path.join(gen, '**', '*.java'), recursive=True)
    subprocess.run(['javac', '-nowarn', '-source', '17', '-target', '17', '-encoding', 'UTF-8', '-d', classes] + srcs, check=True)

    cfg = os.path.join(t, 'test-aar-classes', 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(root, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_custom_package=%s\n' % app_pkg)
