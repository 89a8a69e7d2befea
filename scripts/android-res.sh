#!/usr/bin/env bash
# Does the Android build's part that Maven has no plugin for here: unpacks the AAR libraries that
# maven-dependency-plugin copied to target/aars, and has Debian's aapt make R (for the app, its own
# library packages and every AAR with resources) and the resource apk that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
x=$t/aars/x
rm -rf "$x" && mkdir -p "$x" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
packages="com.lanlalor.framework:com.jalmemex.msv"
res_args=()
for kind in main test; do
  for aar in "$t"/aars/$kind/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$x/$name"
    out=$t/classes; [ $kind = test ] && out=$t/test-classes
    [ -f "$x/$name/classes.jar" ] && unzip -qo "$x/$name/classes.jar" -d "$out"
    if [ $kind = main ] && [ -d "$x/$name/res" ]; then
      # aapt v1 fixes: <id> elements and android: attrs redeclared with a format
      find "$x/$name/res" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name=#<item type="id" name=#g' -e 's#</id>#</item>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      res_args+=(-S "$x/$name/res")
      if [ -s "$x/$name/R.txt" ]; then
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/$name/AndroidManifest.xml" | head -n 1)"
      fi
    fi
  done
done
# every id that any layout or library names, declared once (libraries refer to ids before defining them)
mkdir -p "$x/ids/values"
{
  echo '<resources>'
  grep -rhoE '@\+?id/[A-Za-z0-9_]+' src/main/res "$x"/*/res 2>/dev/null | sed 's#.*/##' | sort -u |
    sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$x/ids/values/ids.xml"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -S "$x/ids" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$packages" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.syvolin.co.movil
PROPS
