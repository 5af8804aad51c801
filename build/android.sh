#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied, puts their classes into the main class folder
# (so kotlinc, javac and surefire all see them) and has aapt make R for the app and every AAR.
# Arguments: <aar dir> <classes dir> <extra R packages, ':'-separated> <R source dir> <resources.ap_>
set -euo pipefail
aars=$1 classes=$2 extra=$3 rdir=$4 apk=$5
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$classes" "$rdir"
res=() pkgs=$extra
for f in "$aars"/*.aar; do
  d=${f%.aar}
  [ -d "$d" ] || python3 -m zipfile -e "$f" "$d"
  [ -f "$d/classes.jar" ] && python3 -m zipfile -e "$d/classes.jar" "$classes"
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  fi
done
t=$(dirname "$aars")/test-aar
for f in "$t"/*.aar; do [ -d "${f%.aar}" ] || python3 -m zipfile -e "$f" "${f%.aar}"; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --extra-packages "$pkgs" -I "$framework" -J "$rdir" -F "$apk"
