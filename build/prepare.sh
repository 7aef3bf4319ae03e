#!/usr/bin/env bash
# Unpacks the AndroidX AARs that Maven copied, compiles the app's resources with aapt into R and
# target/resources.ap_, and makes the stand-in server's certificate and the hosts file that points
# the app's server names at this machine.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/classes $t/test-classes $t/generated-sources/r $t/aar
res=() pkgs=()
for scope in compile test; do
  dest=$t/classes; [ $scope = test ] && dest=$t/test-classes
  for aar in $t/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    d=$t/aar/$(basename "$aar" .aar)
    [ -d "$d" ] || unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$jar" ] && unzip -qo "$jar" -d $dest; done
    if [ $scope = compile ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
  -J $t/generated-sources/r -F $t/resources.ap_

hosts="app-host.example lottery-server.example numbers.example"
echo "127.0.0.1 localhost $hosts" > $t/hosts
if [ ! -f $t/trust.p12 ]; then
  san=$(printf 'dns:%s,' $hosts localhost)
  keytool -genkeypair -keystore $t/server.p12 -storetype PKCS12 -storepass changeit -alias stub \
    -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -ext "SAN=${san%,}" >/dev/null 2>&1
  keytool -exportcert -keystore $t/server.p12 -storepass changeit -alias stub -file $t/stub.cer >/dev/null 2>&1
  keytool -importcert -noprompt -keystore $t/trust.p12 -storetype PKCS12 -storepass changeit \
    -alias stub -file $t/stub.cer >/dev/null 2>&1
fi
