#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unzips the AARs that the pom copied into target/aars
# (classes into target/classes, test AARs into target/test-classes), links their res/ with
# src/main/res through Debian's aapt2 into target/resources.ap_, and writes R for the app and for
# each library package whose R a library class uses. androidx.cardview keeps its given R.java and ids.
set -euo pipefail
cd "$(dirname "$0")/.."
AAPT2=/usr/lib/android-sdk/build-tools/debian/aapt2
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
T=target
rm -rf "$T/aar" "$T/res-zip" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/res-zip" "$T/generated-sources/r" "$T/classes" "$T/test-classes"

unpack() { # aar, classes folder
  local dir="$T/aar/$(basename "$1" .aar)"
  unzip -qo "$1" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$2"
  for jar in "$dir"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d "$2"; done
  return 0
}
for aar in "$T"/aars/*.aar; do unpack "$aar" "$T/classes"; done
for aar in "$T"/test-aars/*.aar; do unpack "$aar" "$T/test-classes"; done

links=()
packages=()
used=$(grep -rhoa --include='*.class' '[A-Za-z0-9_/]*/R\$' "$T/classes" | sort -u || true)
for dir in "$T"/aar/*/; do
  name=$(basename "$dir")
  pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    "$AAPT2" compile --dir "$dir/res" -o "$T/res-zip/$name.zip"
    links+=(-R "$T/res-zip/$name.zip")
  fi
  if [ "$pkg" != androidx.cardview ] && grep -qx "${pkg//.//}/R\\$" <<< "$used"; then
    packages+=("$pkg")
  fi
done
"$AAPT2" compile --dir src/main/res -o "$T/res-zip/app.zip"

# The given androidx/cardview/R.java fixes these ids: keep them in the linked table.
awk '/class [a-z]+ \{/ { type = $5 }
     type != "styleable" && /public static final int [A-Za-z_]+ = [0-9]+;/ {
       name = $5; if (type == "style") gsub("_", ".", name)
       printf "com.mitanex.b12student:%s/%s = 0x%08x\n", type, name, $7 }' \
  src/main/java/androidx/cardview/R.java > "$T/stable-ids.txt"

"$AAPT2" link -o "$T/resources.ap_" --manifest src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  --auto-add-overlay "${links[@]}" -R "$T/res-zip/app.zip" --java "$T/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" --stable-ids "$T/stable-ids.txt"
