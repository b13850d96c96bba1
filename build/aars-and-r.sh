#!/bin/bash
# Puts the classes of the AARs that Maven copied on the class path and makes R with aapt.
set -e
cd "$(dirname "$0")/.."
T=target
RES=""
PKGS=""
for scope in main test; do
    OUT=$T/classes
    [ $scope = test ] && OUT=$T/test-classes
    mkdir -p $OUT
    for aar in $T/aar-$scope/*.aar; do
        [ -f "$aar" ] || continue
        d=$T/aar-unpacked/$(basename "$aar" .aar)
        mkdir -p "$d"
        unzip -qo "$aar" -d "$d"
        for jar in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qq -o "$jar" -d $OUT -x 'META-INF/*' || [ $? = 11 ]; }
        done
        [ $scope = main ] || continue
        case "$aar" in */androidx.*) continue;; esac
        [ -d "$d/res" ] && RES="$RES -S $d/res"
        if [ -s "$d/R.txt" ]; then
            PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"
        fi
    done
done
mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -A src/main/assets -S src/main/res $RES \
    -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/resources.ap_ \
    --custom-package com.priberen.game --extra-packages "${PKGS#:}"
