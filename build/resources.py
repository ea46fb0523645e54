#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

Unpacks every AAR that maven-dependency-plugin copied to target/aars onto target/classes, gathers
their res/ and assets/, runs Debian's aapt 1 over the app's res and theirs, writes com.lesweat.R
(inner classes made non-final), a small R for every other package whose classes extend
com.lesweat.R's, the resources apk and Robolectric's test_config.properties.
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
CLASSES, UNPACKED = os.path.join(T, 'classes'), os.path.join(T, 'aar')
RDIR, ASSETS = os.path.join(T, 'generated-sources', 'r'), os.path.join(T, 'merged-assets')
MANIFEST, APK = os.path.join(ROOT, 'src/main/AndroidManifest.xml'), os.path.join(T, 'resources.ap_')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.lesweat'
# Packages that the app's own files import an R from, besides the AARs' packages.
EXTRA_R_PACKAGES = ['com.brideno.core', 'cl.json']


def unpack_jar(data):
    with zipfile.ZipFile(data) as z:
        for n in z.namelist():
            if n.endswith('/') or n.endswith('module-info.class') or n.startswith('META-INF/versions') \
                    or re.match(r'META-INF/[^/]+\.(SF|RSA|DSA|EC)$', n):
                continue
            out = os.path.join(CLASSES, n)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(z.read(n))


def fix_res(res):
    """Rewrites the three things aapt 1 rejects in these AARs' resources."""
    for path in glob.glob(os.path.join(res, '*', '*.xml')):
        text = open(path, encoding='utf-8').read()
        if os.path.basename(os.path.dirname(path)).startswith('values'):
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<attr ([^>]*\bname="android:[^"]+"[^>]*)>',
                         lambda m: '<attr ' + re.sub(r'\s*\bformat="[^"]*"', '', m.group(1)).strip() + '>', new)
        else:
            new = text.replace('"@id/', '"@+id/')
        if new != text:
            open(path, 'w', encoding='utf-8').write(new)


def unpack():
    """Unpacks the AARs; returns their res dirs and the packages that need an R."""
    shutil.rmtree(UNPACKED, ignore_errors=True)
    shutil.rmtree(ASSETS, ignore_errors=True)
    os.makedirs(CLASSES, exist_ok=True)
    os.makedirs(ASSETS, exist_ok=True)
    for aar in sorted(glob.glob(os.path.join(T, 'aars', '*.aar'))):
        out = os.path.join(UNPACKED, os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if os.path.exists(jar):
                unpack_jar(jar)
        if os.path.isdir(os.path.join(out, 'res')):
            fix_res(os.path.join(out, 'res'))
        if os.path.isdir(os.path.join(out, 'assets')):
            shutil.copytree(os.path.join(out, 'assets'), ASSETS, dirs_exist_ok=True)


def generate(rdir, apk):
    """Runs aapt over the app's res and the unpacked AARs' res; writes the R classes into rdir."""
    shutil.rmtree(rdir, ignore_errors=True)
    os.makedirs(rdir)
    packages = set(EXTRA_R_PACKAGES)
    if os.path.isdir(os.path.join(ROOT, 'src/main/assets')):  # the app's own assets win
        shutil.copytree(os.path.join(ROOT, 'src/main/assets'), ASSETS, dirs_exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST,
           '-S', os.environ.get('APP_RES', os.path.join(ROOT, 'src/main/res'))]
    for out in sorted(glob.glob(os.path.join(UNPACKED, '*'))):
        packages.add(ET.parse(os.path.join(out, 'AndroidManifest.xml')).getroot().get('package'))
        if os.path.isdir(os.path.join(out, 'res')) and os.listdir(os.path.join(out, 'res')):
            cmd += ['-S', os.path.join(out, 'res')]
    cmd += ['-A', ASSETS, '-I', FRAMEWORK, '-J', rdir, '-F', apk]
    subprocess.run(cmd, check=True)

    r_path = os.path.join(rdir, *APP_PACKAGE.split('.'), 'R.java')
    r_text = open(r_path).read().replace('public static final class', 'public static class')
    open(r_path, 'w').write(r_text)
    inner = re.findall(r'public static class (\w+) \{', r_text)
    packages.discard(APP_PACKAGE)
    for pkg in sorted(packages):
        d = os.path.join(rdir, *pkg.split('.'))
        os.makedirs(d, exist_ok=True)
        body = ''.join(f'    public static final class {c} extends {APP_PACKAGE}.R.{c} {{}}\n' for c in inner)
        with open(os.path.join(d, 'R.java'), 'w') as f:
            f.write(f'package {pkg};\n\n/** Resolves through {APP_PACKAGE}.R (written by build/resources.py). */\n'
                    f'public final class R {{\n{body}}}\n')


def main():
    if len(sys.argv) > 1:  # build/resources.py DIR: only the R classes into DIR (AARs already unpacked)
        generate(sys.argv[1], os.path.join(sys.argv[1], 'resources.ap_'))
        return
    unpack()
    generate(RDIR, APK)
    cfg = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, 'test_config.properties'), 'w') as f:
        f.write(f'android_merged_manifest={MANIFEST}\nandroid_resource_apk={APK}\n'
                f'android_custom_package={APP_PACKAGE}\n')


if __name__ == '__main__':
    main()
