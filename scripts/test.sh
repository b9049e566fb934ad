#!/usr/bin/env bash
# Builds and tests the project against a throwaway PostgreSQL: starts a server from the machine's
# packages on a free local port, loads the schema, runs `mvn -B verify` pointed at it, and stops the
# server again, also when the build fails. Extra arguments go to Maven.
set -euo pipefail
cd "$(dirname "$0")/.."

PGBIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -n 1)
SCHEMA=001_telvizo/src/main/resources/db/schema.sql
PGDATA_DIR=$(mktemp -d /tmp/qcmetrics-pg.XXXXXX)
PORT=$(python3 -c 'import socket; s = socket.socket(); s.bind(("localhost", 0)); print(s.getsockname()[1])')

as_pg() {
	if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi
}
[ "$(id -u)" = 0 ] && chown postgres "$PGDATA_DIR"

stop() {
	as_pg "$PGBIN/pg_ctl" -D "$PGDATA_DIR/data" -m fast stop >/dev/null 2>&1 || true
	rm -rf "$PGDATA_DIR"
}
trap stop EXIT

as_pg "$PGBIN/initdb" -D "$PGDATA_DIR/data" -U postgres -A trust >/dev/null
as_pg "$PGBIN/pg_ctl" -D "$PGDATA_DIR/data" -l "$PGDATA_DIR/server.log" -w \
	-o "-p $PORT -k $PGDATA_DIR -c listen_addresses=localhost" start >/dev/null
# qcmetrics_migration stands for the database of an earlier installation that is migrated from.
for db in qcmetrics qcmetrics_migration; do
	psql -q -h localhost -p "$PORT" -U postgres -c "create database $db"
	psql -q -v ON_ERROR_STOP=1 -h localhost -p "$PORT" -U postgres -d $db -f "$SCHEMA"
done

mvn -B verify -DDATABASE_URL="jdbc:postgresql://localhost:$PORT/qcmetrics" \
	-DDATABASE_USER=postgres -DDATABASE_PASSWORD= "$@"
