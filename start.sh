#!/usr/bin/env bash
# Start: builds, starts the stand-in server (stubs/server) on 127.0.0.1, and runs the app under
# Robolectric with the device runner, fed by a script of steps (default scripts/login.txt), then
# prints the runner's step lines. With --no-server the app runs against no server at all.
set -euo pipefail
server=1
if [ "${1:-}" = "--no-server" ]; then server=0; shift; fi
script=$(realpath "${1:-$(dirname "$0")/scripts/login.txt}")
cd "$(dirname "$0")"
mkdir -p target
mvn -B -q -DskipTests test-compile > target/build.log 2>&1 || { cat target/build.log; exit 1; }
if [ $server = 1 ]; then
  cp=target/test-classes:target/classes
  java -cp "$cp" standin.GameServer > target/server.log 2>&1 &
  pid=$!
  trap 'kill $pid 2>/dev/null' EXIT
  sleep 1
  kill -0 $pid 2>/dev/null || { cat target/server.log; echo "the stand-in server did not start" >&2; exit 1; }
fi
steps=$PWD/target/device-steps.txt
rm -f "$steps"
status=0
mvn -B -q surefire:test -Dtest=DeviceRunner -Dscript="$script" -Dsteps="$steps" -DtrimStackTrace=false > target/device.log 2>&1 || status=$?
cat "$steps" 2>/dev/null || true
if [ $status != 0 ] && ! grep -q '^\[exit\]' "$steps" 2>/dev/null; then
  echo "the device run failed: see target/device.log" >&2
  exit 1
fi
[ $server = 1 ] && echo "server console: target/server.log" || true
