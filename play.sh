#!/usr/bin/env bash
# Starts Jewel under Robolectric and plays the lines read from standard input.
# Usage: bash play.sh [WIDTHxHEIGHT] < script.txt
set -e
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.outputFile=target/cp.txt -Dmdep.includeScope=test >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Drobolectric.logging=stderr \
  -cp "target/test-classes:target/classes:target/aar/monitor/classes.jar:$(cat target/cp.txt)" \
  com.bribenix.Play "$@"
