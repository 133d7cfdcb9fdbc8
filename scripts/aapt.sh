#!/usr/bin/env bash
# Unpacks every AAR that maven-dependency-plugin copied into target/aar: its classes go into
# target/classes, its res is handed to Debian's aapt together with the app's, which writes R for the
# app and every library package, and the resource file Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
base=$(pwd)
out=target/aar-unpacked
rm -rf "$out" target/generated-sources/r
mkdir -p "$out" target/classes target/generated-sources/r target/test-classes/com/android/tools
res_args=()
packages=()
for aar in target/aar/*.aar; do
	name=$(basename "$aar" .aar)
	dir="$out/$name"
	mkdir -p "$dir"
	unzip -q -o "$aar" -d "$dir"
	if [ -f "$dir/classes.jar" ]; then
		unzip -q -o "$dir/classes.jar" -d target/classes
	fi
	for jar in "$dir"/libs/*.jar; do
		[ -f "$jar" ] && unzip -q -o "$jar" -d target/classes
	done
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		res_args+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
	fi
done
rm -rf target/classes/META-INF
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
	"${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
	-J target/generated-sources/r --extra-packages "$extra" -F target/resources.ap_
cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$base/target/resources.ap_
android_custom_package=com.peldelia.chuachua
PROPS
