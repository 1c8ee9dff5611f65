#!/usr/bin/env bash
# Stand-in set-up for a local MPD, not part of the app: runs Debian's real mpd on 127.0.0.1:6600
# with a null audio output and a small tagged library made with sox, all under target/mpd.
# Usage: stubs/mpd.sh start | stop
set -eu
dir="$(cd "$(dirname "$0")/.." && pwd)/target/mpd"
if [ "${1:-}" = stop ]; then
  [ -f "$dir/pid" ] && kill "$(cat "$dir/pid")" 2>/dev/null || true
  exit 0
fi
mkdir -p "$dir/music"
track() { # artist album title file
  sox -n -r 8000 -c 1 --comment "ARTIST=$1" --add-comment "ALBUM=$2" --add-comment "TITLE=$3" \
    "$dir/music/$4.flac" synth 60 sine 440
}
track "Alpha Band" "First Light" One 1
track "Alpha Band" "First Light" Two 2
track "Beta Singer" "Second Wind" Three 3
cat > "$dir/mpd.conf" <<CONF
music_directory "$dir/music"
db_file "$dir/db"
pid_file "$dir/pid"
log_file "$dir/log"
bind_to_address "127.0.0.1"
port "6600"
zeroconf_enabled "no"
audio_output {
  type "null"
  name "null"
}
CONF
mpd "$dir/mpd.conf"
for i in $(seq 1 30); do
  if printf 'stats\nclose\n' | timeout 2 bash -c 'exec 3<>/dev/tcp/127.0.0.1/6600; cat >&3; cat <&3' 2>/dev/null \
      | grep -q '^songs: [3-9]'; then exit 0; fi
  sleep 1
done
echo "mpd did not come up; see $dir/log" >&2
exit 1
