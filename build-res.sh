#!/usr/bin/env bash
# Build step (Maven generate-sources): puts the AARs' classes on the class path, links the app's
# and the libraries' resources with Debian's aapt 1, keeping the ids of the committed R.java, and
# tells Robolectric where the linked resources are.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-res" "$T/generated-sources/aapt"
mkdir -p "$T/classes" "$T/aar" "$T/generated-res/values" "$T/generated-sources/aapt" "$T/assets" \
  "$T/test-classes/com/android/tools"

res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
  dir="$T/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$T/classes"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$T/classes"; done
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  # aapt 1 reads neither the newer resource forms nor the folders for API 30 and up.
  rm -rf "$dir"/res/*-v3[0-9]* "$dir"/res/*-v[4-9][0-9]*
  find "$dir/res" -name '*.xml' -exec perl -pi -e '
    s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;
    s/<attr name="(android:[^"]+)" format="[^"]*"/<attr name="$1"/g;
    s/<dimen name="([^"]+)">([^<]*%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g;
    s/"\@id\//"\@+id\//g;' {} +
  res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
rm -rf "$T/classes/module-info.class" "$T/classes/META-INF/versions"

# Pins every resource of the committed R.java to its id (style names take "." for "_").
{
  echo '<?xml version="1.0" encoding="utf-8"?>'
  echo '<resources>'
  awk '/public static final class/ { type = $5 }
       /public static int/ { name = $4; id = $6; sub(";", "", id)
         if (type == "style") gsub("_", ".", name)
         if (type == "id") printf "  <item type=\"id\" name=\"%s\"/>\n", name
         printf "  <public type=\"%s\" name=\"%s\" id=\"0x%x\"/>\n", type, name, id }' \
    src/main/java/id/zalnodor/app/R.java
  echo '</resources>'
} > "$T/generated-res/values/public.xml"

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" -A "$T/assets" \
  -S src/main/res -S "$T/generated-res" "${res_args[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$T/generated-sources/aapt" -F "$T/resources.ap_"
# The committed R.java is the app's own.
rm -f "$T/generated-sources/aapt/id/zalnodor/app/R.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_merged_assets=$T/assets
android_custom_package=id.zalnodor.app
PROPS
