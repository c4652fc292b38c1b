#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path and links
# their resources with the app's through Debian's aapt into target/resources.ap_ (read by Robolectric),
# writing each library's R class. The app's own R.java stays the committed one.
# Usage: build/link-resources.sh FRAMEWORK_RES_APK TARGET_DIR
set -euo pipefail
framework=$1
target=$2
mkdir -p "$target/classes" "$target/test-classes" "$target/generated-sources/r"

unpack() { # $1: folder of .aar files, $2: where their classes go
  local aar dir jar
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    # The test scope repeats the main AARs: their classes are already in target/classes.
    [ "$1" != "$target/aar/main" ] && [ -e "$target/aar/main/${aar##*/}" ] && continue
    dir=${aar%.aar}
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/*'
    done
  done
  return 0
}
unpack "$target/aar/main" "$target/classes"
unpack "$target/aar/test" "$target/test-classes"

res=()
packages=()
for dir in "$target"/aar/main/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || continue
  # aapt v1 does not know the short form <id name=".."/>.
  find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  res+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res "${res[@]}" \
  ${extra:+--extra-packages "$extra"} -J "$target/generated-sources/r" -F "$target/resources.ap_"

# The committed R.java is the one compiled; aapt's copy is kept aside to check the ids against it.
app="$target/generated-sources/r/info/jalvorix/servigestion/smart/cc/R.java"
mkdir -p "$target/aapt"
mv "$app" "$target/aapt/R.java"
