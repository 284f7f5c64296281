#!/usr/bin/env bash
# Unpacks the Android libraries copied into target/libs and target/test-libs, puts their classes
# on the class path (target/classes, target/test-classes), and has aapt build R and the resources
# apk that Robolectric reads through com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar"
res_args=(-S src/main/res)
packages=com.caldara.tapwrench

unpack() { # library file, classes folder
    local lib=$1 out=$2 name
    name=$(basename "$lib")
    case "$lib" in
        *.jar) unzip -qo "$lib" -x 'META-INF/*' -d "$out" || true ;;
        *.aar)
            rm -rf "$T/aar/$name"
            unzip -qo "$lib" -d "$T/aar/$name"
            for jar in "$T/aar/$name/classes.jar" "$T/aar/$name"/libs/*.jar; do
                [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$out" || true; }
            done
            if [ -d "$T/aar/$name/res" ] && [ -s "$T/aar/$name/R.txt" ]; then
                res_args+=(-S "$T/aar/$name/res")
                packages+=":$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$T/aar/$name/AndroidManifest.xml" | head -1)"
            fi ;;
    esac
}

for lib in "$T"/libs/*; do unpack "$lib" "$T/classes"; done
for lib in "$T"/test-libs/*.aar; do [ -f "$lib" ] && unpack "$lib" "$T/test-classes"; done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    -J "$T/generated-sources/r" --extra-packages "$packages" -F "$T/resources.ap_"
# The committed Manifest.java of com.caldara.tapwrench stands in for aapt's copy.
rm -f "$T/generated-sources/r/com/caldara/tapwrench/Manifest.java"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.caldara.twpaultripp
PROPS
