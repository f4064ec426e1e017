#!/usr/bin/env bash
# Builds the Android resources with Debian's aapt: R.java for the app and for each unpacked AAR
# package, and target/resources.ap_ for Robolectric. Run by the pom in generate-sources.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target
gen=$out/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen"
args=(-S src/main/res)
pkgs=()
for d in $out/aar/*/; do
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        args+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m -M src/main/AndroidManifest.xml "${args[@]}" -A src/main/assets \
    --auto-add-overlay --extra-packages "$extra" \
    -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F $out/resources.ap_
