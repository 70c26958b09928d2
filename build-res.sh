#!/usr/bin/env bash
# Unpacks the aar dependencies (copied to target/aars by maven-dependency-plugin) into
# target/classes, then builds the one resource table with aapt: the app's src/main/res plus
# every aar's res/, the app's src/main/assets packed with it, R classes for the app and each
# library package in target/generated-sources/r.
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-target}
# Packages of the app's own R holders, generated from the same table.
APP_R_PACKAGES="com.baidu.appsearch.res:com.baidu.appsearch.ab:com.baidu.appsearch.ac:com.baidu.appsearch.floating:com.baidu.appsearch.common:com.baidu.appsearch.core:com.baidu.appsearch.coreservice.interfaces.impl:com.baidu.appsearch.cardstore:com.baidu.appsearch.permissiongranter:com.baidu.appsearch.games:com.baidu.sowhat:com.baidu.sumeru.sso.plus"
FRAMEWORK=${AAPT_FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}
rm -rf "$T/aar-unpacked" "$T/generated-sources/r"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/generated-sources/r"
res_args=()
packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-unpacked/$name"
  mkdir -p "$dir"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
extra=$(printf '%s\n' "${packages[@]}" ${APP_R_PACKAGES//:/ } | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets "${res_args[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
