#!/bin/bash
# Stand-in for the maker's post-run analyser (Records, Driving Records, Post Run). Arguments: SESSION SIMULATOR ARCHIVE_PATH
exec "$(dirname "${BASH_SOURCE[0]}")/record-tool.sh" PostRunAnalyser "$@"
