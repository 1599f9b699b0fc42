#!/bin/bash
# Stand-in for the maker's reporting tool (Records, Driving Records, Report). Arguments: SESSION SIMULATOR ARCHIVE_PATH
exec "$(dirname "${BASH_SOURCE[0]}")/record-tool.sh" ReportingTool "$@"
