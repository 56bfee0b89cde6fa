#!/usr/bin/env bash
# Unpacks the AARs into target/classes, then lets aapt make R and the resource APK from the app's
# and the AARs' res/ (Maven puts no AAR on a class path).
set -euo pipefail
t=target; rm -rf $t/x $t/r; mkdir -p $t/x $t/r $t/classes
res=(-S src/main/res); pkgs=com.qb.report
for aar in $t/aar/*.aar; do
  d=$t/x/$(basename "$aar" .aar); mkdir -p "$d"; unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $t/classes -x 'META-INF/*'; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  [ -f "$d/R.txt" ] && pkgs+=:$(grep -om1 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
done
# aapt v1 reads neither <id name=> nor attrs with android: names and a format (aapt2 wrote them)
sed -i -E 's/<id name=/<item type="id" name=/g; s/<attr (format="[^"]*" )?name="(android:[^"]*)"( format="[^"]*")?/<attr name="\2"/' $t/x/*/res/values*/*.xml 2>/dev/null || true
aapt package -f -m --auto-add-overlay --extra-packages "$pkgs" -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/r -F $t/res.apk
javac -nowarn -d $t/classes $(find $t/r -name R.java)
