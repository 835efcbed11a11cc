#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (stdlib only).

1. Links the sources of src/main/java that are not excluded into target/app-src.
2. Unpacks the classes of the AARs that maven-dependency-plugin copied into target/aar/{main,test}
   into target/classes and target/test-classes.
3. Rewrites the AARs' resources into what Debian's aapt (v1) accepts, runs aapt once over
   src/main/res and them, and writes the app's R plus a small R for each library that extends it.
"""
import fnmatch, os, re, shutil, subprocess, sys, zipfile

ROOT = os.getcwd()
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.cymetor.cymetor'
# packages of the project that read resources through an R of their own
OWN_R_PACKAGES = ['com.cymetor.uicomponents', 'com.cymetor.localrepo']
FRAMEWORK_LAST_ATTR = 0x01010606  # the newest attribute that framework-res.apk (API 29) knows


def excluded(path, patterns):
    parts = path.split('/')
    for p in patterns:
        pp = p.split('/')
        if pp[-1] == '*' and len(pp) > 1 and '*' not in ''.join(pp[:-1]) and len(parts) >= len(pp):
            if parts[:len(pp) - 1] == pp[:-1]:
                return True
        elif len(pp) == len(parts) and all(fnmatch.fnmatchcase(a, b) for a, b in zip(parts, pp)):
            return True
    return False


def link_sources(patterns):
    src = os.path.join(ROOT, 'src/main/java')
    out = os.path.join(T, 'app-src')
    shutil.rmtree(out, ignore_errors=True)
    for d, _, files in os.walk(src):
        for f in files:
            if not f.endswith(('.kt', '.java')):
                continue
            rel = os.path.relpath(os.path.join(d, f), src).replace(os.sep, '/')
            if excluded(rel, patterns):
                continue
            dest = os.path.join(out, rel)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            os.symlink(os.path.join(d, f), dest)


def unpack_aars():
    """Returns [(name, dir)] of unpacked AARs."""
    unpacked = []
    xdir = os.path.join(T, 'aar/x')
    shutil.rmtree(xdir, ignore_errors=True)
    for scope, classes in (('main', 'classes'), ('test', 'test-classes')):
        adir = os.path.join(T, 'aar', scope)
        if not os.path.isdir(adir):
            continue
        for f in sorted(os.listdir(adir)):
            if not f.endswith('.aar'):
                continue
            name = f[:-4]
            dest = os.path.join(xdir, name)
            with zipfile.ZipFile(os.path.join(adir, f)) as z:
                z.extractall(dest)
            jars = [os.path.join(dest, 'classes.jar')]
            libs = os.path.join(dest, 'libs')
            if os.path.isdir(libs):
                jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith('.jar')]
            for j in jars:
                if os.path.exists(j):
                    with zipfile.ZipFile(j) as z:
                        for m in z.namelist():
                            if m.endswith('/') or m.startswith('META-INF/') and not m.endswith('.kotlin_module'):
                                continue
                            z.extract(m, os.path.join(T, classes))
            if scope == 'main':
                unpacked.append((name, dest))
        shutil.rmtree(adir)
    return unpacked


# ---- resource rewrites for aapt v1 ----

def framework_attrs():
    """Names of the android: attributes that framework-res.apk knows."""
    out = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    names = set()
    for m in re.finditer(r'spec resource 0x(01[0-9a-f]{6}) android:(\w+)/(\S+?):', out):
        names.add((m.group(2), m.group(3)))
    return names


def rewrite_res(resdir, known, unknown_attrs):
    macros = {}
    for d in os.listdir(resdir):
        m = re.match(r'.*-v(\d+)(-|$)', d)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(resdir, d))
    for d in os.listdir(resdir):
        if d.startswith('values'):
            for f in os.listdir(os.path.join(resdir, d)):
                p = os.path.join(resdir, d, f)
                s = open(p, encoding='utf-8').read()
                for m in re.finditer(r'<macro name="([^"]+)">(.*?)</macro>', s, re.S):
                    macros[m.group(1)] = m.group(2).strip()
    for d in os.listdir(resdir):
        for f in os.listdir(os.path.join(resdir, d)):
            p = os.path.join(resdir, d, f)
            if not f.endswith('.xml'):
                continue
            s = open(p, encoding='utf-8').read()
            o = s
            for k, v in macros.items():
                s = s.replace('@macro/' + k + '"', v + '"').replace('@macro/' + k + '<', v + '<')
            if d.startswith('values'):
                s = re.sub(r'<macro name="[^"]+">.*?</macro>', '', s, flags=re.S)
                s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
                s = re.sub(r'<attr (format="[^"]*" )?name="android:(\w+)"( format="[^"]*")?', lambda m: '<attr name="android:%s"' % m.group(2), s)
                s = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item name="\1" type="dimen">\2</item>', s)

                def styleable_attr(m):
                    if ('attr', m.group(1)) in known:
                        return m.group(0)
                    unknown_attrs.add(m.group(1))
                    return '<attr name="android_%s"/>' % m.group(1)
                s = re.sub(r'<attr name="android:(\w+)"\s*/>', styleable_attr, s)
                s = re.sub(r'<item name="android:(\w+)"[^>]*>[^<]*</item>',
                           lambda m: m.group(0) if ('attr', m.group(1)) in known else '', s)
                s = re.sub(r'<item name="[^"]+"[^>]*>\s*@android:(\w+)/(\w+)\s*</item>',
                           lambda m: m.group(0) if (m.group(1), m.group(2)) in known else '', s)
            else:
                s = s.replace('="@id/', '="@+id/')
                s = re.sub(r'\sandroid:(\w+)="[^"]*"', lambda m: m.group(0) if ('attr', m.group(1)) in known else '', s)
            if s != o:
                open(p, 'w', encoding='utf-8').write(s)


def aar_package(d):
    s = open(os.path.join(d, 'AndroidManifest.xml'), encoding='utf-8').read()
    return re.search(r'package="([^"]+)"', s).group(1)


def run_aapt(aars, skip_res=()):
    if not shutil.which('aapt') or not os.path.exists(FRAMEWORK):
        sys.exit('android_prepare: Debian\'s aapt and android-framework-res are needed (apt-get install aapt android-framework-res)')
    known = framework_attrs()
    unknown = set()
    resdirs = []
    for name, d in aars:
        r = os.path.join(d, 'res')
        if os.path.isdir(r) and os.listdir(r) and not name.startswith(tuple(skip_res)):
            rewrite_res(r, known, unknown)
            resdirs.append(r)
    ph = os.path.join(T, 'aar/x/placeholders/res/values')
    os.makedirs(ph, exist_ok=True)
    with open(os.path.join(ph, 'attrs.xml'), 'w') as f:
        f.write('<resources>\n%s</resources>\n' % ''.join('  <attr name="android_%s" format="string"/>\n' % a for a in sorted(unknown)))
    gen = os.path.join(T, 'generated-sources/aapt')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-I', FRAMEWORK,
           '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res', '-S', os.path.dirname(ph)]
    for r in resdirs:
        cmd += ['-S', r]
    if os.path.isdir('src/main/assets'):
        cmd += ['-A', 'src/main/assets']
    cmd += ['-J', gen, '-F', os.path.join(T, 'app-resources.ap_')]
    p = subprocess.run(cmd, capture_output=True, text=True)
    if p.returncode:
        sys.stderr.write(p.stdout + p.stderr)
        sys.exit('android_prepare: aapt failed')
    rpath = os.path.join(gen, APP_PACKAGE.replace('.', '/'), 'R.java')
    r = open(rpath, encoding='utf-8').read()
    r = re.sub(r'/\*.*?\*/', '', r, flags=re.S)
    r = re.sub(r'\n\s*\n', '\n', r).replace('public static final class', 'public static class')
    open(rpath, 'w', encoding='utf-8').write(r)
    kinds = re.findall(r'public static class (\w+) ', r)
    packages = set(OWN_R_PACKAGES)
    for name, d in aars:
        rt = os.path.join(d, 'R.txt')
        if os.path.exists(rt) and os.path.getsize(rt) > 0:
            packages.add(aar_package(d))
    for pkg in sorted(packages):
        if pkg == APP_PACKAGE:
            continue
        out = os.path.join(gen, pkg.replace('.', '/'), 'R.java')
        os.makedirs(os.path.dirname(out), exist_ok=True)
        body = ''.join('  public static final class %s extends %s.R.%s {}\n' % (k, APP_PACKAGE, k) for k in kinds)
        open(out, 'w').write('package %s;\npublic final class R {\n%s}\n' % (pkg, body))


def main():
    patterns = [a.split('=', 1)[1] for a in sys.argv[1:] if a.startswith('--exclude=')]
    link_sources(patterns)
    aars = unpack_aars()
    # AARs (by group prefix) whose res clash with their AndroidX twins: their R still extends the app's
    run_aapt(aars, [a.split('=', 1)[1] for a in sys.argv[1:] if a.startswith('--skip-res=')])


if __name__ == '__main__':
    main()
