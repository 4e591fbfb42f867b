#!/usr/bin/env bash
# Unpacks the AAR dependencies, compiles the Android resources with Debian's aapt and writes
# Robolectric's test_config.properties. Run by Maven in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

# Each AAR: res/ and manifest kept under target/aars/unpacked/<name>, classes.jar and libs/*.jar
# unzipped into the classes folder of its scope.
unpack() { # scope classes-dir
  local aar name dir
  for aar in "$target/aars/$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$target/aars/unpacked/$name"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir"
      unzip -qo "$aar" -d "$dir"
      [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -x META-INF/MANIFEST.MF -d "$2" 2>/dev/null || true; }
      for jar in "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -qo "$jar" -x META-INF/MANIFEST.MF -d "$2" 2>/dev/null || true
      done
      if [ -d "$dir/res" ]; then
        # aapt v1 reads neither <id name=".."/> nor android:lStar (API 31).
        find "$dir/res" -name '*.xml' -exec sed -i -E \
          -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
          -e '/<attr name="android:lStar"[[:space:]]*\/>/d' \
          -e 's#[[:space:]]android:lStar="[^"]*"##g' {} +
      fi
    fi
  done
}
unpack main "$target/classes"
unpack test "$target/test-classes"

# Resource folders of the main-scope AARs, and their packages for --extra-packages.
sargs=(-S src/main/res)
packages=com.lorrerio.restlibrary
for aar in "$target/aars/main"/*.aar; do
  dir="$target/aars/unpacked/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && sargs+=(-S "$dir/res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && [ "$pkg" != androidx.cardview ] && packages="$packages:$pkg"
done

rdir="$target/generated-sources/r"
rm -rf "$rdir" && mkdir -p "$rdir"
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
# aapt v1 knows API 29: the API 34 foreground service type "specialUse" is left out of its copy
# of the manifest (Robolectric reads the manifest itself).
sed 's/ android:foregroundServiceType="specialUse"//' src/main/AndroidManifest.xml > "$target/AndroidManifest.xml"
aapt package -f -m --auto-add-overlay -M "$target/AndroidManifest.xml" "${sargs[@]}" "${assets[@]}" \
  --extra-packages "$packages" -I "$framework" -J "$rdir" -F "$target/resources.ap_"
# androidx.core's bytecode reads ColorStateListItem_android_lStar, dropped above.
find "$rdir" -name R.java -exec sed -i -E \
  's#^(\s*)public static( final)? int ColorStateListItem_lStar *= *(.*);#&\n\1public static\2 int ColorStateListItem_android_lStar = \3;#' {} +
# The first commit's androidx.cardview.R stays the one in the build.
rm -rf "$rdir/androidx/cardview"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$target/resources.ap_
android_custom_package=com.lorrerio.attivitapp_smartphone
PROPS
