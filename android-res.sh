#!/usr/bin/env bash
# Run by Maven (generate-sources). Unpacks the AARs listed in target/aars.txt, puts their classes into
# target/classes, links all res/ with aapt v1 into target/resources.ap_ plus R.java for the app and every
# library package (compiled by maven-compiler-plugin), and writes Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
B=$PWD/target R=$PWD/target/generated-sources/r
rm -rf "$B/aar" "$R" "$B/extra"; mkdir -p "$R" "$B/extra/res/values" "$B/classes" "$B/test-classes/com/android/tools"
IFS=: read -ra AARS < "$B/aars.txt" || true   # written by dependency:build-classpath (no final newline)
RES=() PKGS=()
for a in "${AARS[@]}"; do
  d=$B/aar/$(basename "$a" .aar); mkdir -p "$d"; unzip -qo "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$B/classes"; done
  rm -rf "$d"/res/*-v3[0-9]*   # API 30+ resources (material's -v31 uses @android:color/system_*)
  # aapt v1 lacks aapt2's <id name=".."/>, rejects a format on android: attrs and % in <dimen>
  [ -d "$d/res" ] && RES+=(-S "$d/res") && find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' \
    -e 's|<attr format="[^"]*" name="android:|<attr name="android:|g' \
    -e 's|<dimen name="\([^"]*\)">\([-0-9.]*%\)</dimen>|<item name="\1" type="dimen" format="fraction">\2</item>|g' {} +
  [ -s "$d/R.txt" ] && PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
# aapt v1 cannot forward-reference an id that a later file creates with @+id: predeclare them all
{ echo '<resources>'; grep -rhoE '@\+id/[A-Za-z0-9_]+' "$B"/aar/*/res | sort -u | sed 's|@+id/\(.*\)|<item type="id" name="\1"/>|'
  echo '</resources>'; } > "$B/extra/res/values/ids.xml"
# API-29 framework-res lacks android:lStar (core 1.7+): a stub "android" package declares it at its real id
mkdir -p "$B/extra/stub/values"; echo '<manifest package="android"/>' > "$B/extra/AndroidManifest.xml"
echo '<resources><attr name="lStar" format="float"/><public type="attr" name="lStar" id="0x0101063a"/></resources>' \
  > "$B/extra/stub/values/attrs.xml"
FW=(-I /usr/share/android-framework-res/framework-res.apk -I "$B/extra/stub.apk")
aapt package -f -x -M "$B/extra/AndroidManifest.xml" -S "$B/extra/stub" -F "$B/extra/stub.apk"
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${PKGS[*]}")" "${FW[@]}" \
  -M src/main/AndroidManifest.xml -S src/main/res -S "$B/extra/res" "${RES[@]}" -J "$R" -F "$B/resources.ap_" \
  2> "$B/extra/aapt.log" || { cat "$B/extra/aapt.log" >&2; exit 1; }   # hides "ResourceType W" noise
cat > "$B/test-classes/com/android/tools/test_config.properties" <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=ua.in.citybus
P
