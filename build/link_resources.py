#!/usr/bin/env python3
"""Build step run by Maven (antrun, generate-sources): unpacks the AAR dependencies, puts their classes on
the class path, links their resources with the app's through Debian's aapt 1 and writes the R classes and
Robolectric's test_config.properties."""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
# The app's own R packages, all made from src/main/res.
APP_PACKAGES = ['com.pelnelix.ventures.tm_qing_news', 'com.pelnelix.ventures.usercenter',
                'com.quavovik.permissionlib', 'com.quavovik.tm_new_time', 'com.quavovik.tm_own_find',
                'hlhj.fhp.burst']
# AARs still written against android.support: turned to androidx by Jetifier.
JETIFY = ('ucrop-', 'permission-', 'alertdialog-', 'roundedimageview-')


def jetify(src, dst):
    code = ('import com.android.tools.build.jetifier.core.config.ConfigParser;'
            'import com.android.tools.build.jetifier.processor.*;'
            'public class Jetify { public static void main(String[] a) {'
            'java.util.Set<FileMapping> s = new java.util.HashSet<>();'
            'for (int i = 0; i < a.length; i += 2) s.add(new FileMapping(new java.io.File(a[i]), new java.io.File(a[i + 1])));'
            'Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),'
            ' false, false, true, false, false, null).transform2(s, true, false); } }')
    os.makedirs(os.path.join(T, 'aar'), exist_ok=True)
    java = os.path.join(T, 'aar', 'Jetify.java')
    open(java, 'w').write(code)
    args = []
    for s, d in zip(src, dst):
        args += [s, d]
    subprocess.run(['java', '-cp', os.environ['JETIFIER_CLASSPATH'], java] + args, check=True)


def unjar(jar, out):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if n.endswith('/') or (n.startswith('META-INF/') and not n.endswith('.kotlin_module')):
                continue
            z.extract(n, out)


def fix_values(res):
    ids = set()
    for f in glob.glob(os.path.join(res, '**', '*.xml'), recursive=True):
        text = open(f, encoding='utf-8').read()
        ids.update(re.findall(r'@id/([\w.]+)', text))
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
            new = re.sub(r'<attr\b[^>]*name="android:[^>]*>',
                         lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), new)
            if new != text:
                open(f, 'w', encoding='utf-8').write(new)
    return ids


def package_of(manifest):
    return re.search(r'package="([^"]+)"', open(manifest, encoding='utf-8').read()).group(1)


def main():
    classes, test_classes = os.path.join(T, 'classes'), os.path.join(T, 'test-classes')
    unpacked = os.path.join(T, 'aar', 'unpacked')
    shutil.rmtree(unpacked, ignore_errors=True)
    main_aars = sorted(glob.glob(os.path.join(T, 'aar', 'main', '*.aar')))
    jet_dir = os.path.join(T, 'aar', 'jetified')
    os.makedirs(jet_dir, exist_ok=True)
    todo = [a for a in main_aars if os.path.basename(a).startswith(JETIFY)]
    out = [os.path.join(jet_dir, os.path.basename(a)) for a in todo]
    if any(not os.path.exists(o) for o in out):
        jetify(todo, out)
    main_aars = [os.path.join(jet_dir, os.path.basename(a)) if a in todo else a for a in main_aars]
    main_names = {re.sub(r'-[\d.]+\w*\.aar$', '', os.path.basename(a)) for a in main_aars}
    test_aars = [a for a in sorted(glob.glob(os.path.join(T, 'aar', 'test', '*.aar')))
                 if re.sub(r'-[\d.]+\w*\.aar$', '', os.path.basename(a)) not in main_names]

    res_dirs, libs, used_ids = [], [], set()
    for aar, dest in [(a, classes) for a in main_aars] + [(a, test_classes) for a in test_aars]:
        d = os.path.join(unpacked, os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            z.extractall(d)
        for jar in [os.path.join(d, 'classes.jar')] + glob.glob(os.path.join(d, 'libs', '*.jar')):
            if os.path.exists(jar):
                unjar(jar, dest)
        if dest is classes and os.path.isdir(os.path.join(d, 'res')):
            used_ids |= fix_values(os.path.join(d, 'res'))
            res_dirs.append(os.path.join(d, 'res'))
        if dest is classes and os.path.exists(os.path.join(d, 'R.txt')):
            libs.append((package_of(os.path.join(d, 'AndroidManifest.xml')), os.path.join(d, 'R.txt')))

    ids_res = os.path.join(T, 'aar', 'ids-res')
    os.makedirs(os.path.join(ids_res, 'values'), exist_ok=True)
    with open(os.path.join(ids_res, 'values', 'ids.xml'), 'w') as f:
        f.write('<resources>\n' + ''.join('<item name="%s" type="id"/>\n' % i for i in sorted(used_ids))
                + '</resources>\n')

    r_dir = os.path.join(T, 'generated-sources', 'r')
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M',
           os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'), '-I', FRAMEWORK,
           '-S', os.path.join(ROOT, 'src', 'main', 'res')]
    for r in res_dirs + [ids_res]:
        cmd += ['-S', r]
    if os.path.isdir(os.path.join(ROOT, 'src', 'main', 'assets')):
        cmd += ['-A', os.path.join(ROOT, 'src', 'main', 'assets')]
    cmd += ['-J', r_dir, '--extra-packages', ':'.join(APP_PACKAGES), '--output-text-symbols', T,
            '-F', os.path.join(T, 'resources.ap_')]
    subprocess.run(cmd, check=True)

    # Each library package gets an R with only its own symbols, ids taken from the merged table.
    merged = {}
    for line in open(os.path.join(T, 'R.txt')):
        typ, kind, name, value = line.rstrip('\n').split(' ', 3)
        merged[(kind, name)] = (typ, value)
    done = set(APP_PACKAGES) | {package_of(os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'))}
    for pkg, rtxt in libs:
        if pkg in done:
            continue
        done.add(pkg)
        kinds = {}
        for line in open(rtxt):
            parts = line.split(' ', 3)
            if len(parts) == 4 and (parts[1], parts[2]) in merged:
                kinds.setdefault(parts[1], []).append(parts[2])
        body = ['package %s;\n\npublic final class R {' % pkg]
        for kind in sorted(kinds):
            body.append('  public static final class %s {' % kind)
            for name in sorted(set(kinds[kind])):
                typ, value = merged[(kind, name)]
                java_type = 'int[]' if typ == 'int[]' else 'int'
                body.append('    public static %s %s = %s;' % (java_type, name, value.replace('{', 'new int[]{')
                                                                 if typ == 'int[]' else value))
            body.append('  }')
        body.append('}\n')
        path = os.path.join(r_dir, *pkg.split('.'))
        os.makedirs(path, exist_ok=True)
        open(os.path.join(path, 'R.java'), 'w').write('\n'.join(body))

    cfg = os.path.join(test_classes, 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' % (
            os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml'), os.path.join(T, 'resources.ap_'),
            'com.pelnelix.ventures'))


if __name__ == '__main__':
    sys.exit(main())
