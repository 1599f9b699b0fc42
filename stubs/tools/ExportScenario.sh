#!/bin/bash
# Stand-in for the maker's ExportScenario tool (Scenario Builder, Export Selected): writes the given scenarios
# to FOLDER/scenarios/*.xml. Arguments: [--allow-overwrite] FOLDER SCENARIO_ID...
exec "$(dirname "${BASH_SOURCE[0]}")/java-tool.sh" ScenarioExport "$@"
