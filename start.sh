#!/bin/sh
# Builds, starts the mall server stand-in on a local port (PORT, 8765 by default) and opens MainMidlet
# in MicroEmulator's window, which reaches the server through the JVM's proxy settings.
cd "$(dirname "$0")" || exit 1
mvn -q compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt || exit 1
CLASSES="target/classes:$(cat target/classpath.txt)"
PORT=${PORT:-8765}
java -cp "$CLASSES" MallServer "$PORT" &
SERVER=$!
trap 'kill $SERVER' EXIT
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$PORT" -cp "$CLASSES" org.microemu.app.Main --usesystemclassloader --propertiesjad MainMidlet.jad MainMidlet
