#!/usr/bin/env bash
# Builds every mod and starts the stand-in host with all of them: bash start.sh [--server] [--run DIR]
set -euo pipefail
cd "$(dirname "$0")"
export JAVA_HOME="${JAVA_HOME:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)}"
mvn -q -B -Dstyle.color=never -DskipTests package dependency:copy-dependencies \
    -DincludeScope=runtime -DexcludeGroupIds=fr.zalvilio.sanctuary26 -DoutputDirectory="$PWD/target/libs" >&2
classpath="stubs/target/classes$(printf ':%s' [0-9][0-9][0-9]_*/target/classes target/libs/*.jar)"
agent="-javaagent:stubs/target/stubs-1.0.0-agent.jar$(case " $* " in *" --server "*) echo =server;; esac)"
exec "$JAVA_HOME/bin/java" "$agent" -cp "$classpath" net.fabricmc.loader.impl.StandInHost "$@"
