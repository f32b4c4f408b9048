#!/usr/bin/env python3
"""Unpacks the aar dependencies onto the classpath and builds the resource apk and R with Debian's aapt.

Called by the pom at generate-sources: build_res.py <project dir> <target dir>.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

project, target = sys.argv[1], sys.argv[2]
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGES = ["com.q2.app.core", "com.q2.push", "com.q2.q2_mrdc_camera"]


def unpack(kind, classes_dir):
    res_dirs, packages = [], []
    for aar in sorted(glob.glob(os.path.join(target, "aars", kind, "*.aar"))):
        if kind == "test" and os.path.exists(os.path.join(target, "aars", "main", os.path.basename(aar))):
            continue
        out = os.path.join(target, "aar", os.path.basename(aar)[:-4])
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        jar = os.path.join(out, "classes.jar")
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes_dir)
        manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            fix_values(res)
            res_dirs.append(res)
    return res_dirs, packages


def fix_values(res):
    """Rewrites the newer values forms that Android 10's aapt refuses."""
    for path in glob.glob(os.path.join(res, "values*", "*.xml")):
        text = open(path, encoding="utf-8").read()
        text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)

        def styleable(m):
            seen, lines = set(), []
            for line in m.group(0).split("\n"):
                name = re.search(r'<attr\b[^>]*\bname="([^"]+)"', line)
                if name:
                    if name.group(1) in seen:
                        continue
                    seen.add(name.group(1))
                    if name.group(1).startswith("android:"):
                        line = re.sub(r'\s+format="[^"]*"', "", line)
                lines.append(line)
            return "\n".join(lines)

        text = re.sub(r"<declare-styleable.*?</declare-styleable>", styleable, text, flags=re.S)
        open(path, "w", encoding="utf-8").write(text)


classes = os.path.join(target, "classes")
test_classes = os.path.join(target, "test-classes")
os.makedirs(classes, exist_ok=True)
os.makedirs(test_classes, exist_ok=True)
res_dirs, packages = unpack("main", classes)
unpack("test", test_classes)

r_dir = os.path.join(target, "generated-sources", "r")
shutil.rmtree(r_dir, ignore_errors=True)
os.makedirs(r_dir)
apk = os.path.join(target, "resources.apk")
manifest = os.path.join(project, "src", "main", "AndroidManifest.xml")
assets = os.path.join(project, "src", "main", "assets")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", manifest, "-I", FRAMEWORK, "-F", apk, "-J", r_dir,
       "--extra-packages", ":".join(PACKAGES + sorted(set(packages))),
       "-S", os.path.join(project, "src", "main", "res")]
for res in res_dirs:
    cmd += ["-S", res]
if os.path.isdir(assets):
    cmd += ["-A", assets]
subprocess.run(cmd, check=True)

config = os.path.join(test_classes, "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_merged_assets=%s\n"
            "android_custom_package=com.q2.q2_ui_components\n" % (apk, manifest, assets))
