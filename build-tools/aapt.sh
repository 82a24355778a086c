#!/usr/bin/env bash
# Makes R.java for the app and for every AAR with resources, and the resource package (.ap_)
# that Robolectric reads, in one aapt call so that their ids agree.
set -euo pipefail; BASE="$1"; AARS="$2"; OUT="$3"
args=(); pkgs=()
for d in "$AARS"/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    args+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
mkdir -p "$OUT/generated-sources/aapt" "$OUT/android"
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" "${args[@]}" -A "$BASE/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$OUT/generated-sources/aapt" --extra-packages "com.evroren.framework:$extra" \
  -F "$OUT/android/resources.ap_"
