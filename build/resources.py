#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

Maven puts no AAR on a class path, so this unpacks the AARs that the initialize phase copied
into target/aars/{main,test}: their classes go into target/classes or target/test-classes, their
res/ is mended for Debian's aapt v1, and aapt links the app's res with them into
target/bloodcell.ap_ and the R classes in target/generated-sources/aapt. Last it writes the
test_config.properties that Robolectric reads to find the manifest and the linked resources.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(ROOT, "target")
UNPACKED = os.path.join(TARGET, "aars", "unpacked")
MANIFEST = os.path.join(ROOT, "src", "main", "AndroidManifest.xml")
APP_RES = os.path.join(ROOT, "src", "main", "res")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APK = os.path.join(TARGET, "bloodcell.ap_")
PACKAGE = "com.lanrania.bloodcell"


def extract_jar(data, dest):
    with zipfile.ZipFile(data) as jar:
        for entry in jar.infolist():
            if entry.is_dir() or entry.filename == "META-INF/MANIFEST.MF":
                continue
            jar.extract(entry, dest)


def unpack(kind, classes_dir):
    """Unpacks every AAR of one kind; returns (res dirs, packages that have resources)."""
    res_dirs, packages = [], []
    folder = os.path.join(TARGET, "aars", kind)
    if not os.path.isdir(folder):
        return res_dirs, packages
    for name in sorted(os.listdir(folder)):
        if not name.endswith(".aar"):
            continue
        out = os.path.join(UNPACKED, name[:-4])
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(folder, name)) as aar:
            aar.extractall(out)
        for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
            if os.path.exists(jar):
                extract_jar(jar, classes_dir)
        res = os.path.join(out, "res")
        rtxt = os.path.join(out, "R.txt")
        if os.path.isdir(res):
            mend(res)
            res_dirs.append(res)
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            with open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8") as f:
                packages.append(re.search(r'package="([^"]+)"', f.read()).group(1))
    return res_dirs, packages


def mend(res):
    """The fixes that aapt v1 needs on these libraries' res."""
    for folder in os.listdir(res):
        if not folder.startswith("values"):
            continue
        for file in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, file)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            fixed = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', fixed)
            fixed = re.sub(r'<attr name="(android:[^"]+)" format="[^"]*"', r'<attr name="\1"', fixed)
            if fixed != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(fixed)


def declared_ids(res_dirs, out):
    """One values file declaring every @+id, so layouts may name an id before it is declared."""
    ids = set()
    for res in res_dirs:
        for folder, _, files in os.walk(res):
            for file in files:
                if file.endswith(".xml"):
                    with open(os.path.join(folder, file), encoding="utf-8") as f:
                        ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', f.read()))
    values = os.path.join(out, "values")
    os.makedirs(values, exist_ok=True)
    with open(os.path.join(values, "ids.xml"), "w", encoding="utf-8") as f:
        f.write("<resources>\n")
        f.writelines('    <item type="id" name="%s"/>\n' % i for i in sorted(ids))
        f.write("</resources>\n")


def main():
    main_res, packages = unpack("main", os.path.join(TARGET, "classes"))
    test_res, _ = unpack("test", os.path.join(TARGET, "test-classes"))
    ids = os.path.join(TARGET, "generated-res")
    declared_ids([APP_RES] + main_res, ids)
    generated = os.path.join(TARGET, "generated-sources", "aapt")
    os.makedirs(generated, exist_ok=True)
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", MANIFEST, "-S", APP_RES]
    for res in main_res + [ids]:
        command += ["-S", res]
    command += ["-I", FRAMEWORK, "-J", generated, "-F", APK]
    if packages:
        command += ["--extra-packages", ":".join(packages)]
    result = subprocess.run(command)
    if result.returncode != 0:
        sys.exit(result.returncode)
    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\n" % MANIFEST)
        f.write("android_resource_apk=%s\n" % APK)
        f.write("android_custom_package=%s\n" % PACKAGE)


if __name__ == "__main__":
    main()
