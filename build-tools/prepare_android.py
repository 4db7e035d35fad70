#!/usr/bin/env python3
"""Android part of the Maven build, run in generate-sources.

Maven puts no AAR on a class path, so this script:
1. unpacks every AAR that Maven resolved (target/aars-main.txt, target/aars-all.txt, in resolution
   order), putting classes.jar and libs/*.jar into target/classes (test-only AARs into
   target/test-classes);
2. rewrites the android.support class references of the two libraries built against the old
   support library to androidx, with the type map of jetifier-core;
3. mends the three constructs of the AARs' resources that Debian's aapt v1 cannot read;
4. runs aapt over the app's res and every AAR's res: it writes the app's R and the binary resources
   Robolectric reads, then a thin R per library package that inherits the app's ids;
5. writes com/android/tools/test_config.properties so Robolectric finds manifest, resources, assets.
"""
import json
import os
import re
import shutil
import struct
import subprocess
import sys
import zipfile

APP_PACKAGE = "com.belraren.myhours"
FRAMEWORK_RES = "/usr/share/android-framework-res/framework-res.apk"
SUPPORT_LIBS = ("android-week-view-", "ratingdialog-")

base, target = sys.argv[1], sys.argv[2]


def read_list(name):
    with open(os.path.join(target, name)) as f:
        return [p for p in f.read().strip().split(os.pathsep) if p]


def type_map():
    with zipfile.ZipFile(os.path.join(target, "tools", "jetifier-core.jar")) as z:
        text = z.read("default.generated.config").decode()
    text = "\n".join(l for l in text.splitlines() if not l.startswith("#"))
    return json.loads(text)["map"]["types"]


def jetify(data, types):
    """Renames android/support types in a class file's constant pool (Utf8 entries)."""
    def rename(m):
        name = m.group(0)
        outer, sep, inner = name.partition("$")
        return types.get(outer, outer) + sep + inner
    count = struct.unpack(">H", data[8:10])[0]
    out, i, index = [data[:10]], 10, 1
    while index < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack(">H", data[i + 1:i + 3])[0]
            text = data[i + 3:i + 3 + length].decode("latin-1")
            text = re.sub(r"android/support/[\w/$]+", rename, text).encode("latin-1")
            out.append(bytes([1]) + struct.pack(">H", len(text)) + text)
            i += 3 + length
        else:
            size = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 16: 3, 19: 3, 20: 3, 15: 4}.get(tag, 5)
            out.append(data[i:i + size])
            i += size
            index += 1 if tag in (5, 6) else 0
        index += 1
    out.append(data[i:])
    return b"".join(out)


def unpack_jar(jar_bytes, dest, types):
    import io
    with zipfile.ZipFile(io.BytesIO(jar_bytes)) as z:
        for entry in z.infolist():
            if entry.is_dir() or entry.filename.startswith("META-INF/"):
                continue
            data = z.read(entry)
            if types is not None and entry.filename.endswith(".class"):
                data = jetify(data, types)
            path = os.path.join(dest, entry.filename)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(data)


def mend_resources(res):
    """Rewrites what aapt v1 rejects in the unpacked copies."""
    for folder, _, files in os.walk(res):
        for name in files:
            if not name.endswith(".xml"):
                continue
            path = os.path.join(folder, name)
            with open(path, encoding="utf-8") as f:
                text = f.read()
            new = re.sub(r"<id name=(\"[^\"]*\")\s*/>", r'<item type="id" name=\1/>', text)
            new = re.sub(r"<attr format=\"[^\"]*\" (name=\"android:[^\"]*\")", r"<attr \1", new)
            new = re.sub(r"<attr (name=\"android:[^\"]*\") format=\"[^\"]*\"", r"<attr \1", new)
            new = new.replace('"@id/', '"@+id/')
            if new != text:
                with open(path, "w", encoding="utf-8") as f:
                    f.write(new)


def main():
    main_aars = read_list("aars-main.txt")
    all_aars = read_list("aars-all.txt")
    types = type_map()
    unpacked = os.path.join(target, "aars")
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    assets = os.path.join(target, "merged-assets")
    for d in (unpacked, assets):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    res_dirs, packages = [], []
    for aar in main_aars + [a for a in all_aars if a not in main_aars]:
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(unpacked, name)
        in_main = aar in main_aars
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
            jetify_types = types if name.startswith(SUPPORT_LIBS) else None
            for entry in z.namelist():
                if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                    unpack_jar(z.read(entry), classes if in_main else test_classes, jetify_types)
        if not in_main:
            continue
        if os.path.isdir(os.path.join(dest, "res")) and os.listdir(os.path.join(dest, "res")):
            mend_resources(os.path.join(dest, "res"))
            res_dirs.append(os.path.join(dest, "res"))
        with open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8") as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        if package != APP_PACKAGE and package not in packages:
            packages.append(package)
        if os.path.isdir(os.path.join(dest, "assets")):
            shutil.copytree(os.path.join(dest, "assets"), assets, dirs_exist_ok=True)

    manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
    gen = os.path.join(target, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(target, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
               "-S", os.path.join(base, "src", "main", "res")]
    for res in res_dirs:
        command += ["-S", res]
    command += ["-A", assets, "-I", FRAMEWORK_RES, "-J", gen, "-F", apk]
    subprocess.run(command, check=True)

    # The app's R is made non-final so each library's R can inherit its fields.
    r_path = os.path.join(gen, *APP_PACKAGE.split("."), "R.java")
    with open(r_path) as f:
        r_text = f.read()
    r_text = r_text.replace("public final class R", "public class R")
    r_text = r_text.replace("public static final class", "public static class")
    with open(r_path, "w") as f:
        f.write(r_text)
    kinds = re.findall(r"public static class (\w+)", r_text)
    for package in packages:
        folder = os.path.join(gen, *package.split("."))
        os.makedirs(folder, exist_ok=True)
        body = "".join("    public static final class %s extends %s.R.%s {}\n" % (k, APP_PACKAGE, k)
                       for k in kinds)
        with open(os.path.join(folder, "R.java"), "w") as f:
            f.write("package %s;\n\npublic final class R {\n%s}\n" % (package, body))

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % manifest)
        f.write("android_merged_assets=%s\n" % assets)
        f.write("android_resource_apk=%s\n" % apk)
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


main()
