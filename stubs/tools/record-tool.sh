#!/bin/bash
# Stand-in for the maker's Records tools (reporting tool, post-run analyser, trainee database tool), which are
# programs of their own: writes what it was given to standard output and to target/tool-logs/NAME.log.
# usage: record-tool.sh NAME ARGUMENT...
here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
logs="$here/../../target/tool-logs"
mkdir -p "$logs"
name="$1"
shift
if [ "$name" = TraineeDatabaseTool ]; then
    report="$(date '+%F %T') $name: trainee database ${1:-(none)}"
else
    report="$(date '+%F %T') $name: session ${1:-(none)}, simulator ${2:-(none)}, archive path ${3:-(none)}"
fi
echo "$report"
echo "$report" >> "$logs/$name.log"
exit 0
