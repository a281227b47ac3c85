#!/usr/bin/env bash
# Called by the build at initialize: Maven puts no AAR on a class path, so this unzips the AARs that
# maven-dependency-plugin copied (classes into the build's output), then runs Debian's aapt over the app's
# res and each AAR's res: it writes com.valtavik.template.R, an R for each library package, and the
# resources apk that Robolectric reads through test_config.properties.
# Arguments: project dir, build dir, aars dir, generated sources dir, android framework-res.apk
set -euo pipefail
base=$1 target=$2 aars=$3 gen=$4 android=$5

# Kotlin finds top-level functions through META-INF/*.kotlin_module; the rest of META-INF stays out.
jar() {
    unzip -qo "$1" -x 'META-INF/*' -d "$2" || [ $? = 11 ] # 11: nothing matched
    unzip -qo "$1" 'META-INF/*.kotlin_module' -d "$2" || [ $? = 11 ]
}
unpack() { # $1: aars subfolder, $2: classes folder
    for aar in "$aars/$1"/*.aar; do
        [ -e "$aar" ] || continue
        d=${aar%.aar}
        [ -d "$d" ] || unzip -qo "$aar" -d "$d"
        [ ! -f "$d/classes.jar" ] || jar "$d/classes.jar" "$2"
        for j in "$d"/libs/*.jar; do [ ! -f "$j" ] || jar "$j" "$2"; done
    done
}
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$gen"
unpack main "$target/classes"
unpack test "$target/test-classes"

res=() pkgs=
for d in "$aars"/main/*/; do
    # These three declare ids as <id name=".."/>, which this aapt rejects; the app's res declares them.
    case $d in */lifecycle-runtime-*|*/lifecycle-viewmodel-2*|*/savedstate-*) ;; *) [ ! -d "$d/res" ] || res+=(-S "$d/res");; esac
    pkgs=$pkgs:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res[@]}" \
    -I "$android" --custom-package com.valtavik.template --extra-packages "${pkgs#:}" -J "$gen" -F "$target/resources.ap_"
# Robolectric builds every manifest receiver before Application.onCreate, where a device builds one only when a
# broadcast comes (after onCreate); its manifest leaves the receivers out, and a test delivers a broadcast as the
# system would, to a receiver it creates.
sed '/<receiver/,/<\/receiver>/d' "$base/src/main/AndroidManifest.xml" > "$target/robolectric-manifest.xml"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.valtavik.template\n' \
    "$target/robolectric-manifest.xml" "$target/resources.ap_" > "$target/test-classes/com/android/tools/test_config.properties"
