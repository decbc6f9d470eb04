#!/usr/bin/env bash
# Does for Maven what the Android build would: unpacks the AARs (classes onto the class path,
# resources with the rewrites Debian's aapt v1 needs), makes R.java and the resources apk that
# Robolectric reads with aapt, and copies the sources less those listed in build/excluded-sources.txt
# (the files that don't compile yet).
set -euo pipefail
cd "$(dirname "$0")/.."
port=$1 t=${2:-$PWD/target} excluded=${3:-build/excluded-sources.txt}
fw=/usr/share/android-framework-res/framework-res.apk
rm -rf $t/aar $t/classes $t/generated-sources/r
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res=() pkgs=(app)
for a in $t/aars/*.aar; do
  d=$t/aar/$(basename "$a" .aar)
  unzip -q -o "$a" -d "$d"
  case $d in */monitor-*|*/espresso-idling-resource-*) out=$t/test-classes ;; *) out=$t/classes ;; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d $out; fi
  done
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] || continue
  find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[1-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
  find "$d/res" -path '*/values*' -name '*.xml' -exec perl -0pi -e '
    s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
    s/<attr (format="[^"]*"\s+)?name="(android:[^"]*)"(\s+format="[^"]*")?/<attr name="$2"/g;
    while (s/<dimen name="([^"]*)">([^<]*%)<\/dimen>/<item name="$1" type="fraction">$2<\/item>/) { $f{$1} = 1 }
    for my $k (keys %f) { s/\@dimen\/$k\b/\@fraction\/$k/g }' {} +
  find "$d/res" -name '*.xml' ! -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
  res+=(-S "$d/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
sed "s/\${site.port}/$port/g" src/main/AndroidManifest.xml > $t/AndroidManifest.xml
aapt package -f -m --auto-add-overlay --no-version-vectors -M $t/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I $fw --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $t/generated-sources/r -F $t/resources.apk
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$t/AndroidManifest.xml
android_resource_apk=$t/resources.apk
android_custom_package=edu.kean.keanmobile
PROPS
for root in src/main/java stubs/java; do
  out=$t/generated-sources/${root%%/*}
  rm -rf $out && mkdir -p $out
  find $root -type f | grep -vxFf $excluded | sed "s#^$root/##" |
    (cd $root && xargs -r -d "\n" cp --parents -t "$out")
done
