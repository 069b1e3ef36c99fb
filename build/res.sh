#!/bin/bash
# Unpacks the AARs (classes onto the class path, res/ rewritten for Debian's aapt1, which reads no aapt2
# syntax) and runs aapt once: the R classes and the resource apk for Robolectric.
# AAPT_KEEP_GOING=1: report an aapt failure but let the build go on.
# $1 = build dir; it reads $1/aars-main.txt and $1/aars-test.txt (written by maven-dependency-plugin).
set -e
B=$1; A=$B/aar; FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$A" "$B/classes" "$B/test-classes"
# javac recompiles everything each time, as Kotlin does: its staleness check sees neither new R ids nor Kotlin changes
rm -rf "$B/maven-status"
unpack() { # $1 = aar file, $2 = classes dir
  local d=$A/$(basename "$1" .aar)
  [ -f "$d/.done" ] && return
  rm -rf "$d"; unzip -qo "$1" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  [ -d "$d/res" ] && find "$d/res" -name '*.xml' -print0 | D=$d/res xargs -0r perl -0777 -i -pe '
    BEGIN { for (glob "$ENV{D}/values*/*.xml") { open F, $_; local $/; $t = <F>; $m{$1} = $2 while $t =~ /<macro name="([^"]+)">\s*(.*?)\s*<\/macro>/gs } }
    s/<macro name="[^"]+">.*?<\/macro>\s*//gs; 1 while s/\@macro\/([\w.]+)/$m{$1}/g;
    if ($ARGV =~ m{/values[^/]*/[^/]*$}) {
      s/<id (name="[^"]*")\s*\/>/<item type="id" $1\/>/g;
      s/<attr format="[^"]*" (name="android:[^"]*")/<attr $1/g; s/<attr (name="android:[^"]*") format="[^"]*"/<attr $1/g;
      s/<dimen (name="[^"]*")>([^<]*%)<\/dimen>/<item type="dimen" $1>$2<\/item>/g;
    } else { s/="\@id\//="\@+id\//g }'
  touch "$d/.done"
}
main=$(tr ':' '\n' < "$B/aars-main.txt" | grep '\.aar$' || true)
for f in $main; do unpack "$f" "$B/classes"; done
for f in $(tr ':' '\n' < "$B/aars-test.txt" | grep '\.aar$'); do grep -qxF "$f" <<< "$main" || unpack "$f" "$B/test-classes"; done

# aapt again only when its inputs changed
out=$B/resources.ap_
if [ -f "$out" ] && [ -f "$B/classes/com/tuya/appsdk/sample/R.class" ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml build "$B/aars-main.txt" -newer "$out" 2>/dev/null | head -1)" ]; then exit 0; fi
[ -f "$B/android-ext.apk" ] || aapt package -f -x -M build/android-ext/AndroidManifest.xml -S build/android-ext/res -F "$B/android-ext.apk"
S=(-S src/main/res); P=com.gicisky.coolalbum:com.tuya.appsdk.sample.user:com.tuya.appsdk.sample.device.mgt; 
for f in $main; do
  d=$A/$(basename "$f" .aar); [ -d "$d/res" ] && S+=(-S "$d/res")
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  if [ -f "$d/classes.jar" ] && unzip -p "$d/classes.jar" | grep -aq "${p//.//}/R\\$"; then P+=:$p; fi
done
rm -rf "$B/r.tmp"; mkdir -p "$B/r.tmp"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${S[@]}" \
  $([ -d src/main/assets ] && echo -A src/main/assets) -I $FW -I "$B/android-ext.apk" \
  --custom-package com.tuya.appsdk.sample --extra-packages $P -J "$B/r.tmp" -F "$out.tmp" > "$B/aapt.log" 2>&1 || rc=$?
grep -vE '^ResourceType W|resource #01010647' "$B/aapt.log" >&2 || true  # lStar is known only to the second -I
if [ -n "$rc" ]; then echo "AAPT FAILED (exit $rc)" >&2; [ -n "$AAPT_KEEP_GOING" ] && exit 0; exit $rc; fi
# all R classes are compiled here, apart from the sources, so Kotlin and javac do not parse them on each build
javac -nowarn -encoding UTF-8 -d "$B/classes" $(find "$B/r.tmp" -name R.java)
rm -rf "$B/r"; mv "$B/r.tmp" "$B/r"; mv "$out.tmp" "$out"
