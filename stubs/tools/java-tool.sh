#!/bin/bash
# Stand-in for the maker's separate tools: runs a Java main of com.symelin.tools from the project's compiled
# classes (target/classes, or $SIMULATORMANAGER_CLASSES) with H2 from the local Maven repository (or $H2_JAR).
# Relative H2 database paths resolve against the project folder; $SIMULATORMANAGER_SETTINGS names another
# settings file (as -Dsimulatormanager.settings does for the program).
# usage: java-tool.sh CLASS ARGUMENT...
here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
project="$(cd "$here/../.." && pwd)"
classes="${SIMULATORMANAGER_CLASSES:-$project/target/classes}"
h2="${H2_JAR:-${M2_REPO:-$HOME/.m2/repository}/com/h2database/h2/2.3.232/h2-2.3.232.jar}"
options=("-Dsimulatormanager.home=$project")
if [ -n "$SIMULATORMANAGER_SETTINGS" ]; then
    options+=("-Dsimulatormanager.settings=$SIMULATORMANAGER_SETTINGS")
fi
exec java "${options[@]}" -cp "$classes:$h2" "com.symelin.tools.$1" "${@:2}"
