#!/bin/sh
# Makes com.yxgames.auction.R (and the libraries' R) with aapt, with the ids of the first commit's
# src/main/java/auction/com/yxgames/auction/R.java pinned, so both R classes give one number a name.
# Usage: sh build/aapt.sh <target dir>
set -e
T=$1
R_JAVA=src/main/java/auction/com/yxgames/auction/R.java
PIN=$T/res-pinned/values
mkdir -p "$PIN" "$T/res" "$T/generated-sources/r" "$T/classes"
# the apklib and the aars are zips: PullToRefresh's src and res, android-crop's res and classes,
# androidx.test:monitor's classes (for Robolectric); android-crop's classes go to the class path as they are
unzip -qo "$T/lib/library.apklib" -d "$T/lib/ptr"
unzip -qo "$T/lib/android-crop.aar" -d "$T/lib/crop"
unzip -qo "$T/lib/monitor.aar" classes.jar -d "$T/lib/monitor"
(cd "$T/classes" && unzip -qo ../lib/crop/classes.jar -x 'META-INF/*')
# "type name value" for every int in R.java
awk '/public static final class/ {c=$5} /public static final int [A-Za-z_0-9]+=0x7f/ {
  sub(/;.*/, ""); split($5, a, "="); print c, a[1], a[2] }' "$R_JAVA" > "$T/res/pinned.txt"
{ echo '<resources>'
  awk '$1=="id" {print "  <item type=\"id\" name=\"" $2 "\"/>"}' "$T/res/pinned.txt"
  echo '</resources>'; } > "$PIN/ids.xml"
rm -f "$PIN/public.xml"
run() {
  aapt package -f -m --auto-add-overlay \
    --extra-packages com.handmark.pulltorefresh.library:com.soundcloud.android.crop \
    -M src/main/AndroidManifest.xml -S "$T/res-pinned" -S src/main/res -S "$T/lib/ptr/res" -S "$T/lib/crop/res" \
    -I /usr/share/android-framework-res/framework-res.apk "$@"
}
# first pass: which resources the res dirs define
run -F "$T/res/first.ap_" -J "$T/res" --output-text-symbols "$T/res"
awk '$1=="int" {print $2, $3}' "$T/res/R.txt" | sort -u > "$T/res/defined.txt"
{ echo '<resources>'
  awk 'NR==FNR {d[$1" "$2]=1; next} d[$1" "$2] {n=$2; if ($1=="style") gsub(/_/, ".", n);
    print "  <public type=\"" $1 "\" name=\"" n "\" id=\"" $3 "\"/>"}' "$T/res/defined.txt" "$T/res/pinned.txt"
  echo '</resources>'; } > "$PIN/public.xml"
# second pass: the pinned resources and R
run -F "$T/res/resources.ap_" -J "$T/generated-sources/r"
