#!/usr/bin/env bash
# Android build step, run by Maven in generate-sources (there is no Android Gradle plugin here):
# puts the classes of every AAR on the class path, packages the app's and the libraries' resources
# with Debian's aapt, writes the R classes with final ids, and tells Robolectric where the
# manifest and the resource package are.
set -euo pipefail
cd "$(dirname "$0")"
target_sdk=$1
T=$PWD/target
R_SRC=$T/generated-sources/r
rm -rf "$T/aar-x" "$R_SRC"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$R_SRC" "$T/r-txt"

res_args=()
for aar in "$T"/aars/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar-x/$name
    unzip -qo "$aar" -d "$dir"
    if [ -f "$T/aars/main/$name.aar" ]; then
        out=$T/classes
        # The old support library (Material Dialogs' base) repeats AndroidX's attrs in other formats:
        # its res stay out; its classes are still there for Material Dialogs.
        if [ -d "$dir/res" ] && ! grep -q 'package="android\.support' "$dir/AndroidManifest.xml"; then
            # Debian's aapt predates some forms of newer library res: <id name="x"/>, a format on
            # a framework attr, the framework attr android:lStar (core >= 1.7; kept as a plain attr
            # of the same R name), and @id/ to an id that only a later layout declares.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
                -e 's|<attr format="[a-z|]*" name="android:|<attr name="android:|g' \
                -e 's|<attr name="android:lStar"/>|<attr name="android_lStar" format="float"/>|g' {} +
            find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
            res_args+=(-S "$dir/res")
        fi
    else
        out=$T/test-classes
    fi
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        if [ -f "$jar" ]; then unzip -qo "$jar" -d "$out" -x 'META-INF/*'; fi
    done
done

aapt package -f -m --auto-add-overlay --no-version-vectors --min-sdk-version 21 \
    --target-sdk-version "$target_sdk" -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res_args[@]}" -A src/main/assets \
    -J "$R_SRC" --output-text-symbols "$T/r-txt" -F "$T/app.ap_"

# The app's own code also reads R under the names of the modules it came from.
app_r=$R_SRC/norbevel/bodyshapeeditor/photoeditor/R.java
for pkg in com.alnoza.templates com.bodyshapeeditor.global.stickers com.bodyshapeeditor.stickerlib \
           com.bramerel.sharekit com.evnonex.rateapp; do
    mkdir -p "$R_SRC/${pkg//.//}"
    sed "s/^package norbevel.bodyshapeeditor.photoeditor;/package $pkg;/" "$app_r" > "$R_SRC/${pkg//.//}/R.java"
done

# Each library's code reads its own R class: its R.txt symbols with the app's ids.
python3 - "$T" <<'PY'
import os, re, sys, glob
T = sys.argv[1]
def symbols(path):
    out = {}
    for line in open(path):
        m = re.match(r'(int\[\]|int) (\w+) (\w+) (.*)', line.strip())
        if m:
            out[(m.group(2), m.group(3))] = (m.group(1), m.group(4))
    return out
app = symbols(os.path.join(T, 'r-txt', 'R.txt'))
for d in sorted(glob.glob(os.path.join(T, 'aar-x', '*'))):
    rtxt, manifest = os.path.join(d, 'R.txt'), os.path.join(d, 'AndroidManifest.xml')
    if not os.path.exists(rtxt) or not os.path.exists(manifest):
        continue
    pkg = re.search(r'package="([^"]+)"', open(manifest).read()).group(1)
    types = {}
    for (rtype, name) in symbols(rtxt):
        if (rtype, name) in app:
            types.setdefault(rtype, []).append(name)
    if not types:
        continue
    java = ['package %s;' % pkg, 'public final class R {']
    for rtype in sorted(types):
        java.append('  public static final class %s {' % rtype)
        for name in sorted(set(types[rtype])):
            kind, value = app[(rtype, name)]
            if kind == 'int[]':
                value = value.strip()
                value = '{' + value.strip('{} ') + '}'
            java.append('    public static final %s %s = %s;' % (kind, name, value))
        java.append('  }')
    java.append('}')
    out = os.path.join(T, 'generated-sources', 'r', *pkg.split('.'))
    os.makedirs(out, exist_ok=True)
    open(os.path.join(out, 'R.java'), 'w').write('\n'.join(java) + '\n')
PY

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=norbevel.bodyshapeeditor.photoeditor
PROPS
