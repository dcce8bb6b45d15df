#!/usr/bin/env bash
# Runs in generate-sources (exec-maven-plugin), after maven-dependency-plugin copied every AAR
# into target/aar/main (compile+runtime scope) and target/aar/test (test scope).
# Usage: android-prep.sh <project basedir> <build directory>
set -euo pipefail
B=$1 T=$2
FW=/usr/share/android-framework-res/framework-res.apk      # Debian package android-framework-res
mkdir -p "$T/aar-classes" "$T/aar-test-classes" "$T/generated-sources/r"

for a in "$T"/aar/*/*.aar; do rm -rf "${a%.aar}"; unzip -qo "$a" -d "${a%.aar}"; done

# aapt v1 rejects three aapt2-era idioms in AAR res: <id name="x"/>, a format= on an android: attr
# inside a declare-styleable, and @id/ references to ids declared later (rewritten as @+id/)
find "$T"/aar/main -path '*/res/values*/*.xml' -exec sed -i \
  -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
find "$T"/aar/main -path '*/res/*/*.xml' ! -path '*/res/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +

# AAR classes -> target/aar-classes (Maven never puts an .aar on a class path; the pom adds this dir)
res=() pkgs=()
for d in "$T"/aar/main/*/; do
  for j in "$d"classes.jar "$d"libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$T/aar-classes"; fi
  done
  if [ -d "$d"res ]; then res+=(-S "$d"res); fi
  if [ -s "$d"R.txt ]; then     # library has resources -> it needs its own R class
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
  fi
done
for d in "$T"/aar/test/*/; do
  if [ -f "$d"classes.jar ]; then unzip -qo "$d"classes.jar -d "$T/aar-test-classes"; fi
done

# One aapt v1 run: R.java for the app and (same ids) for every library package, plus the
# binary resources .ap_ that Robolectric loads (see src/test/resources/com/android/tools/test_config.properties)
aapt package -f -m --auto-add-overlay \
  -M "$B/src/main/AndroidManifest.xml" -S "$B/src/main/res" "${res[@]}" \
  -I "$FW" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

# kotlin-android-extensions is built against kotlin-compiler-embeddable (shaded
# org.jetbrains.kotlin.com.intellij); kotlin-maven-plugin runs the unshaded kotlin-compiler.
java -cp "$T/kae/asm.jar:$T/kae/asm-commons.jar" "$B/build/Relocate.java" "$T/kae/kae.jar" "$T/kae/kae-unshaded.jar"
