#!/usr/bin/env bash
# Unpacks the AAR and apklib dependencies that Maven copied, and runs Debian's aapt to make R.
#   aar.sh unpack DIR            unzip every *.aar / *.apklib under DIR into a sibling folder
#   aar.sh aapt BASEDIR BUILDDIR FRAMEWORK_RES
set -euo pipefail

unpack() {
  find "$1" \( -name '*.aar' -o -name '*.apklib' \) | while read -r f; do
    d="${f%.*}"
    rm -rf "$d" && mkdir -p "$d"
    if command -v unzip >/dev/null; then unzip -qo "$f" -d "$d"; else (cd "$d" && jar xf "$f"); fi
  done
}

run_aapt() {
  local base="$1" out="$2" fw="$3"
  command -v aapt >/dev/null || { echo "aar.sh: aapt missing (apt-get install aapt)" >&2; exit 1; }
  [ -f "$fw" ] || { echo "aar.sh: $fw missing (apt-get install android-framework-res)" >&2; exit 1; }
  local res=() pkgs=()
  for m in $(find "$out/aars" -name AndroidManifest.xml | sort); do
    local d; d=$(dirname "$m")
    local pkg; pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$m" | head -1)
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res+=(-S "$d/res"); pkgs+=("$pkg")
    elif [ -s "$d/R.txt" ]; then
      pkgs+=("$pkg")
    fi
    if [ -d "$d/src" ]; then
      mkdir -p "$out/generated-sources/apklib" && cp -r "$d/src/." "$out/generated-sources/apklib/"
    fi
  done
  local extra; extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
  mkdir -p "$out/generated-sources/r"
  aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$fw" \
    -S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
    --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.ap_"
}

case "${1:-}" in
  unpack) unpack "$2" ;;
  aapt) run_aapt "$2" "$3" "$4" ;;
  *) echo "usage: aar.sh unpack DIR | aar.sh aapt BASEDIR BUILDDIR FRAMEWORK_RES" >&2; exit 2 ;;
esac
