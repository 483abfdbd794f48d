#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries that maven-dependency-plugin
# copied into target/aars, puts their classes into target/classes, and runs Debian's aapt over the
# app's resources and the libraries' resources. Out: R classes (the app's and the libraries'),
# BuildConfig, and target/resources.ap_ for Robolectric.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$(mkdir -p "${1:-$base/target}" && cd "${1:-$base/target}" && pwd)
aars="$target/aars"
ex="$target/aar-extract"
gen="$target/generated-sources/aapt"
mkdir -p "$target/classes" "$ex" "$gen"
packages=()
res_args=()
for aar in "$aars"/*.aar; do
    name=$(basename "$aar" .aar)
    dir="$ex/$name"
    if [ ! -f "$dir/.done" ]; then
        rm -rf "$dir"; mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        # aapt 1 rejects <id name="x"/>: rewrite it as <item type="id" .../>.
        find "$dir" -path '*/res/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        touch "$dir/.done"
    fi
    if [ -f "$dir/classes.jar" ]; then
        unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$target/classes"
    fi
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
        res_args+=(-S "$dir/res")
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        packages+=("$pkg")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --non-constant-id \
    -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$extra" -F "$target/resources.ap_"
app=com.galroro.fourgbrammemorybooster
mkdir -p "$gen/${app//.//}"
cat > "$gen/${app//.//}/BuildConfig.java" <<JAVA
package $app;

/** Build constants of the app, made by build/android-resources.sh. */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "$app";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
JAVA
