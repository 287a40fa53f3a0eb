#!/usr/bin/env bash
# Run by Maven in generate-sources, from the project folder, after dependency:build-classpath has
# listed the AARs in target/aar/main.txt and target/aar/test.txt. It
#  - unpacks each AAR; puts its classes.jar and libs/*.jar into target/classes (test-only AARs:
#    target/test-classes), since Maven puts no AAR on a class path;
#  - rewrites what Debian's aapt (v1) rejects in the unpacked library res;
#  - links app and library resources in one aapt run: R.java for the app and for each library package
#    whose R the library classes use, in target/generated-sources/r, compiled resources in
#    target/resources.ap_ (skipped when its inputs are unchanged: new R.java files force a full recompile);
#  - writes Robolectric's test_config.properties (absolute paths, so generated, not committed).
set -euo pipefail
T=target A=target/aar FW=/usr/share/android-framework-res/framework-res.apk
MANIFEST=src/main/AndroidManifest.xml RES=src/main/res ASSETS=src/main/assets

# unpack AAR DEST: unpack once into target/aar/NAME, then its jars into DEST (once per list change).
unpack() {
  local d="$A/$(basename "$1" .aar)"
  if [ ! -e "$d/.done" ]; then
    rm -rf "$d" && mkdir -p "$d" && unzip -qo "$1" -d "$d"
    if [ -d "$d/res" ]; then
      for r in "$d"/res/*-v[0-9]*; do   # API 30+ folders name colours framework-res (API 29) lacks
        [[ "$r" =~ -v([0-9]+)$ && ${BASH_REMATCH[1]} -ge 30 ]] && rm -rf "$r"
      done
      find "$d/res" -path '*/values*/*.xml' -exec perl -0pi -e '
        s{<id name="([^"]*)"\s*(/>|>\s*</id>)}{<item type="id" name="$1"/>}g;
        s{<attr ([^>]*)}{my $a = $1; $a =~ s/\s*format="[^"]*"// if $a =~ /name="android:/; "<attr $a"}ge;
        s{<dimen name="([^"]*)">([^<]*%)</dimen>}{<item type="dimen" name="$1">$2</item>}g;
      ' {} +
      find "$d/res" -path '*/layout*/*.xml' -exec perl -pi -e 's{"\@id/}{"\@+id/}g' {} +
    fi
    touch "$d/.done"
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$2" || [ $? -eq 1 ]   # 1: empty jar (sdp-android)
  done
}

stamp() { [ -f "$1" ] && [ "$(cat "$1")" = "$2" ]; }

mkdir -p "$A" "$T/classes" "$T/test-classes/com/android/tools"
main=$(tr ':' '\n' < "$A/main.txt")
test=$(tr ':' '\n' < "$A/test.txt")

key=$(cat "$A/main.txt" "$A/test.txt" "$0" | sha1sum)
if ! stamp "$T/classes/.aar-stamp" "$key" || ! stamp "$T/test-classes/.aar-stamp" "$key"; then
  for f in $main; do unpack "$f" "$T/classes"; done
  for f in $test; do unpack "$f" "$T/test-classes"; done
  echo "$key" > "$T/classes/.aar-stamp"
  echo "$key" > "$T/test-classes/.aar-stamp"
fi

inputs=("$MANIFEST" "$RES"); [ -d "$ASSETS" ] && inputs+=("$ASSETS")
key=$({ cat "$A/main.txt" "$0"; find "${inputs[@]}" -type f -print0 | sort -z | xargs -0 sha1sum; } | sha1sum)
if ! stamp "$A/aapt.stamp" "$key" || [ ! -f "$T/resources.ap_" ]; then
  # An R class for each library package that library classes refer to; app code uses the app's R,
  # which holds every resource. Fewer R copies keep javac fast.
  libres=() pkgs=() bytes="$A/classes.bin"
  for f in $main; do unzip -p "$A/$(basename "$f" .aar)/classes.jar" 2>/dev/null; done > "$bytes" || true
  for f in $main; do
    d="$A/$(basename "$f" .aar)"
    p=$(perl -ne 'print $1 and exit if /package="([^"]+)"/' "$d/AndroidManifest.xml")
    grep -qaF "${p//.//}/R\$" "$bytes" && pkgs+=("$p")
    [ -d "$d/res" ] && libres+=(-S "$d/res")
  done
  rm -f "$bytes"
  extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
  rm -rf "$T/generated-sources/r" "$A/aapt.stamp" && mkdir -p "$T/generated-sources/r"
  echo "aapt: app res + ${#pkgs[@]} AAR packages"
  aapt package -f -m --auto-add-overlay -M "$MANIFEST" -S "$RES" "${libres[@]}" ${inputs[2]:+-A "$ASSETS"} \
    -I "$FW" -J "$T/generated-sources/r" --extra-packages "$extra" -F "$T/resources.ap_"
  echo "$key" > "$A/aapt.stamp"
fi

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/$MANIFEST
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ut.blendmyphotoeditor
EOF
