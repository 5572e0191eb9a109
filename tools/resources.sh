#!/usr/bin/env bash
# Maven puts no AAR on a class path. This unpacks the AARs that maven-dependency-plugin copied,
# runs aapt once over the app's resources and the AARs' (R for com.x.srihome and for each AAR
# package, and the resource apk that Robolectric reads), and unzips the AARs' classes.
#   (target is the build directory, the second argument)
#   main: target/aar/main -> target/classes, target/generated-sources/r, target/resources.ap_
#   test: target/aar/test (those not in main) -> target/test-classes
set -euo pipefail
cd "$(dirname "$0")/.."
T=${2:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

unpack() { # aar -> dir
  local dir="$T/aar-unpacked/$(basename "$1" .aar)"
  if [ ! -d "$dir" ] || [ "$1" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$1" -d "$dir"
    # aapt 1 rejects <id name="x"/>
    find "$dir/res" -path '*/values*/*.xml' -exec \
      sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
  fi
  echo "$dir"
}

classes() { # dir out
  [ -f "$1/classes.jar" ] && unzip -q -o "$1/classes.jar" -d "$2"
  for j in "$1"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$2"; done
  return 0
}

if [ "${1:-main}" = main ]; then
  mkdir -p "$T/classes" "$T/generated-sources/r"
  args=(-S src/main/res); pkgs=()
  for aar in "$T"/aar/main/*.aar; do
    dir=$(unpack "$aar")
    classes "$dir" "$T/classes"
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  done
  [ -d src/main/assets ] && args+=(-A src/main/assets)
  extra=$(IFS=:; echo "${pkgs[*]}")
  aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" "${args[@]}" --extra-packages "$extra"
else
  mkdir -p "$T/test-classes"
  for aar in "$T"/aar/test/*.aar; do
    [ -f "$T/aar/main/$(basename "$aar")" ] && continue
    classes "$(unpack "$aar")" "$T/test-classes"
  done
fi
