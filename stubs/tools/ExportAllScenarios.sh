#!/bin/bash
# Stand-in for the maker's ExportAllScenarios tool (Scenario Builder, Export All): writes every scenario
# to FOLDER/scenarios/*.xml. Arguments: [--allow-overwrite] FOLDER
exec "$(dirname "${BASH_SOURCE[0]}")/java-tool.sh" ScenarioExport --all "$@"
