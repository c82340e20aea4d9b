#!/usr/bin/env bash
# android-build.sh <repo root> <app build dir> <app package> <unpacked AAR root>
# 1. copies src/main/java and stubs/libs to <build dir>/src-active
# 2. aapt: the app's R.java, the resource apk (-F) and R.txt; every library package that reads its own R gets
#    an R of just its own names (its R.txt) with the app's ids (LibR.java)
# 3. the kotlin-android-extensions shim (view synthetics) and Robolectric's test_config.properties
# Needs (made by maven-dependency-plugin): <build dir>/aapt-framework/android-all-aapt.jar,
#   <build dir>/kotlin-plugins/{kotlin-android-extensions,kotlin-compiler-embeddable}.jar,
#   <build dir>/aar-files/test/*.aar; Debian's aapt (apt-get install aapt).
set -euo pipefail
ROOT=$1; T=$2; PKG=$3; AARS=$4
MAIN=$ROOT/src/main
HERE=$(cd "$(dirname "$0")" && pwd)
AAPT=${AAPT:-aapt}
JAR="${JAVA_HOME:+$JAVA_HOME/bin/}jar"
JAVA="${JAVA_HOME:+$JAVA_HOME/bin/}java"
JAVAC="${JAVA_HOME:+$JAVA_HOME/bin/}javac"
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt" >&2; exit 1; }

# --- 1. active sources
SRC=$T/src-active
rm -rf "$SRC"; mkdir -p "$SRC"
(cd "$ROOT" && find src/main/java stubs/libs -type f \( -name '*.kt' -o -name '*.java' \) 2>/dev/null | sort > "$T/active-files.txt")
# two source roots: src-active/java (src/main/java) and src-active/libs (stubs/libs)
mkdir -p "$SRC/java" "$SRC/libs"
(cd "$ROOT" && tar cf - -T "$T/active-files.txt") | (cd "$SRC" && tar xf - --transform 's#^src/main/java/#java/#;s#^stubs/libs/#libs/#')
echo "android-build: $(wc -l < "$T/active-files.txt") source files active"

# --- 2. test-scope AARs (androidx.test:monitor, brought by Robolectric) -> test-classes
bash "$HERE/unpack-aars.sh" "$T/aar-files/test" "$T/aar-test" "$T/test-classes" >/dev/null

# --- 3. framework resource table for aapt -I: AndroidManifest.xml + resources.arsc of android-all 14
#        (Debian's framework-res.apk is API 29: no android:lStar, which androidx.core >= 1.7 declares;
#         android-all 15's resources.arsc is unreadable for aapt1 v10)
FW=${FRAMEWORK_RES:-$T/aapt-framework/android-34-res.apk}
if [ ! -s "$FW" ]; then
  rm -rf "$T/aapt-framework/x"; mkdir -p "$T/aapt-framework/x"
  (cd "$T/aapt-framework/x" && "$JAR" xf ../android-all-aapt.jar AndroidManifest.xml resources.arsc \
     && "$JAR" cf0M "$FW" AndroidManifest.xml resources.arsc)
  rm -rf "$T/aapt-framework/x"
fi

# --- 4. aapt
GEN=$T/generated-sources/r
rm -rf "$GEN"; mkdir -p "$GEN"
RES_ARGS=(-S "$MAIN/res")
LIBS=()
for d in "$AARS"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES_ARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$p" ] && [ "$p" != "$PKG" ]; then LIBS+=("$p=$d/R.txt"); fi
  fi
done
ASSETS=(); [ -d "$MAIN/assets" ] && ASSETS=(-A "$MAIN/assets")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MAIN/AndroidManifest.xml" \
  -I "$FW" \
  "${RES_ARGS[@]}" \
  ${ASSETS[@]+"${ASSETS[@]}"} \
  -J "$GEN" \
  --output-text-symbols "$T" \
  -F "$T/resources.ap_"
"$JAVA" "$HERE/LibR.java" "$T/R.txt" "$GEN" "${LIBS[@]}"

# --- 5. kotlin-android-extensions shim: the 1.9.22 jar with its ComponentRegistrar swapped for one that
#        skips the "plugin is no longer supported" error and registers the view synthetics (K1)
KP=$T/kotlin-plugins
SHIM=$KP/kotlin-android-extensions-shim.jar
if [ ! -s "$SHIM" ] || [ "$KP/kotlin-android-extensions.jar" -nt "$SHIM" ]; then
  rm -rf "$KP/shim"; mkdir -p "$KP/shim"
  (cd "$KP/shim" && "$JAR" xf ../kotlin-android-extensions.jar)
  "$JAVAC" -nowarn --release 8 -d "$KP/shim" \
    -cp "$KP/kotlin-compiler-embeddable.jar:$KP/kotlin-android-extensions.jar" \
    "$HERE/kae-shim/kae/shim/QuietAndroidExtensionsRegistrar.java"
  echo kae.shim.QuietAndroidExtensionsRegistrar > "$KP/shim/META-INF/services/org.jetbrains.kotlin.compiler.plugin.ComponentRegistrar"
  rm -f "$SHIM"; (cd "$KP/shim" && "$JAR" cf "$SHIM" .)
  rm -rf "$KP/shim"
fi

# --- 6. Robolectric "build system API" config on the test class path
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MAIN/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS
