#!/usr/bin/env bash
# Starts Callbook in MicroEmulator's window, with the stand-in servers of stubs/ on 127.0.0.1.
# Usage: ./run.sh [SMSC number] [extra MicroEmulator options, e.g. --rms memory]
# Under Xvfb when there is no display. Server addresses are the Lookup-Url / Registration-Url attributes of the JAD
# (pom.xml properties lookup.url / registration.url); the phone's SMSC is the wireless.messaging.sms.smsc property.
set -euo pipefail
cd "$(dirname "$0")"
SMSC="${1:-+447785016005}"; shift || true
[ -f target/callbook.jad ] || mvn -B -q package -DskipTests
[ -f target/emu.cp ] || mvn -B -q dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/emu.cp
java stubs/LookupServer.java 8765 stubs/directory.txt target/notices.txt & LOOKUP=$!
java stubs/RegistrationServer.java 8766 & REGISTRATION=$!
trap 'kill $LOOKUP $REGISTRATION 2>/dev/null' EXIT
for PORT in 8765 8766; do   # the program asks the stand-ins at once: start it once both listen
  TRIES=0
  until (: </dev/tcp/127.0.0.1/$PORT) 2>/dev/null; do
    TRIES=$((TRIES + 1)); [ $TRIES -le 150 ] || { echo "run.sh: nothing listens on 127.0.0.1:$PORT after 30 s" >&2; exit 1; }
    sleep 0.2
  done
done
EMU=(java -Dwireless.messaging.sms.smsc="$SMSC" -Dpim.contacts=stubs/contacts.txt
     -cp "$(cat target/emu.cp):target/callbook-pim-stub.jar" org.microemu.app.Main "$@"
     --appclasspath target/callbook.jar unnamed.StartScreen --propertiesjad target/callbook.jad)
if [ -z "${DISPLAY:-}" ]; then xvfb-run -a -s "-screen 0 800x600x24" "${EMU[@]}"; else "${EMU[@]}"; fi
