#!/usr/bin/env bash
# Prepares the Android parts of the Maven build (run by exec-maven-plugin in generate-sources):
#  1. each AAR of build/aars.txt, fetched from the registry where the local repository ($1) lacks it
#     and unpacked into target/aars; their classes unpacked into target/classes, which the compile
#     and test classpaths hold;
#  2. src/main/java, less the files named in build/excluded-sources.txt, copied to target/src-main;
#  3. R.java for de.ralvatia and each AAR package, and target/resources.apk, made by Debian's aapt
#     from src/main/res and each AAR's res/, with the assets merged into target/assets;
#  4. the test_config.properties through which Robolectric finds the manifest, resources and assets.
set -euo pipefail
root="$(cd "$(dirname "$0")/.." && pwd)"
target="$root/target"
framework=/usr/share/android-framework-res/framework-res.apk
repo="${1:-$HOME/.m2/repository}"
mkdir -p "$target" && cd "$target"

# 1. AARs and their classes
rm -rf aars class-aars test-aars && mkdir -p aars class-aars test-aars classes test-classes
grep -v '^\s*\(#\|$\)' "$root/build/aars.txt" | while IFS=': ' read -r group artifact version scope; do
  file="$repo/${group//.//}/$artifact/$version/$artifact-$version.aar"
  if [ ! -f "$file" ]; then
    mvn -q -B dependency:get -Dmaven.repo.local="$repo" -Dartifact="$group:$artifact:$version:aar" -Dtransitive=false
  fi
  dir=aars; [ "$scope" = test ] && dir=test-aars; [ "$scope" = classes ] && dir=class-aars
  unzip -qo "$file" -d "$dir/$artifact-$version"
done
for dir in aars class-aars test-aars; do
  out=classes; [ $dir = test-aars ] && out=test-classes
  for jar in $dir/*/classes.jar $dir/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $out -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
  done
done

# 2. sources in the build
rm -rf src-main && cp -r "$root/src/main/java" src-main
grep -v '^\s*\(#\|$\)' "$root/build/excluded-sources.txt" | while read -r path; do
  rm -rf "src-main/$path"
done

# 3. resources
rm -rf generated-sources/r assets && mkdir -p generated-sources/r assets
[ -d "$root/src/main/assets" ] && cp -r "$root/src/main/assets/." assets/
res_args=(-S "$root/src/main/res")
packages=()
for aar in aars/*/; do
  [ -d "$aar/assets" ] && cp -r "$aar/assets/." assets/
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  case "$aar" in
    # their res/ declares ids with a tag only aapt2 knows; the ids are declared in src/main/res
    aars/lifecycle-runtime-*|aars/lifecycle-viewmodel-*|aars/savedstate-*) continue ;;
  esac
  [ -d "$aar/res" ] && res_args+=(-S "$aar/res")
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx 'de.ralvatia' | paste -sd: -)
aapt package -f -m --auto-add-overlay -J generated-sources/r -M "$root/src/main/AndroidManifest.xml" \
  "${res_args[@]}" -A assets --extra-packages "$extra" -I "$framework" -F resources.apk

# 4. Robolectric's test config
mkdir -p test-classes/com/android/tools
cat > test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_resource_apk=$target/resources.apk
android_custom_package=de.ralvatia
PROPS
