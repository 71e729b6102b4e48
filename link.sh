# Links the AARs' resources with the app's and Capacitor's by Debian's aapt, and puts the AARs' classes on the class path.
set -e
[ -d node_modules ] || npm ci --silent
cd target && rm -rf gen res && mkdir -p gen res classes
for a in aar/*.aar; do
  d=res/$(basename $a .aar); unzip -qo $a -d $d; unzip -qo $d/classes.jar -d classes
  [ -f $d/res/values/values.xml ] && sed -i 's/<id name="\([^"]*\)"\/>/<item type="id" name="\1"\/>/;/android:lStar/d' $d/res/values/values.xml
  [ -d $d/res ] && libs="$libs -S target/$d/res"
  pkgs=$pkgs:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
done
cd .. && aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -S node_modules/@capacitor/android/capacitor/src/main/res $libs \
  -I /usr/share/android-framework-res/framework-res.apk -F target/app.apk -J target/gen --custom-package ru.norriren.app.linked --extra-packages com.getcapacitor.android$pkgs
