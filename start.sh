#!/usr/bin/env bash
# Builds the Simulator Manager Console and starts it. As the maker's application manager did, it starts
# the program again while it exits with 99 (Log Off).
set -u
cd "$(dirname "$0")"
mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt || exit 1
mkdir -p data/exchange
while true; do
    java -cp "target/classes:$(cat target/classpath.txt)" com.symelin.common.applicationmanager.ApplicationManager "$@"
    status=$?
    [ "$status" -eq 99 ] || exit "$status"
done
