#!/usr/bin/env bash
# Build step run by Maven (antrun): unpacks the AARs that dependency:copy-dependencies put in
# target/aars, puts their classes on target/classes, then has aapt make R.java (for the app and
# every library package) and the resources apk that Robolectric loads. Skipped when nothing changed.
set -euo pipefail
framework=$1
t=target
apk=$t/resources.apk
if [ -f "$apk" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml $t/aars -newer "$apk" | head -1)" ]; then
    exit 0
fi
rm -rf $t/aar $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/generated-sources/r
res=()
packages=()
for aar in $t/aars/*.aar; do
    dir=$t/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA'
    done
    # androidx.* resources repeat those of the support libraries they were renamed from (aapt
    # refuses the duplicate attributes); the support libraries' copies serve both.
    case "$aar" in */androidx.*) ;; *) [ -d "$dir/res" ] && res+=(-S "$dir/res") ;; esac
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
aapt package -f -m --auto-add-overlay -I "$framework" -M src/main/AndroidManifest.xml \
    -A src/main/assets -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    --custom-package com.soltelin.globocomtapp \
    -J $t/generated-sources/r -F "$apk"
