#!/usr/bin/env bash
# Unzips each AAR in SRC to AARS/<name>/ and merges its classes.jar and libs/*.jar into CLASSES.
set -euo pipefail; SRC="$1"; AARS="$2"; CLASSES="$3"
rm -rf "$AARS"; mkdir -p "$AARS" "$CLASSES"
for f in "$SRC"/*.aar; do [ -f "$f" ] || continue
  d="$AARS/$(basename "$f" .aar)"; unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$CLASSES"; done
done
exit 0
