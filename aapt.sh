#!/bin/bash
# Unpacks the AARs and runs aapt: R for the app and every AAR package, resources.ap_ for Robolectric.
set -e
fw=$1; t=target
mkdir -p $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
S=''; P=''
for f in $t/aar/*.aar; do
	d=${f%.aar}; rm -rf $d; mkdir $d; unzip -qo $f -d $d
	if [ -f $d/classes.jar ]; then
		case $d in *test.monitor*) unzip -qo $d/classes.jar -d $t/test-classes;; *) unzip -qo $d/classes.jar -d $t/classes;; esac
	fi
	[ -d $d/res ] && S="$S -S $d/res"
	P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S -I $fw \
	-J $t/generated-sources/r --extra-packages ${P#:} -F $t/resources.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' $PWD/$t/resources.ap_ $PWD/src/main/AndroidManifest.xml \
	> $t/test-classes/com/android/tools/test_config.properties
