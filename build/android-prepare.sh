#!/usr/bin/env bash
# Puts each AAR's classes on the class path and makes R with Debian's aapt.
# Called by Maven (initialize phase): build/android-prepare.sh <target dir> <framework-res.apk>
set -euo pipefail
target=$1
android_jar=$2
root=$(pwd)
aars=$target/aars
classes=$target/classes
gen=$target/generated-sources/r
mkdir -p "$classes" "$gen" "$target/test-classes/com/android/tools"

# Libraries served only as builds against the old support library (build/jetifier/pom.xml):
# Jetifier converts them to androidx; AARs join the others below, jars go into classes/.
jet=$target/jetifier
if [ ! -e "$jet/done" ] || [ "$root/build/jetifier/pom.xml" -nt "$jet/done" ]; then
  rm -rf "$jet"; mkdir -p "$jet" "$aars"
  jet_mvn=(mvn -q -B -f "$root/build/jetifier/pom.xml" -Djet.dir="$jet" initialize)
  "${jet_mvn[@]}" -o >/dev/null 2>&1 || "${jet_mvn[@]}"
  java -cp "$(cat "$jet/tool-classpath.txt")" "$root/build/jetifier/Jetify.java" "$jet/in" "$jet/out" \
    >"$jet/log" 2>&1 || { cat "$jet/log"; exit 1; }
  for f in "$jet"/out/*; do
    case "$f" in
      *.aar) cp "$f" "$aars/" ;;
      *.jar) unzip -q -o "$f" -x 'META-INF/*' -d "$classes" ;;
    esac
  done
  touch "$jet/done"
fi

res_args=(-S "$root/src/main/res")
packages="com.calnolia.base:com.calnolia.userwebview:com.calnolia.ocsread:com.calnolia.read.collection:com.calnolia.updateutils:com.dorrobex.updateutilslib"
for aar in "$aars"/*.aar; do
  [ -e "$aar" ] || continue
  dir=${aar%.aar}
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -x 'META-INF/*' -d "$classes"
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done

# AARs that only the tests use (androidx.test): their classes go into test-classes.
for aar in "$target"/aars-test/*.aar; do
  [ -e "$aar" ] && [ ! -e "$aars/$(basename "$aar")" ] || continue
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    [ -e "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -x 'META-INF/*' -d "$target/test-classes"
  fi
done

assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  "${res_args[@]}" "${assets[@]}" -I "$android_jar" -J "$gen" -F "$target/app.ap_" \
  --extra-packages "$packages"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/app.ap_
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_custom_package=com.calnolia.app
PROPS
