#!/usr/bin/env bash
# Back-end stand-in: starts stubs/backend/server.js in the background and waits until it answers.
# Installs its npm packages (npm ci) when they are missing or older than package-lock.json, makes
# the certificate and the Java trust store when missing, and does nothing but report when the
# stand-in already runs.
#
# Environment: BACKEND_STUB_DIR (state folder: certificate, trust store, pid, log; default
# <repository>/target/backend-stub), BACKEND_STUB_PORT (default 443), BACKEND_STUB_HOST (default
# 127.0.0.1). Stop it with stubs/backend/stop.sh, or kill the pid it prints.
set -euo pipefail

here="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
repo="$(cd "$here/../.." && pwd)"
export BACKEND_STUB_DIR="${BACKEND_STUB_DIR:-$repo/target/backend-stub}"
port="${BACKEND_STUB_PORT:-443}"
state="$BACKEND_STUB_DIR"
mkdir -p "$state"

health() {
    curl -fsS --max-time 2 --cacert "$state/ca.pem" \
        --resolve "logbook-api.vendor.example:$port:127.0.0.1" \
        "https://logbook-api.vendor.example:$port/__stub/health" >/dev/null 2>&1
}

report() {
    echo "back-end stand-in: running, pid $1, https://127.0.0.1:$port (log $state/server.log)"
    echo "  stop:  $here/stop.sh   (or: kill $1)"
    echo "  JVM:   -Djdk.net.hosts.file=$here/hosts -Djavax.net.ssl.trustStore=$state/truststore.p12" \
         "-Djavax.net.ssl.trustStorePassword=changeit -Djavax.net.ssl.trustStoreType=PKCS12"
}

if [[ -f "$state/server.pid" ]]; then
    pid="$(cat "$state/server.pid")"
    if kill -0 "$pid" 2>/dev/null && grep -q 'server.js' "/proc/$pid/cmdline" 2>/dev/null; then
        if health; then
            report "$pid"
            exit 0
        fi
        # Running but not answering with this folder's certificate: start it afresh.
        kill "$pid" 2>/dev/null || true
        sleep 0.5
    fi
fi

if [[ ! -d "$here/node_modules/socket.io" || "$here/package-lock.json" -nt "$here/node_modules/.package-lock.json" ]]; then
    echo "back-end stand-in: installing npm packages"
    npm ci --prefix "$here" --no-audit --no-fund --loglevel=error
fi

node "$here/server.js" --prepare

nohup node "$here/server.js" >"$state/server.log" 2>&1 </dev/null &
pid=$!
echo "$pid" >"$state/server.pid"

for _ in $(seq 1 100); do
    if health; then
        report "$pid"
        exit 0
    fi
    if ! kill -0 "$pid" 2>/dev/null; then
        echo "back-end stand-in: it stopped while starting; its log:" >&2
        cat "$state/server.log" >&2
        exit 1
    fi
    sleep 0.2
done
echo "back-end stand-in: no answer after 20 s; its log:" >&2
cat "$state/server.log" >&2
kill "$pid" 2>/dev/null || true
exit 1
