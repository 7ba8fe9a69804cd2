#!/bin/bash
# Build step run by Maven (generate-sources): explodes the AARs that dependency:copy-dependencies
# copied, puts their classes on the class path, makes R for the app and every library with
# Debian's aapt, packs the resources and assets for Robolectric, and builds the baseLibs stand-in.
# Usage: prepare-android.sh <project dir> <build dir> <framework-res.apk>
set -euo pipefail
BASE=$1 OUT=$2 FRAMEWORK=$3
AARS=$OUT/aars
rm -rf "$AARS/x" "$OUT/generated-sources/aapt"
mkdir -p "$AARS/x" "$OUT/classes" "$OUT/test-classes" "$OUT/generated-sources/aapt" "$OUT/native"
RES_ARGS=() PACKAGES=()
for aar in "$AARS"/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$AARS/x/$name
  unzip -q -o "$aar" -d "$dir"
  # Test-only AARs (androidx.test monitor) go to the test class path.
  target=$OUT/classes
  [ -f "$AARS/main/$name.aar" ] || target=$OUT/test-classes
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -x 'META-INF/*' -d "$target" 2>/dev/null
  done
  [ -f "$AARS/main/$name.aar" ] || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 1 does not know aapt2's <id name="x"/> shorthand.
    find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    RES_ARGS+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    PACKAGES+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" \
  "${RES_ARGS[@]}" -A "$BASE/src/main/assets" -I "$FRAMEWORK" -J "$OUT/generated-sources/aapt" \
  --extra-packages "$(IFS=:; echo "${PACKAGES[*]}")" -F "$OUT/resources.ap_"
JAVA_HOME=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(which javac)")")")}
gcc -shared -fPIC -I"$JAVA_HOME/include" -I"$JAVA_HOME/include/linux" \
  "$BASE/stubs/native/baseLibs.c" -o "$OUT/native/libbaseLibs.so"
