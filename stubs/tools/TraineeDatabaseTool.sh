#!/bin/bash
# Stand-in for the maker's trainee database tool (Records, Driving Records). Argument: ARCHIVE_PATH+DATABASE_NAME
exec "$(dirname "${BASH_SOURCE[0]}")/record-tool.sh" TraineeDatabaseTool "$@"
