#!/usr/bin/env bash
# Takes the build directory (default target). Stages the app's sources, unpacks the AARs that
# Maven copied to target/aars, puts their classes into target/classes (androidx.test's into
# target/test-classes), where the compilers and tests find them, runs Debian's aapt once over the
# app's and the AARs' resources to make every R class and target/app.ap_, and writes Robolectric's
# test_config.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# R packages the app's code imports (com.leon.channel.helper.R stands in the sources).
PACKAGES=(com.lanvelor.mobiletour.base com.lanvelor.mobiletour.home com.lanvelor.mobiletour.home.pay
  com.alsaria.android.ui com.alsaria.android.imageloader react.com.login react.com.map react.com.mine
  react.com.webview react.com.youzan react.com.know_flowers tv.danmaku.ijk.media.example)

# The app's sources: src/main/java as a tree of links, less what build/out-of-build.txt names.
rm -rf "$T/staged-src"
cp -rs "$(pwd)/src/main/java" "$T/staged-src"
for path in $(grep -v '^#' build/out-of-build.txt); do
  rm -rf "${T:?}/staged-src/$path"
done

rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/test-classes" "$T/generated-sources/r" \
  "$T/generated-test-resources/com/android/tools"
res_args=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-unpacked/$name"
  unzip -qo "$aar" -d "$dir"
  classes="$T/classes"
  case "$name" in monitor-*) classes="$T/test-classes" ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ]; then
    # Debian's aapt knows neither <id name=".."/> nor the android:lStar attribute.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
      -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' -e '/android:lStar/d' {} +
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PACKAGES+=("$pkg")
done

extra=$(IFS=:; echo "${PACKAGES[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$T/generated-sources/r" \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" -F "$T/app.ap_"

root=$(pwd)
cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(cd "$T" && pwd)/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_custom_package=com.welrilor.yhb
EOF
