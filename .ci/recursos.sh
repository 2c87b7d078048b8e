#!/usr/bin/env bash
# Desempaqueta los AAR (clases y recursos), genera R con aapt y escribe la
# configuración que Robolectric lee para encontrar los recursos de la app.
set -euo pipefail
FRAMEWORK="$1"
RAIZ="$(cd "$(dirname "$0")/.." && pwd)"
T="$RAIZ/target"
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
RES=()
for aar in "$T"/aar/*.aar; do
	n="$(basename "$aar" .aar)"
	d="$T/aar-x/$n"
	if [ ! -d "$d" ]; then
		mkdir -p "$d"
		unzip -qo "$aar" -d "$d"
		[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
	fi
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then RES+=(-S "$d/res"); fi
done
aapt package -f -m --auto-add-overlay \
	-M "$RAIZ/src/main/AndroidManifest.xml" -S "$RAIZ/src/main/res" "${RES[@]}" \
	-I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/ot-plus.ap_" \
	--extra-packages com.example.famaappnegocio2:android.support.v7.appcompat:android.support.compat
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROP
android_merged_manifest=$RAIZ/src/main/AndroidManifest.xml
android_resource_apk=$T/ot-plus.ap_
android_custom_package=com.telteza
PROP
