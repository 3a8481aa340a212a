#!/bin/bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aars: their classes go to
# target/classes (androidx.test ones, which Robolectric brings, to target/test-classes), their
# res/ folders go to aapt, which makes R classes for the app, com.belrazo.common.framework and
# each AAR's package, and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r
res=() pkgs=com.belrazo.common.framework
for aar in $t/aars/*.aar; do
  d=$t/aars/$(basename "$aar" .aar)
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  case $(basename "$aar") in androidx.test*) classes=$t/test-classes ;; *) classes=$t/classes ;; esac
  if [[ -f $d/classes.jar ]]; then unzip -qo "$d/classes.jar" -d "$classes"; fi
  if [[ $classes != $t/classes ]]; then continue; fi
  if [[ -d $d/res ]]; then res+=(-S "$d/res"); fi
  pkgs+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -J $t/generated-sources/r -F $t/resources.ap_
