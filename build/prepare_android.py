#!/usr/bin/env python3
"""Run by Maven (exec-maven-plugin, generate-sources) from the project root.

Unpacks the AARs that maven-dependency-plugin copied to target/aar (test-only ones in
target/aar-test) into target/classes (target/test-classes), rewrites their res/ so Debian's
aapt (v1, API 29 framework) accepts it, links the app's resources into target/resources.ap_,
writes R.java for the app and for each library, and Robolectric's test_config.properties.
The rewrites are the ones listed in /work/shared/ANDROID-BUILD.md.
"""
import glob, os, re, shutil, subprocess, zipfile

T = os.path.abspath('target')
FW = '/usr/share/android-framework-res/framework-res.apk'
GEN = T + '/generated-sources/r'
# Stand-in in stubs/ replaces the real Beams entry point (it cannot run under Robolectric).
SKIP = re.compile(r'(^|/)module-info\.class$|^com/pusher/pushnotifications/PushNotifications(\$.*)?\.class$')

dump = subprocess.run(['aapt', 'dump', 'resources', FW], capture_output=True, text=True, check=True).stdout
FW_ATTRS = set(re.findall(r'android:attr/(\w+):', dump))


def sub_file(path, fn):
    with open(path, encoding='utf-8') as f:
        old = f.read()
    new = fn(old)
    if new != old:
        with open(path, 'w', encoding='utf-8') as f:
            f.write(new)


def unknown_fw(m):
    return m.group(1) not in FW_ATTRS


def rewrite_res(res):
    for d in glob.glob(res + '/*-v[3-9][0-9]'):  # API 30+ folders
        shutil.rmtree(d)
    files = glob.glob(res + '/*/*.xml')
    macros, fractions = {}, set()
    for p in files:
        if '/values' in p:
            with open(p, encoding='utf-8') as f:
                s = f.read()
            macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', s))
            fractions.update(re.findall(r'<dimen name="([^"]+)">[\d.]+%</dimen>', s))

    def values(s):
        s = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', s)
        s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
        s = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="fraction">\2</item>', s)
        # a framework attr the API 29 framework lacks becomes a local one with the same R field name
        s = re.sub(r'<attr (?:format="[^"]*" )?name="android:(\w+)"(?: format="[^"]*")?\s*/>', lambda m:
                   f'<attr name="android_{m.group(1)}"/>' if unknown_fw(m) else f'<attr name="android:{m.group(1)}"/>', s)
        s = re.sub(r'<item name="android:(\w+)">[^<]*</item>', lambda m: '' if unknown_fw(m) else m.group(0), s)
        return s

    def other(s):
        s = re.sub(r'"@id/', '"@+id/', s)
        return re.sub(r'\s+android:(\w+)="[^"]*"', lambda m: '' if unknown_fw(m) else m.group(0), s)

    def refs(s):
        s = re.sub(r'@macro/([\w.]+)', lambda m: macros[m.group(1)], s)
        return re.sub(r'@dimen/([\w.]+)', lambda m: '@fraction/' + m.group(1) if m.group(1) in fractions else m.group(0), s)

    for p in files:
        sub_file(p, lambda s: refs((values if '/values' in p else other)(s)))
    # a local attr named android_X must be declared once per file with a format
    for p in glob.glob(res + '/values/*.xml'):
        def declare(s):
            names = sorted(set(re.findall(r'<attr name="(android_\w+)"/>', s)))
            if names:
                defs = ''.join(f'<attr name="{n}" format="float"/>' for n in names)
                s = re.sub(r'(<resources[^>]*>)', r'\1' + defs, s, count=1)
            return s
        sub_file(p, declare)


def main():
    main_aars = sorted(glob.glob(T + '/aar/*.aar'))
    seen = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in sorted(glob.glob(T + '/aar-test/*.aar')) if os.path.basename(a) not in seen]
    res_dirs, lib_r = [], {}
    for aar in main_aars + test_aars:
        out = T + ('/classes' if aar in main_aars else '/test-classes')
        d = T + '/aar-unpacked/' + os.path.basename(aar)[:-4]
        shutil.rmtree(d, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        for jar in glob.glob(d + '/classes.jar') + glob.glob(d + '/libs/*.jar'):
            with zipfile.ZipFile(jar) as z:
                z.extractall(out, [n for n in z.namelist() if not SKIP.search(n)])
        if aar in test_aars:
            continue
        if glob.glob(d + '/res/*'):
            rewrite_res(d + '/res')
            res_dirs.append(d + '/res')
        if os.path.getsize(d + '/R.txt') if os.path.exists(d + '/R.txt') else 0:
            with open(d + '/AndroidManifest.xml', encoding='utf-8') as f:
                pkg = re.search(r'package="([^"]+)"', f.read()).group(1)
            with open(d + '/R.txt', encoding='utf-8') as f:
                lib_r.setdefault(pkg, set()).update(tuple(l.split()[1:3]) for l in f if l.strip())

    first = [r for r in res_dirs if re.search(r'/(material|appcompat)-\d', r)]
    shutil.rmtree(GEN, ignore_errors=True)
    os.makedirs(GEN)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', 'src/main/AndroidManifest.xml', '-I', FW, '-S', 'src/main/res']
    for r in first + [r for r in res_dirs if r not in first]:
        cmd += ['-S', r]
    cmd += ['-J', GEN, '--output-text-symbols', T, '-F', T + '/resources.ap_']
    subprocess.run(cmd, check=True)

    # Library R classes hold the app's final ids (from target/R.txt) for the names in their own R.txt.
    app = {}
    with open(T + '/R.txt', encoding='utf-8') as f:
        for line in f:
            kind, typ, name, value = line.split(None, 3)
            app[(typ, name)] = (kind, value.strip())
    for pkg, entries in lib_r.items():
        by_type = {}
        for typ, name in sorted(entries):
            if (typ, name) in app:
                kind, value = app[(typ, name)]
                by_type.setdefault(typ, []).append(f'    public static {kind} {name} = {value};')
        d = GEN + '/' + pkg.replace('.', '/')
        os.makedirs(d, exist_ok=True)
        with open(d + '/R.java', 'w', encoding='utf-8') as f:
            f.write(f'package {pkg};\npublic final class R {{\n')
            for typ, fields in by_type.items():
                f.write(f'  public static final class {typ} {{\n' + '\n'.join(fields) + '\n  }\n')
            f.write('}\n')

    os.makedirs(T + '/test-classes/com/android/tools', exist_ok=True)
    with open(T + '/test-classes/com/android/tools/test_config.properties', 'w') as f:
        f.write(f'android_resource_apk={T}/resources.ap_\n')


main()
