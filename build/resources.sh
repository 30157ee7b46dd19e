#!/bin/bash
# Links src/main/res with the res of every unpacked AAR through Debian's aapt,
# writes the R classes, puts each AAR's classes where javac and the tests see
# them and tells Robolectric where the linked resources are.
set -e
cd "$(dirname "$0")/.."
FRAMEWORK="$1"
T=target
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(); pkgs=()
for f in $T/aar-files/*.aar; do
  d=$T/aars/$(basename "$f" .aar)
  [ -d "$d" ] || { mkdir -p "$d"; unzip -qo "$f" -d "$d"; }
done
for aar in $T/aars/*/; do
  aar=${aar%/}
  [ -f "$aar/classes.jar" ] && (cd $T/classes && unzip -qo "../../$aar/classes.jar" 2>/dev/null; true)
  for lib in "$aar"/libs/*.jar; do [ -f "$lib" ] && (cd $T/classes && unzip -qo "../../$lib" 2>/dev/null; true); done
  # aapt v1 takes <item type="id"/> where newer AARs write <id/>
  for v in "$aar"/res/values/values.xml; do
    [ -f "$v" ] && sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' "$v"
  done
  if [ -d "$aar/res" ] && [ -f "$aar/R.txt" ]; then
    res+=(-S "$aar/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -A src/main/assets \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
root=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$root/$T/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.ixlenia.ibird
PROPS
