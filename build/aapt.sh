#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to <build dir>/aars: classes.jar into classes/, res/ for aapt.
# Then Debian's aapt makes R for the app and each library package, and the resource package that
# Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
t=${1:-$PWD/target}
gen=$t/generated-sources/aapt
rm -rf "$t/aar" "$t/aapt" "$gen"
mkdir -p "$t/aar" "$t/classes" "$t/aapt/com/android/tools" "$gen"
res=() pkgs=()
for a in "$t"/aars/*.aar; do
    d=$t/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$t/classes"
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" \
    -J "$gen" -F "$t/aapt/resources.ap_"
cat > "$t/aapt/com/android/tools/test_config.properties" <<P
android_resource_apk=$t/aapt/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.lanrarel.puretie
P
