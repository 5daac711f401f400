#!/bin/bash
# Run by the build (generate-sources): Maven puts no AAR on a class path, so this unpacks the AARs
# that copy-dependencies left in target/aar (main) and target/aar-test (test only), puts their
# classes.jar on the class paths, and links the app's res with theirs through Debian's aapt into R
# and the resource package that Robolectric loads.
set -e
cd "$(dirname "$0")/target"
libraries=()
for aar in aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d classes; fi
    if [ -d "$dir/res" ]; then
        # Debian's aapt does not know the <id name="..."/> shorthand
        sed -i 's/<id name=/<item type="id" name=/g' "$dir"/res/values*/*.xml
        libraries+=(-S "$dir/res")
    fi
done
for aar in aar-test/*.aar; do
    unzip -p "$aar" classes.jar > aar-test/classes.jar
    unzip -qo aar-test/classes.jar -d test-classes
done
mkdir -p generated-sources/r test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${libraries[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J generated-sources/r -F resources.ap_ \
    --extra-packages androidx.leanback:androidx.fragment:androidx.core:androidx.recyclerview:androidx.media:androidx.coordinatorlayout:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.savedstate
cat > test-classes/com/android/tools/test_config.properties <<END
android_merged_manifest=$(realpath ../src/main/AndroidManifest.xml)
android_resource_apk=$PWD/resources.ap_
android_custom_package=com.ralrenix.tunnel
END
