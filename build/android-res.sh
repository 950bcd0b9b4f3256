#!/usr/bin/env bash
# Android build steps that Maven has no plugin for: unpack the AARs onto the class path, patch their
# resources for Debian's aapt (v1), link all resources into target/resources.ap_, write the R classes
# and Robolectric's test_config.properties.
set -euo pipefail
pkg="$1"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar" "$T/generated-sources/r" "$T/r-txt"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/r-txt" \
         "$T/generated-test-resources/com/android/tools"

res_args=()
unpack() { # $1 = main|test, $2 = classes folder
    for aar in "$T/aar-files/$1"/*.aar; do
        [ -e "$aar" ] || continue
        name=$(basename "$aar" .aar)
        [ "$1" = test ] && [ -e "$T/aar-files/main/$name.aar" ] && continue
        dir="$T/aar/$name"
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            [ -e "$jar" ] && unzip -qo "$jar" -d "$2"
        done
        rm -f "$2"/META-INF/*.SF "$2"/META-INF/*.RSA "$2"/META-INF/*.DSA
        if [ "$1" = main ] && [ -d "$dir/res" ]; then
            # aapt v1 rejects three aapt2 constructs
            find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
                -e '/<attr[^>]* name="android:/ s/ format="[^"]*"//g' \
                -e 's/<id name="([^"]*)"\s*\/>/<item type="id" name="\1"\/>/g' {} +
            find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i 's/"@id\//"@+id\//g' {} +
            res_args+=(-S "$dir/res")
        fi
    done
}
unpack main "$T/classes"
unpack test "$T/test-classes"

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml \
    -S src/main/res "${res_args[@]}" "${assets[@]}" -I "$FRAMEWORK" \
    -J "$T/generated-sources/r" -F "$T/resources.ap_" --output-text-symbols "$T/r-txt" \
    --custom-package "$pkg" \
    --extra-packages com.zaldanex.allclass.lib_common:com.zaldanex.allclass.lib_thirdparty

# Each AAR's own R: its symbols (from its R.txt) with the values that aapt gave them.
for dir in "$T"/aar/*/; do
    [ -s "$dir/R.txt" ] || continue
    lib=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$lib" ] || continue
    out="$T/generated-sources/r/${lib//.//}"
    mkdir -p "$out"
    awk -v pkg="$lib" '
        FNR == NR { val[$2 " " $3] = $0; next }
        ($2 " " $3) in val { line = val[$2 " " $3]; split(line, f, " ")
            v = line; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v)
            if (f[1] == "int[]") v = "{" substr(v, 2, length(v) - 2) "}"
            types[f[2]] = types[f[2]] "    public static final " f[1] " " f[3] " = " v ";\n" }
        END { print "package " pkg ";\npublic final class R {"
              for (t in types) print "  public static final class " t " {\n" types[t] "  }"
              print "}" }' "$T/r-txt/R.txt" "$dir/R.txt" > "$out/R.java"
done

cat > "$T/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$pkg
PROPS
