#!/usr/bin/env bash
# Resource pipeline, run by Maven (generate-sources) from the project root.
# $1 = true skips the aapt part; $2 = the local Maven repository.
# AAR classes go to target/classes (test-only AARs to target/test-classes); aapt builds target/resources.apk
# from src/main/res and the AARs' res, keeping the ids of the hand-written R classes; library R sources
# go to target/generated-sources/r; Robolectric's test_config.properties to target/test-classes.
set -euo pipefail
T=target; FW=/usr/share/android-framework-res/framework-res.apk; TOOL="java build/ResTool.java"
mkdir -p $T/aar
unpack() { # $1 = AAR path list, $2 = classes dir, $3 = AAR paths to leave out
  tr ':' '\n' < "$1" | while IFS= read -r a || [ -n "$a" ]; do
    [ -n "$a" ] || continue; grep -qxF "$a" "$3" && continue
    d=$T/aar/$(basename "$a" .aar)
    if [ ! -f "$d/.done" ]; then
      rm -rf "$d"; mkdir -p "$d" "$2"; unzip -qo "$a" -d "$d"
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d "$2"; done
      touch "$d/.done"
    fi
    echo "$d"
  done
}
tr ':' '\n' < $T/aars.txt > $T/aars.lst
unpack $T/aars.txt $T/classes /dev/null > $T/aar-dirs.txt
unpack $T/test-aars.txt $T/test-classes $T/aars.lst > /dev/null
# javac must not see android-all's hidden getUserId (WeeklyMealPlanActivity has its own): made private in
# copies that sit in target/classes during compile only (removed again in process-classes, see pom.xml)
V=15-robolectric-14663667-2
$TOOL hide "${2:-$HOME/.m2/repository}/org/robolectric/android-all/$V/android-all-$V.jar" $T/classes android/content/Context#getUserId android/content/ContextWrapper#getUserId
[ "${1:-false}" = true ] && exit 0

# Skip aapt when nothing it reads has changed
SUM=$( (find src/main/res src/main/AndroidManifest.xml build src/main/java/com/seldetix/customer/R.java src/main/java/androidx/cardview/R.java -type f -printf '%p %T@\n' | sort; cat $T/aar-dirs.txt) | md5sum)
[ -f $T/resources.apk ] && [ "$(cat $T/res.sum 2>/dev/null)" = "$SUM" ] && exit 0
rm -rf $T/res-aar $T/res-pins $T/aapt-gen $T/generated-sources/r $T/res.sum
$TOOL filter $T/res-aar $(cat $T/aar-dirs.txt)
S=(-S src/main/res); for d in $(cat $T/aar-dirs.txt); do [ -d $T/res-aar/$(basename $d)/res ] && S+=(-S $T/res-aar/$(basename $d)/res); done
aapt() { command aapt "$@" 2>&1 | { grep -v 'libpng warning' || true; }; } # drops PNG colour-profile noise
AAPT=(aapt package -f --auto-add-overlay --min-sdk-version 24 --target-sdk-version 34 -M src/main/AndroidManifest.xml -I $FW)
R=(src/main/java/com/seldetix/customer/R.java src/main/java/androidx/cardview/R.java)
# Pass 1 tells which resources exist; pass 2 pins the hand-written ids (attr at 0x01, swapped back after)
"${AAPT[@]}" "${S[@]}" -F $T/pass1.apk
aapt dump resources $T/pass1.apk > $T/pass1.txt
$TOOL pins $T/pass1.txt $T/res-pins "${R[@]}"
mkdir -p $T/aapt-gen
"${AAPT[@]}" -S $T/res-pins "${S[@]}" -F $T/resources.apk -J $T/aapt-gen -m
$TOOL swap $T/resources.apk
aapt dump resources $T/resources.apk > $T/resources.txt
$TOOL verify $T/resources.txt "${R[@]}"
$TOOL rlib $T/aapt-gen/com/seldetix/customer/R.java $T/generated-sources/r $(cat $T/aar-dirs.txt)
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.seldetix.customer\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.apk" > $T/test-classes/com/android/tools/test_config.properties
echo "$SUM" > $T/res.sum
