#!/usr/bin/env bash
# Run by the build (pom.xml) from the project folder: unpacks the AARs that Maven copied into
# target/aars and target/test-aars onto the class paths, then compiles the app's resources with
# the AARs' resources through Debian's aapt into R sources (target/r) and a resource APK that
# Robolectric reads through com/android/tools/test_config.properties.
set -e
cd "$(dirname "$0")"
top=$PWD
t=$top/target
rm -rf "$t/classes" "$t/r" "$t/aars/x"
mkdir -p "$t/classes" "$t/r" "$t/test-classes/com/android/tools"
unpack() { # aar-dir classes-dir
    for a in "$1"/*.aar; do
        d=$1/x/$(basename "$a" .aar)
        mkdir -p "$d" && unzip -qo "$a" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            # exit code 11: a jar with nothing but META-INF
            [ ! -f "$j" ] || unzip -qo "$j" -d "$2" -x 'META-INF/*' || [ $? = 11 ]
        done
    done
    return 0
}
unpack "$t/aars" "$t/classes"
unpack "$t/test-aars" "$t/test-classes"
packages=() res=()
for m in "$t"/aars/x/*/AndroidManifest.xml; do
    d=$(dirname "$m")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)")
    [ -d "$d/res" ] && res+=(-S "$d/res")
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I "$1" \
    -J "$t/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_merged_assets=$top/src/main/assets
android_custom_package=net.renritro.joneplustools
PROPS
