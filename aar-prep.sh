#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin, generate-sources) in the project dir; $1 = ${java.home}.
# In:  target/aar/*.aar (maven-dependency-plugin copy-dependencies), src/main/{AndroidManifest.xml,res}
# Out: AAR classes + R classes in target/classes, target/resources.ap_ (binary resources),
#      target/test-classes/com/android/tools/test_config.properties (read by Robolectric).
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk   # Debian android-framework-res (API 29)
rm -rf $T/aar-x $T/generated-sources/r
mkdir -p $T/aar-x $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
pkg_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }
RES=() PKGS=()
for aar in $T/aar/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d $T/classes; fi
  done
  if [ -d "$d/res" ]; then
    # aapt 1 can't parse aapt2's <id name=".."/> shorthand, and framework-res.apk (API 29)
    # has no android:lStar (API 31): keep the styleable index under a local attr of the same field name.
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
      -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
    RES+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then PKGS+=("$(pkg_of "$d/AndroidManifest.xml")"); fi
done
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${RES[@]}" -I $FW \
  -J $T/generated-sources/r -F $T/resources.ap_ --extra-packages "$(IFS=:; echo "${PKGS[*]}"):resources"
"$1/bin/javac" -nowarn -d $T/classes $(find $T/generated-sources/r -name R.java)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(pkg_of src/main/AndroidManifest.xml)
PROPS
rm -rf $T/aar   # copy-dependencies never deletes stale AARs: make it copy afresh on every build
