#!/usr/bin/env python3
"""Android steps of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks the AARs that maven-dependency-plugin copied (Maven puts no AAR on a class
   path): their classes go to target/classes (main) or target/test-aar-classes (test only).
2. Copies the first commit's sources that are in the build (all of src/main/java less
   buildtools/excluded.txt) to target/generated-sources/app.
3. Runs Debian's aapt (v1) over src/main/res and the libraries' res: R classes for the app
   and every library, compiled into target/classes, and target/resources.ap_ for Robolectric.
   aapt v1 wants attr as the first type (0x01) while the code's literal ids put anim there,
   so anim is linked at 0x02 and the two type ids are swapped in the binary afterwards.
4. Writes com/android/tools/test_config.properties for Robolectric.
"""
import glob
import os
import shutil
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = sys.argv[1] if len(sys.argv) > 1 else os.path.join(ROOT, 'target')
EXCLUDED = os.path.join(ROOT, 'buildtools', 'excluded.txt')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PKG = 'com.teltevo.player'


def unpack_aars(src_dir, classes_dir, skip=()):
    os.makedirs(classes_dir, exist_ok=True)
    libs = []
    for aar in sorted(glob.glob(os.path.join(src_dir, '*.aar'))):
        name = os.path.basename(aar)[:-4]
        if name in skip:
            continue
        out = os.path.join(T, 'aar', name)
        stamp = os.path.join(out, '.stamp')
        if not os.path.exists(stamp) or os.path.getmtime(stamp) < os.path.getmtime(aar):
            shutil.rmtree(out, ignore_errors=True)
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            jars = [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar'))
            for jar in jars:
                if not os.path.exists(jar):
                    continue
                with zipfile.ZipFile(jar) as z:
                    for n in z.namelist():
                        if n.endswith('/') or n == 'module-info.class':
                            continue
                        if n.startswith('META-INF/') and not n.endswith('.kotlin_module'):
                            continue
                        z.extract(n, classes_dir)
            open(stamp, 'w').close()
        libs.append((name, out))
    return libs


def stage_sources():
    src = os.path.join(ROOT, 'src', 'main', 'java')
    dst = os.path.join(T, 'generated-sources', 'app')
    excluded, included = [], []
    with open(EXCLUDED) as f:
        for line in f:
            line = line.split('#', 1)[0].strip()
            if line.startswith('!'):
                included.append(line[1:])
            elif line:
                excluded.append(line)

    def under(rel, entries):
        return any(rel == e or rel.startswith(e.rstrip('/') + '/') for e in entries)

    def out(rel):
        return under(rel, excluded) and not under(rel, included)

    shutil.rmtree(dst, ignore_errors=True)
    for base, _, files in os.walk(src):
        for fn in files:
            p = os.path.join(base, fn)
            rel = os.path.relpath(p, src)
            if out(rel):
                continue
            q = os.path.join(dst, rel)
            os.makedirs(os.path.dirname(q), exist_ok=True)
            shutil.copy2(p, q)


def main():
    libs = unpack_aars(os.path.join(T, 'aars'), os.path.join(T, 'classes'))
    main_names = {n for n, _ in libs}
    unpack_aars(os.path.join(T, 'test-aars'), os.path.join(T, 'test-aar-classes'), skip=main_names)
    stage_sources()
    import resources
    resources.build(ROOT, T, libs, FRAMEWORK, APP_PKG)


if __name__ == '__main__':
    sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
    main()
