#!/usr/bin/env bash
# Starts or stops the lending-service stand-in (stubs/service) on 127.0.0.1 ports 80 and 443,
# or on STUB_ADDR when that is set; stubs/out/hosts maps the host names to that address.
# The first start makes the HTTPS key (stubs/out/stub.jks, its SAN listing every host name in
# stubs/hosts) and the trust store the app's JVM uses (stubs/out/trust.jks).
# Usage: stubs/stub.sh start|stop
set -euo pipefail
cd "$(dirname "$0")/.."
out=stubs/out
addr=${STUB_ADDR:-127.0.0.1}
mkdir -p $out
case "${1:-}" in
start)
    if [ ! -f $out/trust.jks ]; then
        san=$(awk '{print "dns:" $2}' stubs/hosts | paste -sd,)
        keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname CN=lending-stub \
            -ext "SAN=$san" -keystore $out/stub.jks -storepass changeit -keypass changeit >/dev/null
        keytool -exportcert -alias stub -keystore $out/stub.jks -storepass changeit -file $out/stub.cer >/dev/null
        keytool -importcert -noprompt -alias stub -file $out/stub.cer -keystore $out/trust.jks -storepass changeit >/dev/null
    fi
    sed "s/^127\.0\.0\.1 /$addr /" stubs/hosts > $out/hosts
    rm -rf $out/classes && javac -nowarn -encoding UTF-8 -d $out/classes stubs/service/*.java
    : > $out/stub.log
    java -Djava.awt.headless=true -Dstub.addr=$addr -Dstub.log=$out/stub.log -cp $out/classes Stub > $out/stub.out 2>&1 &
    echo $! > $out/stub.pid
    for _ in $(seq 50); do
        grep -q READY $out/stub.log 2>/dev/null && exit 0
        kill -0 "$(cat $out/stub.pid)" 2>/dev/null || break
        sleep 0.2
    done
    cat $out/stub.out; exit 1 ;;
stop)
    [ -f $out/stub.pid ] && kill "$(cat $out/stub.pid)" 2>/dev/null; rm -f $out/stub.pid ;;
*)
    echo "usage: $0 start|stop"; exit 2 ;;
esac
