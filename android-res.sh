#!/bin/bash
# Run by Maven in generate-sources, after dependency:copy-dependencies put every AAR in target/aar-files.
# Needs: apt-get install -y aapt android-framework-res unzip
# 1. unpacks each AAR and puts its classes.jar (and libs/*.jar) into target/classes (so they are on every class path),
# 2. compiles the app's and all AARs' res/ with aapt into target/resources.apk plus R classes for the app and each library,
# 3. writes the Robolectric config target/test-classes/com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk
for t in aapt unzip javac; do command -v $t >/dev/null || { echo "$t missing: apt-get install -y aapt android-framework-res unzip" >&2; exit 1; }; done
[ -f $FW ] || { echo "$FW missing: apt-get install -y android-framework-res" >&2; exit 1; }
manifest_package() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -1; }

rm -rf target/aar target/r && mkdir -p target/aar target/r target/classes target/test-classes/com/android/tools
res=(-S src/main/res) pkgs=()
for f in target/aar-files/*.aar; do
  d=target/aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d target/classes; fi; done
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res"); pkgs+=("$(manifest_package "$d/AndroidManifest.xml")")
  # aapt v1 lacks some aapt2 syntax used in AARs: <id name=.../>, a format on a reused android: attr,
  # @id/x used before its @+id/x, inline <aapt:attr>
  find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="\(android:[^"]*\)"#<attr name="\1"#g' {} +
  find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  for x in $(grep -rl 'aapt:attr' "$d/res" || true); do
    echo "android-res.sh: stubbing $x (inline aapt:attr unsupported by aapt v1)" >&2
    echo '<shape xmlns:android="http://schemas.android.com/apk/res/android"/>' > "$x"
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J target/r -F target/resources.apk
javac -nowarn -encoding UTF-8 -d target/classes $(find target/r -name R.java)
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/target/resources.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=$(manifest_package src/main/AndroidManifest.xml)
PROPS
