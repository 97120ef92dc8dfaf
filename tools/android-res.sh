#!/usr/bin/env bash
# Build step for Maven (generate-sources): unpacks the aars' classes into target/classes, runs
# Debian's aapt once over the app's res and every aar's res (R sources and resources.ap_), tells
# Robolectric where the app is, and makes the server replacement's keystore and truststore.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools" "$T/aar-x"
res=(-S src/main/res)
pkgs=()
for aar in "$T"/aar/*.aar; do
    d="$T/aar-x/$(basename "$aar" .aar)"
    [ -d "$d" ] || { mkdir -p "$d"; unzip -q -o "$aar" -d "$d"; }
    unzip -q -o "$d/classes.jar" -d "$T/classes"
    if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then res+=(-S "$d/res"); fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for aar in "$T"/aar-test/*.aar; do
    if [ ! -f "$T/aar/$(basename "$aar")" ]; then
        unzip -q -o -p "$aar" classes.jar > "$T/test.jar"
        unzip -q -o "$T/test.jar" -d "$T/test-classes"
    fi
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$T/generated-sources/r" \
    --extra-packages "$extra" -F "$T/resources.ap_"
# The first commit has its own Manifest.java; aapt's copy would clash with it.
rm -f "$T/generated-sources/r/com/solrovia/adirpaparzi/Manifest.java"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=com.solrovia.adirpaparzi
PROPS
if [ ! -f "$T/trust.jks" ]; then
    san=$(awk '!/^#/ {for (i = 2; i <= NF; i++) print "dns:" $i}' stubs/server/hosts | paste -sd,)
    keytool -genkeypair -keystore "$T/server.jks" -storepass changeit -keypass changeit -alias server \
        -keyalg RSA -keysize 2048 -validity 3650 -dname CN=photo-store.example -ext "SAN=$san" 2>/dev/null
    keytool -exportcert -keystore "$T/server.jks" -storepass changeit -alias server -file "$T/server.crt" 2>/dev/null
    keytool -importcert -noprompt -keystore "$T/trust.jks" -storepass changeit -alias server -file "$T/server.crt" 2>/dev/null
fi
