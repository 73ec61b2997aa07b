#!/bin/sh
# Makes R for the app and for the libraries whose code reads an R, and the resource package
# (target/resources.ap_) that Robolectric loads. usage: aapt.sh <framework-res.apk>
set -e
cd "$(dirname "$0")"
libs=../libs/target/res
mkdir -p target/generated-sources/r
overlays=""
for d in $(cat $libs/res-dirs.txt); do overlays="$overlays -S $d"; done
aapt package -f -m --auto-add-overlay -J target/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res $overlays -I "$1" --extra-packages "$(cat $libs/packages.txt)" \
  -F target/resources.ap_
