#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, compiles their resources and the module's
# own (src/main/res), and links them all at package id 0x70 with the ids of the checked-in
# R.java kept. Writes target/resources.ap_, the R classes of the other packages and the
# Robolectric test config. Needs Debian's aapt (aapt2) and android-framework-res.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="${1:-$base/target}"
aars="$target/aar"
flat="$target/flat"
gen="$target/generated-sources/r"
rm -rf "$flat" "$gen" "$target/aar-unpacked"
mkdir -p "$flat" "$gen" "$target/classes" "$target/aar-unpacked" "$target/generated-test-resources/com/android/tools"

packages=()
flats=()
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -q -o "$dir/classes.jar" -d "$target/classes"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$flat/$name.zip"
    flats+=(-R "$flat/$name.zip")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done

rm -rf "$target/classes/META-INF"
aapt2 compile --dir "$base/src/main/res" -o "$flat/main.zip"

# Stable ids: every non-styleable constant of the checked-in R.java.
awk '
  /public static final class/ { type = $5 }
  /public static final int / && type != "styleable" {
    name = $5; value = $7; sub(/;.*/, "", value)
    print "com.jalnelix.android.wdb.my:" type "/" name " = " value
  }' "$base/src/main/java/com/jalnelix/android/wdb/my/R.java" > "$target/stable-ids.txt"

extra=$(IFS=:; echo "${packages[*]}"):com.jalnelix.android.feedback
aapt2 link -o "$target/resources.ap_" \
  --manifest "$base/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  --package-id 0x70 --allow-reserved-package-id \
  --stable-ids "$target/stable-ids.txt" --auto-add-overlay \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
  --java "$gen" --custom-package com.fenvolin.qualator.buyer \
  --extra-packages "$extra" \
  "${flats[@]}" -R "$flat/main.zip"

cat > "$target/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.jalnelix.android.wdb.my
EOF
