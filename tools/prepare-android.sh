#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar (classes into target/classes, res for aapt),
# runs Debian's aapt to compile the resources and generate R, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
target=$PWD/target
framework=/usr/share/android-framework-res/framework-res.apk
# packages of this project whose R the code uses (core.R and update.R are in the tree)
own=com.quaveza.gcenter.sdk:com.heitu.na.zq2048:com.norvarel.open.biz.login.ui:com.norvarel.open.averse:com.norvarel.qu.open:com.norvarel.qu.open.lite:com.norvarel.qukan.ui:com.norvarel.framework.ui:com.norvarel.bridge

mkdir -p "$target/classes" "$target/unpacked" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
res_args=()
packages=$own
for aar in "$target"/aar/*.aar; do
    dir=$target/unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            # unzip exits 11 when a jar has no META-INF to leave out
            [ -f "$jar" ] && { unzip -qo "$jar" -x 'META-INF/*' -d "$target/classes" 2>/dev/null || [ $? -eq 11 ]; }
        done
        touch "$dir"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
    fi
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages=$packages:$pkg
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -I "$framework" -J "$target/generated-sources/r" -F "$target/app.ap_" \
    --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
PROPS
