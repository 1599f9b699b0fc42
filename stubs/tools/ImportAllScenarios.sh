#!/bin/bash
# Stand-in for the maker's ImportAllScenarios tool (Scenario Builder, Import All): reads every
# FOLDER/scenarios/*.xml into the database. Arguments: FOLDER
exec "$(dirname "${BASH_SOURCE[0]}")/java-tool.sh" ScenarioImport --all "$@"
