#!/bin/sh
# Puts the AARs' classes on the class path, makes R and the resource table with aapt, and
# writes Robolectric's test_config.properties. Called by the pom in generate-sources.
set -e
base="$1"; target="$2"
aars="$target/aars"; unpacked="$target/aar"; classes="$target/classes"
mkdir -p "$unpacked" "$classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

stamp="$classes/.aar-classes"
for f in "$aars"/*.aar; do
  d="$unpacked/$(basename "$f" .aar)"
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
    rm -f "$stamp"
  fi
done
if [ ! -f "$stamp" ]; then
  for d in "$unpacked"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -d "$classes" -x 'META-INF/*' || [ $? -eq 11 ]; fi
    done
  done
  touch "$stamp"
fi

res="-S $base/src/main/res"
pkgs="com.netease.awakeing:com.netease.awakening.pay:com.netease.awakening.share:com.netease.vopen.res"
for d in "$unpacked"/*/; do
  if [ -d "${d}res" ] && [ -n "$(ls -A "${d}res")" ]; then res="$res -S ${d}res"; fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "${d}AndroidManifest.xml" | head -n 1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
assets=""
[ -d "$base/src/main/assets" ] && assets="-A $base/src/main/assets"
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$target/generated-sources/r" \
  -M "$base/src/main/AndroidManifest.xml" $res $assets --extra-packages "$pkgs" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.netease.awakening
PROPS
