#!/usr/bin/env bash
# Unpacks the AARs onto the class path and builds R, the resource apk and Robolectric's
# test_config.properties with Debian's aapt against the API-29 framework-res.
set -euo pipefail
base=$1 build=$2 classes=$3 testclasses=$4 rpkg=$5
gen=$build/generated-sources/aapt apk=$build/resources.ap_ manifest=$base/src/main/AndroidManifest.xml
mpk() { tr '\n' ' ' < "$1" | sed -n 's/.*<manifest[^>]*package="\([^"]*\)".*/\1/p'; }
rm -rf "$gen"; mkdir -p "$classes" "$gen" "$testclasses/com/android/tools"
res=(-S "$base/src/main/res"); pkgs=(); shopt -s nullglob
for aar in "$build"/aar/*.aar; do
  d=${aar%.aar}; rm -rf "$d"; mkdir -p "$d"; (cd "$d" && jar xf "$aar")
  for j in "$d/classes.jar" "$d"/libs/*.jar; do (cd "$classes" && jar xf "$j"); done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -E \
      's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$d/res"); p=$(mpk "$d/AndroidManifest.xml"); [ -n "$p" ] && pkgs+=("$p")
  fi
done
rm -f "$classes/META-INF/MANIFEST.MF"
m=$(mpk "$manifest")
if [ -z "$m" ]; then   # aapt 1 requires <manifest package=...>
  sed -E "s#<manifest([[:space:]>])#<manifest package=\"$rpkg\"\1#" "$manifest" > "$build/AndroidManifest.xml"
  manifest=$build/AndroidManifest.xml; m=$rpkg
fi
[ "$rpkg" = "$m" ] || pkgs+=("$rpkg")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" \
  -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
  -J "$gen" -F "$apk" --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$manifest" "$apk" "$m" > "$testclasses/com/android/tools/test_config.properties"
