#!/bin/bash
# Stand-in for the maker's ImportScenarios tool (Scenario Builder, Import Selected): reads the given scenario
# files into the database. Arguments: FOLDER FILE...
exec "$(dirname "${BASH_SOURCE[0]}")/java-tool.sh" ScenarioImport "$@"
