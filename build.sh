#!/usr/bin/env bash
# Installs what is missing (xvfb, xauth, GTK 3; Maven 3.9.16), builds and runs the tests under Xvfb.
set -euo pipefail
cd "$(dirname "$0")"
MAVEN_VERSION=3.9.16
TOOLS="${TOOLS:-$HOME/.cache/flux-debug-tools}"
if ! command -v xvfb-run >/dev/null || ! command -v xauth >/dev/null || ! ldconfig -p | grep -q 'libgtk-3\.so\.0'; then
  apt-get update
  GTK=libgtk-3-0; apt-cache show libgtk-3-0t64 >/dev/null 2>&1 && GTK=libgtk-3-0t64
  DEBIAN_FRONTEND=noninteractive apt-get install -y --no-install-recommends xvfb xauth "$GTK"
fi
MVN="$TOOLS/apache-maven-$MAVEN_VERSION/bin/mvn"
if [ ! -x "$MVN" ]; then
  mkdir -p "$TOOLS"
  (cd "$TOOLS" && mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy \
    -Dartifact=org.apache.maven:apache-maven:$MAVEN_VERSION:tar.gz:bin -DoutputDirectory="$TOOLS")
  tar -xzf "$TOOLS/apache-maven-$MAVEN_VERSION-bin.tar.gz" -C "$TOOLS"
fi
J17="/usr/lib/jvm/java-17-openjdk-$(dpkg --print-architecture)"
[ -z "${JAVA_HOME:-}" ] && [ -d "$J17" ] && export JAVA_HOME="$J17"
xvfb-run -a -s "-screen 0 1280x1024x24" "$MVN" -B clean verify "$@"
