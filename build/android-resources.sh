#!/usr/bin/env bash
# Puts the AARs' classes on the class path and links all resources with Debian's aapt: it makes
# jp.wellavio.fidata.R, the libraries' R classes and app.resources.R, and the resource apk that
# Robolectric reads through com/android/tools/test_config.properties. kotlinc reads the AARs'
# classes from target/aar-classes: it can't resolve nested classes that lie in its own output.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk

mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"
resdirs=(-S src/main/res)
packages=app.resources
for file in "$target"/aars/*.aar; do
  aar="${file%.aar}"
  rm -rf "$aar" && unzip -qo "$file" -d "$aar"
  if [ -f "$aar/classes.jar" ]; then
    unzip -qo "$aar/classes.jar" -d "$target/aar-classes"
    unzip -qo "$aar/classes.jar" -d "$target/classes"
  fi
  # Debian's aapt knows ids only as <item type="id">, not the <id> tag that newer AARs use.
  [ -f "$aar/res/values/values.xml" ] && sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' "$aar/res/values/values.xml"
  [ -d "$aar/res" ] && resdirs+=(-S "$aar/res")
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
  packages="$packages:$package"
done
# AARs that only the tests use (Robolectric's androidx.test) go on the test class path alone.
for file in "$target"/test-aars/*.aar; do
  [ -f "$target/aars/${file##*/}" ] || unzip -p "$file" classes.jar > "$target/test-aar.jar"
  [ -s "$target/test-aar.jar" ] && unzip -qo "$target/test-aar.jar" -d "$target/test-classes"
  rm -f "$target/test-aar.jar"
done

echo "-cp $PWD/$target/aar-classes:$(cat "$target/compile.classpath")" > "$target/kotlin-classpath.args"

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${resdirs[@]}" -A src/main/assets -I "$framework" \
  --extra-packages "$packages" -J "$target/generated-sources/r" -F "$target/resources.ap_"

mkdir -p "$target/classes/com/android/tools"
cat > "$target/classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=jp.wellavio.fidata
PROPS
