#!/usr/bin/env bash
# Unpacks the library AARs (classes into target/classes, res for aapt), runs aapt for R and
# resources.ap_, and writes the test_config.properties that Robolectric reads.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
t=$root/target
aars=$t/aars
classes=$t/classes
gen=$t/generated-sources/r
mkdir -p "$classes" "$gen" "$t/test-classes/com/android/tools" "$t/unpacked" "$t/test-aars"
res_args=()
packages=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  out=$t/unpacked/$name
  if [ ! -f "$out/.done" ]; then
    rm -rf "$out"; mkdir -p "$out"
    unzip -qqo "$aar" -d "$out"
    [ -f "$out/classes.jar" ] && unzip -qqo "$out/classes.jar" -d "$classes" -x 'META-INF/*'
    for jar in "$out"/libs/*.jar; do [ -f "$jar" ] && unzip -qqo "$jar" -d "$classes" -x 'META-INF/*'; done
    if [ -d "$out/res" ]; then
      find "$out/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's|<id name="([^"]*)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
        -e 's|<attr format="[^"]*" name="(android:[^"]*)"|<attr name="\1"|g' \
        -e 's|<attr name="(android:[^"]*)" format="[^"]*"|<attr name="\1"|g' {} +
      find "$out/res" -path '*/layout*' -name '*.xml' -exec sed -i -e 's|"@id/|"@+id/|g' {} +
    fi
    touch "$out/.done"
  fi
  if [ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ]; then
    res_args+=(-S "$out/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
  fi
done
for aar in "$t"/test-aars/*.aar; do
  if [ ! -f "$aars/$(basename "$aar")" ]; then
    unzip -p "$aar" classes.jar > "$t/test-lib.jar"
    unzip -qqo "$t/test-lib.jar" -d "$t/test-classes" -x 'META-INF/*'
  fi
done
extra=$(IFS=:; echo "${packages[*]}"):shared.core.app
asset_args=()
[ -d "$root/src/main/assets" ] && asset_args=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" \
  "${res_args[@]}" "${asset_args[@]}" -I /usr/share/android-framework-res/framework-res.apk -J "$gen" \
  -F "$t/resources.ap_" --extra-packages "$extra"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.forecast.weather.live.accurate
PROPS
