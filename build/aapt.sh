#!/usr/bin/env bash
# Maven keeps AARs off class paths: unpacks each library AAR, puts its classes in target/classes,
# compiles the manifest and res/ (with the AARs' res/) into R classes and a resource apk,
# and tells Robolectric where they are.
set -euo pipefail
aars=$1 out=$2
base=$(cd "$(dirname "$0")/.." && pwd)
args=() packages=com.obtavel.android.sdk
mkdir -p "$out/classes" "$out/generated-sources/r" "$out/test-classes/com/android/tools"
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  [ -f "$dir/classes.jar" ] && (cd "$out/classes" && jar xf "$dir/classes.jar")
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # androidx's res repeats the support library's under other formats: its R comes from theirs.
  [[ $(basename "$dir") == androidx.* ]] || args+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/resources.apk"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.apk
android_custom_package=com.valvozo.android
PROPS
