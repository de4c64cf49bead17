#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes onto the class path, res/ for aapt) and runs Debian's aapt:
# R.java for com.misaro.zhibo and every AAR package, and the resource package Robolectric reads.
set -euo pipefail
BUILD=$1
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$BUILD/classes" "$BUILD/test-classes/com/android/tools" "$BUILD/aar" "$BUILD/generated-sources/r"
res_args=(-S "$ROOT/src/main/res")
packages=()
for aar in "$BUILD"/aars/*.aar; do
  name=$(basename "$aar" .aar); dir="$BUILD/aar/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    case "$pkg" in androidx.test*) out="$BUILD/test-classes";; *) out="$BUILD/classes";; esac
    if [ -f "$dir/classes.jar" ]; then unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]; fi
    echo "$pkg" > "$dir/.done"
  fi
  pkg=$(cat "$dir/.done")
  case "$pkg" in androidx.test*) continue;; esac
  packages+=("$pkg")
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
done
packages+=(com.apple.down)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M "$ROOT/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$FRAMEWORK" \
  -J "$BUILD/generated-sources/r" -F "$BUILD/resources.ap_"
cat > "$BUILD/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$BUILD/resources.ap_
android_custom_package=com.misaro.zhibo
PROPS
