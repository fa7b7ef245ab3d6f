#!/usr/bin/env bash
# Run by Maven (maven-antrun-plugin, generate-sources) after maven-dependency-plugin copied every AAR
# to target/aar/. It
#  1. unzips each AAR to target/aar/<name>/ and its classes.jar (and libs/*.jar) into target/classes,
#     so that javac and surefire see them;
#  2. runs aapt (v1, Debian) over the app's res/ and every AAR's res/: R.java for the app and each library
#     package -> target/generated-sources/r, and the compiled resources APK target/resources.ap_;
#  3. writes com/android/tools/test_config.properties for Robolectric (binary resources mode).
set -euo pipefail
cd "$(dirname "$0")/.."
base=$PWD
out=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$fw" ]; then
  echo "aapt or $fw missing: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
res=() pkgs=()
for file in "$out"/aar/*.aar; do
  aar=${file%.aar}
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  for jar in "$aar/classes.jar" "$aar"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
  done
  [ -d "$aar/res" ] && res+=(-S "$aar/res")
  # a library whose R.txt lists resources refers to its own R class: generate one for its package
  if [ -s "$aar/R.txt" ]; then
    pkgs+=("$(grep -o 'package="[^"]*"' "$aar/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)

aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" "${assets[@]}" -I "$fw" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.example.rbxproject
PROPS
