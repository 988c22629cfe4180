#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path (into target/classes), compiles the resources
# with Debian's aapt into R classes and a resource .apk, and writes Robolectric's test config.
set -euo pipefail
T=$1
P=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/aars" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=(-S "$P/src/main/res")
pkgs=com.miribex.square:com.melralin.instalens:butterknife:com.facebook
for f in "$T"/aar-files/*.aar; do
  aar="$T/aars/$(basename "$f" .aar)"
  [ -d "$aar" ] || unzip -qo "$f" -d "$aar"
  if [ ! -e "$aar/.unpacked" ]; then
    [ -f "$aar/classes.jar" ] && unzip -qo "$aar/classes.jar" -d "$T/classes"
    for jar in "$aar"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"; done
    touch "$aar/.unpacked"
  fi
  [ -d "$aar/res" ] && [ -n "$(ls -A "$aar/res")" ] && res+=(-S "$aar/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && pkgs="$pkgs:$pkg"
done
assets=()
[ -d "$P/src/main/assets" ] && assets=(-A "$P/src/main/assets")
rm -f "$T/resources.apk"
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$T/generated-sources/r" -M "$P/src/main/AndroidManifest.xml" \
  "${res[@]}" "${assets[@]}" -I "$FRAMEWORK" -F "$T/resources.apk" --extra-packages "$pkgs"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$T/resources.apk
android_merged_manifest=$P/src/main/AndroidManifest.xml
android_custom_package=com.miribex.magcollagemaker
PROPS
