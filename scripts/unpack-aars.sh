#!/usr/bin/env bash
# Unpacks each AAR that scripts/aars.pom.xml copied to target/aar/files into target/aar/<name>:
# its classes.jar, inner libs/*.jar, res/ and manifest.
cd "$(dirname "$0")/../target/aar" || exit 1
for f in files/*.aar; do
    n=$(basename "$f" .aar)
    [ -f "$n/classes.jar" ] && continue
    rm -rf "$n"
    unzip -q -o "$f" classes.jar 'libs/*' 'res/*' AndroidManifest.xml -d "$n" 2>/dev/null || [ -f "$n/classes.jar" ] || exit 1
done
