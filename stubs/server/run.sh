#!/usr/bin/env bash
# Stand-in for the school platform server: starts it in the background unless something listens on its port already.
# Usage: stubs/server/run.sh [stop]. Platform on 127.0.0.1:${PLATFORM_PORT:-8087}, ofmessage plugin on 127.0.0.1:9090,
# chat history from target/xmpp/prosody.sqlite; log target/server.log, process id target/server.pid.
set -e
cd "$(dirname "$0")/../.."
port=${PLATFORM_PORT:-8087}
listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
if [ "$1" = stop ]; then
  if [ -f target/server.pid ] && kill "$(cat target/server.pid)" 2>/dev/null; then
    for _ in $(seq 1 50); do kill -0 "$(cat target/server.pid)" 2>/dev/null || break; sleep 0.1; done
    echo stopped
  fi
  rm -f target/server.pid
  exit 0
fi
if listening "$port"; then echo "platform stand-in: something listens on $port already"; exit 0; fi
[ -f target/classpath.txt ] && [ -f target/classes/stubserver/PlatformServer.class ] || mvn -B -q compile
nohup java -cp "target/classes:$(cat target/classpath.txt)" stubserver.PlatformServer --port "$port" --chat-port 9090 \
  --seed stubs/server/seed.json --archive target/xmpp/prosody.sqlite >> target/server.log 2>&1 &
echo $! > target/server.pid
for _ in $(seq 1 150); do
  if listening "$port" && listening 9090; then echo "platform stand-in listens on 127.0.0.1:$port (chat plugin on 9090)"; exit 0; fi
  sleep 0.2
done
echo "platform stand-in did not start; see target/server.log" >&2
exit 1
