#!/usr/bin/env bash
# Unpacks the AARs that Maven copied, puts their classes where javac and surefire read them,
# and runs Debian's aapt over src/main/res and each AAR's res/: R for every package, and the
# resource package (.ap_) that Robolectric reads through test_config.properties.
set -euo pipefail
target=$1; framework=$2
root=$(pwd)
unpack() {  # $1 folder of .aar files, $2 where their classes go
    mkdir -p "$2"
    for aar in "$1"/*.aar; do
        [ -e "$aar" ] || continue
        dir="$target/aar/$(basename "$aar" .aar)"
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
            if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$2"; fi
        fi
    done
}
unpack "$target/aars" "$target/aar-classes"
unpack "$target/test-aars" "$target/test-aar-classes"

res_args=(-S "$root/src/main/res")
packages="com.zendavel.mobile:com.zendavel.mobile.login:com.lanmetro.base.ui:com.lanmetro.base.wrapper:com.lanmetro.common.library:com.agilie:com.zendavel.mobile.networklibrary"
for aar in "$target"/aars/*.aar; do
    dir="$target/aar/$(basename "$aar" .aar)"
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    if [ -f "$dir/R.txt" ] && [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && packages="$packages:$pkg"
    fi
done
assets=""; [ -d "$root/src/main/assets" ] && assets="$root/src/main/assets"
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$root/src/main/AndroidManifest.xml" "${res_args[@]}" ${assets:+-A "$assets"} \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$packages"

# the first commit holds com.zendavel.mobile.Manifest itself
find "$target/generated-sources/r" -name Manifest.java -delete
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
PROPS
