#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs, links the app's and the libraries' resources with
# Debian's aapt into R.java and target/resources.ap_, generates the view bindings and writes the
# test_config.properties that Robolectric reads.  Usage: aapt.sh BASEDIR BUILDDIR PACKAGE
set -euo pipefail
base=$1 out=$2 pkg=$3
fw=/usr/share/android-framework-res/framework-res.apk

# nothing to do when no resource, manifest, build script or library is newer than the last link
if [ -f "$out/resources.ap_" ] && [ -z "$(find "$base/src/main/res" "$base/src/main/AndroidManifest.xml" "$base/build" \
    "$out"/aar/*/*.aar -newer "$out/resources.ap_" 2>/dev/null | head -1)" ]; then
  exit 0
fi

# aapt1 rejects some aapt2 syntax in library resources: rewrite it
unpack() {
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=${aar%.aar}
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d" && rm -rf "$d/jni"
    [ -d "$d/res" ] || continue
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#(<attr) format="[^"]*" (name="android:[^"]*")#\1 \2#g' \
      -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
  done
}
unpack "$out/aar/main"
unpack "$out/aar/test"

res=(-S "$base/src/main/res")
extra=com.library.net
for d in "$out"/aar/main/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    extra="$extra:$p"
  fi
done

# every @+id/ of all resources, declared up front, so forward @id/ references resolve
ids="$out/aar/ids/res/values"
mkdir -p "$ids"
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$base/src/main/res" "$out"/aar/main/*/res 2>/dev/null | sort -u |
    sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'
  echo '</resources>'
} > "$ids/ids.xml"
res+=(-S "$out/aar/ids/res")

rm -rf "$out/generated-sources/r" && mkdir -p "$out/generated-sources/r"
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
  "${res[@]}" "${assets[@]}" -J "$out/generated-sources/r" --extra-packages "$extra" -F "$out/resources.ap_.new"

python3 "$base/build/viewbinding.py" "$base" "$out/generated-sources/r" "$pkg"

cfg="$out/test-classes/com/android/tools"
mkdir -p "$cfg"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$base/src/main/AndroidManifest.xml" "$out/resources.ap_" "$pkg" > "$cfg/test_config.properties"
mv "$out/resources.ap_.new" "$out/resources.ap_"  # last, so a failed run is never taken as done
