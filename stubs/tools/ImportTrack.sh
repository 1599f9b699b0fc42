#!/bin/bash
# Stand-in for the maker's ImportTrack tool (Track Management, Import): inserts the track network of the
# unzipped track into the database. Arguments: [-d] [-s SKINS.xml] TRACK.xml FOLDER user/password@jdbc-url 0
exec "$(dirname "${BASH_SOURCE[0]}")/java-tool.sh" ImportTrack "$@"
