#!/usr/bin/env bash
# Back-end stand-in: stops the server that start.sh started (the pid in its state folder).
set -euo pipefail

here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
state="${BACKEND_STUB_DIR:-$(cd "$here/../.." && pwd)/target/backend-stub}"

if [[ ! -f "$state/server.pid" ]]; then
    echo "back-end stand-in: not running (no $state/server.pid)"
    exit 0
fi
pid="$(cat "$state/server.pid")"
if kill -0 "$pid" 2>/dev/null && grep -q 'server.js' "/proc/$pid/cmdline" 2>/dev/null; then
    kill "$pid"
    for _ in $(seq 1 50); do
        kill -0 "$pid" 2>/dev/null || break
        sleep 0.1
    done
    echo "back-end stand-in: stopped pid $pid"
else
    echo "back-end stand-in: pid $pid is not running"
fi
rm -f "$state/server.pid"
