#!/usr/bin/env bash
# Starts the outside-systems stand-in (stubs/OutsideSystems.java, HTTP proxy on 18080, HTTPS proxy on
# 18081) and the program, which reaches the stand-in as its HTTP proxy. Extra arguments go to the program (e.g. --server.port=9090).
set -e
cd "$(dirname "$0")"
[ -f target/device-management-1.0.0.jar ] || mvn -q -B package -DskipTests
java stubs/OutsideSystems.java 18080 18081 &
STAND_IN=$!
trap 'kill $STAND_IN' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=18080 -jar target/device-management-1.0.0.jar "$@"
