#!/bin/bash
# Runs in Maven's generate-sources phase (pom.xml). Unpacks the AARs that Maven copied to
# target/aar/main and target/aar/test, puts their classes on the main and test class paths, and
# links src/main/res with every AAR's res through Debian's aapt (v1): R for the app and for each
# library package (target/generated-sources/r) and the resource .ap_ Robolectric loads.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
app=id.bravarex.application.matiklaundry

unpack() { # $1: folder of .aar files, $2: class folder they join
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -f "$aar" ] || continue
        dir="$target/aar/unpacked/$(basename "$aar" .aar)"
        rm -rf "$dir"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        unzip -qo "$dir/classes.jar" -d "$2"
        for jar in "$dir"/libs/*.jar; do
            [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        # aapt v1 reads <id name="x"/> only as <item type="id" name="x"/>
        if [ -f "$dir/res/values/values.xml" ]; then
            sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' "$dir/res/values/values.xml"
        fi
    done
}
rm -rf "$target/aar/unpacked"
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

res=(-S "$base/src/main/res")
packages=()
for dir in "$target"/aar/unpacked/*; do
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    # androidx.lifecycle.runtime keeps its own R in src/main/java
    if [ -n "$package" ] && [ "$package" != androidx.lifecycle.runtime ] && [ "$package" != "$app" ]; then
        packages+=("$package")
    fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)

rm -rf "$target/generated-sources/r"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    "${res[@]}" \
    -I "$framework" \
    -J "$target/generated-sources/r" \
    -F "$target/resources.ap_" \
    --extra-packages "$extra"
