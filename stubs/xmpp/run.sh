#!/usr/bin/env bash
# Starts (or stops) the chat server, Debian's prosody, on 127.0.0.1:5222 with its data in target/xmpp/.
# Usage: stubs/xmpp/run.sh [start|stop]   (seed file: $XMPP_SEED, default stubs/server/seed.json)
set -e
DIR="$(cd "$(dirname "$0")" && pwd)"
ROOT="$(cd "$DIR/../.." && pwd)"
DATA="$ROOT/target/xmpp"
CFG="$DATA/prosody.cfg.lua"
listening() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }

if [ "${1:-start}" = stop ]; then
	if [ -f "$DATA/prosody.pid" ]; then
		PID="$(cat "$DATA/prosody.pid")"
		kill "$PID" 2>/dev/null || true
		for _ in $(seq 50); do kill -0 "$PID" 2>/dev/null || break; sleep 0.1; done
		rm -f "$DATA/prosody.pid"
	fi
	exit 0
fi

if listening; then
	kill -0 "$(cat "$DATA/prosody.pid" 2>/dev/null)" 2>/dev/null || echo "run.sh: 5222 is served by another process, left as it is" >&2
	exit 0
fi
mkdir -p "$DATA/certs"
SEED="${XMPP_SEED:-$ROOT/stubs/server/seed.json}"
rm -f "$DATA/ready"
sed -e "s|@DATA@|$DATA|g" -e "s|@DIR@|$DIR|g" -e "s|@SEED@|$SEED|g" "$DIR/prosody.cfg.lua" > "$CFG"
nohup prosody --config "$CFG" -F < /dev/null >> "$DATA/prosody.log" 2>&1 &
PID=$!
echo $PID > "$DATA/prosody.pid"
# prosody rewrites the pid file as it starts (truncated for a moment): its pid is watched from here
for _ in $(seq 600); do
	[ -f "$DATA/ready" ] && listening && exit 0
	kill -0 $PID 2>/dev/null || break
	sleep 0.1
done
echo "prosody did not start, see $DATA/prosody.log" >&2
exit 1
