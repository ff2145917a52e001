#!/usr/bin/env bash
# Android "pre-compile" step for a Maven-only build (run by exec-maven-plugin in generate-sources).
#
#  1. unpacks every AAR that maven-dependency-plugin copied to target/aar/{main,test}
#  2. extracts classes.jar (+ libs/*.jar) of main AARs into target/classes and of test-only AARs into
#     target/test-classes (both dirs are on Maven's compile/test classpath -> kotlinc, javac, surefire see them)
#  3. runs aapt (v1) once over app res + all AAR res -> R.java for the app package and, via
#     --extra-packages, for every library package (androidx.core.R, androidx.compose.ui.R, ...), and
#     packages target/android/resources.ap_
#  4. writes com/android/tools/test_config.properties for Robolectric binary resources.
#
# usage: android-prep.sh <basedir> <buildDir> <appPackage> [extraPackages a:b]  (library R classes the app's code reads)
#   env: AAPT (default aapt), FRAMEWORK_RES (default /usr/share/android-framework-res/framework-res.apk)
set -euo pipefail

BASE=$1
OUT=$2
APP_PKG=$3
APP_EXTRA=${4:-}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}

ADIR=$OUT/android             # everything android-specific lives here
UNPACK=$ADIR/aars             # one dir per AAR
GEN=$OUT/generated-sources/r  # R.java files (added as source root by build-helper)
TCFG=$OUT/generated-test-resources/com/android/tools
CLASSES=$OUT/classes
TEST_CLASSES=$OUT/test-classes

command -v "$AAPT" >/dev/null || { echo "android-prep: '$AAPT' not found (apt-get install -y aapt android-framework-res)" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "android-prep: framework res '$FRAMEWORK_RES' not found" >&2; exit 1; }

rm -rf "$UNPACK" "$GEN" "$ADIR/assets" "$ADIR/resources.ap_"
mkdir -p "$UNPACK" "$GEN" "$TCFG" "$ADIR/assets" "$CLASSES" "$TEST_CLASSES" "$OUT/tmp"  # $OUT/tmp = test JVM java.io.tmpdir

RES_ARGS=()
PKGS=()
[ -n "$APP_EXTRA" ] && PKGS+=(${APP_EXTRA//:/ })

unpack() { # <aar> <classes-dest>
  local aar=$1 dest=$2 name d pkg j
  name=$(basename "$aar" .aar)
  d=$UNPACK/$name
  mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  if [ -f "$d/classes.jar" ]; then
    unzip -q -o "$d/classes.jar" -d "$dest"
  fi
  for j in "$d"/libs/*.jar; do
    [ -f "$j" ] && unzip -q -o "$j" -d "$dest"
  done
  if [ -d "$d/assets" ]; then cp -r "$d/assets/." "$ADIR/assets/"; fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES_ARGS+=(-S "$d/res")
  fi
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2 || true)
  # a library R class is needed if the library has resources or an R.txt (refs to transitive res)
  if [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && { [ -s "$d/R.txt" ] || [ -d "$d/res" ]; }; then
    PKGS+=("$pkg")
  fi
}

shopt -s nullglob
n_main=0; n_test=0
for a in "$OUT"/aar/main/*.aar; do unpack "$a" "$CLASSES"; n_main=$((n_main+1)); done
for a in "$OUT"/aar/test/*.aar; do unpack "$a" "$TEST_CLASSES"; n_test=$((n_test+1)); done

# aapt v1 + framework-res.apk from Debian (API 29) does not know attributes added after API 29.
# Strip references to them from the (copied) library resources.
if [ "${STRIP_NEW_ATTRS:-1}" = "1" ]; then
  NEW_ATTRS='lStar'
  for f in $(grep -rlE "android:($NEW_ATTRS)\"" "$UNPACK"/*/res 2>/dev/null || true); do
    sed -i -E "/<attr name=\"android:($NEW_ATTRS)\"[^>]*\/>/d; /<item name=\"android:($NEW_ATTRS)\">[^<]*<\/item>/d; s/ android:($NEW_ATTRS)=\"[^\"]*\"//g" "$f"
  done
fi

# aapt v1 does not know the aapt2 shorthand <id name="x"/> (used in AAR values.xml): rewrite it.
for f in $(grep -rl '<id name=' "$UNPACK"/*/res/values* 2>/dev/null || true); do
  sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g' "$f"
done

EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd: -)
cp "$BASE/src/main/AndroidManifest.xml" "$ADIR/AndroidManifest.xml"

ASSET_ARGS=()
[ -d "$BASE/src/main/assets" ] && ASSET_ARGS+=(-A "$BASE/src/main/assets")
[ -n "$(ls -A "$ADIR/assets")" ] && ASSET_ARGS+=(-A "$ADIR/assets")

"$AAPT" package -f -m --auto-add-overlay \
  -M "$ADIR/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  "${ASSET_ARGS[@]}" \
  -J "$GEN" \
  -F "$ADIR/resources.ap_"

cat > "$TCFG/test_config.properties" <<EOF
android_merged_manifest=$ADIR/AndroidManifest.xml
android_merged_assets=$ADIR/assets
android_resource_apk=$ADIR/resources.ap_
android_custom_package=$APP_PKG
EOF

echo "android-prep: $n_main main AARs, $n_test test AARs, $(echo "$EXTRA" | tr ':' '\n' | grep -c . || true) library R packages, R.java in $GEN"
