#!/usr/bin/env bash
# Usage: stage-sources.sh <basedir> <targetdir>   (run by maven-antrun-plugin in generate-sources)
# Copies src/main/java to target/src-main, leaving out each file named in build-excluded.txt
# (one path a line, relative to the project root, then the reason; '#' starts a comment line).
set -euo pipefail
BASE="$1"; T="$2"; OUT="$T/src-main"
rm -rf "$OUT"; mkdir -p "$OUT"
# javac's incremental bookkeeping would delete class files it once made from a Java source that is now
# Kotlin (kotlinc has just written them): drop it, so each compile starts from what the sources say.
rm -rf "$T/maven-status/maven-compiler-plugin"
cp -a "$BASE/src/main/java/." "$OUT/"
if [ -f "$BASE/build-excluded.txt" ]; then
  grep -vE '^\s*(#|$)' "$BASE/build-excluded.txt" | awk '{print $1}' | while read -r p; do
    rm -f "$OUT/${p#src/main/java/}"
  done
fi
# Stand-ins that main code names (a library no repository serves) compile with it.
if [ -d "$BASE/stubs/main/java" ]; then cp -a "$BASE/stubs/main/java/." "$OUT/"; fi
