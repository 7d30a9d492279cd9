#!/usr/bin/env bash
# Usage: aar-prep.sh <basedir> <targetdir>   (run by maven-antrun-plugin in generate-sources)
# Input: target/aars/**.aar, copied there by maven-dependency-plugin copy-dependencies (includeTypes=aar, useRepositoryLayout)
# 1) explodes each AAR; merges classes.jar + libs/*.jar into target/classes (androidx/test/** AARs -> target/test-classes)
# 2) Debian aapt2 (Android 10): compile each AAR's res/ (after tools/res-compat.py) + app res, link against
#    framework-res.apk -> target/generated-sources/r/**/R.java (app + every AAR package) and target/resources.ap_
# 3) writes com/android/tools/test_config.properties so Robolectric uses the binary resources
set -euo pipefail
BASE="$1"; T="$2"; AARS="$T/aars"; FLAT="$T/aapt2-flat"
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$AARS" "$FLAT" "$T/classes" "$T/test-classes" "$T/generated-sources/r" \
         "$T/generated-test-resources/robolectric/com/android/tools"
FWATTRS="$T/framework-attrs.txt"
[ -s "$FWATTRS" ] || aapt dump resources "$FW" | grep -oE 'spec resource 0x[0-9a-f]+ android:attr/[A-Za-z0-9_]+' \
  | sed 's|.*android:attr/||' | sort -u > "$FWATTRS"
for f in $(find "$AARS" -name '*.aar' | sort); do
  d="${f%.aar}.x"
  [ -d "$d" ] && [ ! "$f" -nt "$d" ] && continue
  rm -rf "$d"; mkdir -p "$d"
  unzip -qo "$f" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$d" 2>/dev/null || true
  case "$d" in "$AARS"/androidx/test/*|"$AARS"/androidx/work/work-testing/*) dest="$T/test-classes";; *) dest="$T/classes";; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' -d "$dest"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    python3 "$BASE/tools/res-compat.py" "$d/res" "$FWATTRS"
    aapt2 compile --dir "$d/res" -o "$d/res.flat.zip"
  fi
done
overlays=(); pkgs=()
for d in $(find "$AARS" -type d -name '*.x' | sort); do
  [ -f "$d/res.flat.zip" ] && [ "$(stat -c %s "$d/res.flat.zip")" -gt 100 ] && overlays+=(-R "$d/res.flat.zip")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
rm -rf "$FLAT"; mkdir -p "$FLAT"
aapt2 compile --dir "$BASE/src/main/res" -o "$FLAT/app.flat.zip"
extra=$(printf '%s\n' "${pkgs[@]}" com.dravalix.scs.scstracksdk app app.comms | sort -u | paste -sd: -)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt2 link -o "$T/resources.ap_" -I "$FW" --manifest "$BASE/src/main/AndroidManifest.xml" \
  --java "$T/generated-sources/r" --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  "${overlays[@]}" -R "$FLAT/app.flat.zip" -A "$BASE/src/main/assets"
python3 "$BASE/tools/r-compat.py" "$AARS" "$FWATTRS" "$T/generated-sources/r"
cat > "$T/generated-test-resources/robolectric/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$BASE/src/main/assets

P
