#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class paths and runs aapt once over the app's and the
# libraries' resources: R classes, the resource APK, and Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target
APP=com.meldanix.nashco.musicedit
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar-x $T/generated-sources/r $T/r-raw
mkdir -p $T/aar-x $T/classes $T/test-classes $T/generated-sources/r $T/r-raw

resdirs=(); pkgs=()
for scope in compile runtime test; do
  [ -d $T/aars/$scope ] || continue
  dest=$T/classes; [ $scope = test ] && dest=$T/test-classes
  for aar in $T/aars/$scope/*.aar; do
    x=$T/aar-x/$(basename "$aar" .aar)
    mkdir -p "$x"; unzip -qo "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d $dest
    done
    if [ $scope != test ] && [ -d "$x/res" ]; then
      resdirs+=(-S "$x/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
    fi
  done
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res "${resdirs[@]}" --extra-packages "$extra" -J $T/r-raw -F $T/resources.ap_

# The app's R in full (inner classes not final, so library R classes can extend them);
# each library's R is a set of empty subclasses of the app's, so the constants resolve there.
appdir=$T/generated-sources/r/${APP//.//}
mkdir -p "$appdir"
sed 's/public static final class/public static class/' $T/r-raw/${APP//.//}/R.java > "$appdir/R.java"
types=$(sed -n 's/.*public static class \([a-z]*\) {.*/\1/p' "$appdir/R.java")
for p in $(echo "${pkgs[@]}" | tr ' ' '\n' | sort -u); do
  [ "$p" = "$APP" ] && continue
  d=$T/generated-sources/r/${p//.//}; mkdir -p "$d"
  { echo "package $p;"; echo "public final class R {"
    for t in $types; do echo "  public static final class $t extends $APP.R.$t { }"; done
    echo "}"; } > "$d/R.java"
done

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=$APP
PROPS
