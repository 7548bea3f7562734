#!/usr/bin/env bash
# Makes R (app + each library with resources) and the resource package that Robolectric loads,
# and puts the classes of the unpacked AARs on the class path (target/classes).
# Usage, from the project root: bash tools/aapt.sh <class path file> <target dir>
set -euo pipefail
base=$PWD; out=$2; libs=$out/libs
for f in $(tr ':' '\n' < "$1" | grep -E '\.(aar|apklib)$'); do
  d=$libs/$(echo "$f" | sed 's#.*/repository/##; s#/[^/]*$##')
  mkdir -p "$d" && (cd "$d" && unzip -qo "$f")
done
# IcsLinearLayout (viewpagerindicator 2.4.1) hides a method that newer LinearLayouts have as protected
sed -i 's/private boolean hasDividerBeforeChildAt/protected boolean hasDividerBeforeChildAt/' \
  "$libs"/com/viewpagerindicator/library/2.4.1/src/com/viewpagerindicator/IcsLinearLayout.java
rdir=$out/generated-sources/r; classes=$out/classes
mkdir -p "$rdir" "$classes"
res=(-S "$base/src/main/res"); pkgs=()
for lib in $(find "$libs" -name AndroidManifest.xml -printf '%h\n' | sort); do
  [ -f "$lib/classes.jar" ] && (cd "$classes" && unzip -qo "$lib/classes.jar" -x 'META-INF/*' >/dev/null 2>&1 || true)
  [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ] || continue
  res+=(-S "$lib/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$rdir" -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" -F "$out/resources.ap_"
# the app keeps its own Manifest class (permissions)
rm -f "$rdir/com/caldatra/traveler/Manifest.java"
mkdir -p "$classes/com/android/tools"
cat > "$classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.caldatra.traveler
PROPS
