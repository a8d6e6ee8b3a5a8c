#!/usr/bin/env bash
# Android part of the Maven build (called by pom.xml through maven-antrun-plugin).
#   main: unpack the compile-scope AARs that maven-dependency-plugin copied to target/aars, put their
#         classes on the class path (target/classes), and let Debian's aapt package the app's res/
#         with every AAR's res/ into target/app.ap_ (read by Robolectric) and R.java for the app and
#         for each library package (target/generated-sources/r).
#   test: put the test-scope AARs' classes (target/test-aars) into target/test-classes.
set -euo pipefail
mode=$1 base=$2
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # $1: folder of .aar files, $2: where their classes go
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$target/aar/$(basename "$aar" .aar)
    [ -d "$dir" ] || { mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"; }
    [ -f "$2/.aar-classes" ] && continue
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      # exit code 11: the jar holds nothing but META-INF (support-v4 is such an umbrella)
      [ -e "$jar" ] && { unzip -q -o "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]; }
    done
  done
  touch "$2/.aar-classes"
}

case $mode in
  main)
    [ -f "$framework" ] || { echo "missing $framework: apt-get install aapt android-framework-res" >&2; exit 1; }
    unpack "$target/aars" "$target/classes"
    res=(-S "$base/src/main/res")
    packages=com.braveno.app.android2
    for aar in "$target"/aars/*.aar; do
      dir=$target/aar/$(basename "$aar" .aar)
      [ -d "$dir/res" ] && res+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
      [ -n "$pkg" ] && packages=$packages:$pkg
    done
    assets=()
    [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
    mkdir -p "$target/generated-sources/r"
    aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
      "${res[@]}" "${assets[@]}" --extra-packages "$packages" \
      -J "$target/generated-sources/r" -F "$target/app.ap_"
    ;;
  test)
    unpack "$target/test-aars" "$target/test-classes"
    ;;
esac
