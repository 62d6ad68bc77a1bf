#!/usr/bin/env bash
# Unpacks each AAR that Maven copied to target/aar (classes into target/classes), then makes R for
# the app and for every AAR with resources, and the resource package that Robolectric loads.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"
res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/*.aar; do
	dir=${aar%.aar}
	rm -rf "$dir" && mkdir -p "$dir"
	unzip -q -o "$aar" -d "$dir"
	[ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/classes"
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		res+=(-S "$dir/res")
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
	-I /usr/share/android-framework-res/framework-res.apk \
	-M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
	${extra:+--extra-packages "$extra"} \
	-J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.branotec.ultra.musicvdo.master
PROPS
