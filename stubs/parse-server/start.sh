#!/usr/bin/env bash
# Starts the app's local Parse backend: PostgreSQL (Debian's package), then parse-server on
# localhost:1337, and waits until it answers. Installs what a new machine lacks.
set -euo pipefail
cd "$(dirname "$0")"
health=http://localhost:1337/parse/health

if ! command -v pg_ctlcluster >/dev/null; then
  apt-get update -q && apt-get install -y -q postgresql
fi
[ -d node_modules/parse-server ] || npm ci --no-audit --no-fund
curl -sf "$health" >/dev/null && exit 0

version=$(ls /usr/lib/postgresql | sort -n | tail -n 1)
pg_lsclusters -h | grep -q "^$version *main " || pg_createcluster "$version" main
pg_ctlcluster "$version" main status >/dev/null || pg_ctlcluster "$version" main start
if [ -z "$(su postgres -c "psql -tAc \"select 1 from pg_roles where rolname = 'parse'\"")" ]; then
  su postgres -c "psql -qc \"create role parse login password 'parse'\""
  su postgres -c "createdb -O parse parse"
fi

nohup node index.js > parse-server.log 2>&1 &
for _ in $(seq 60); do
  curl -sf "$health" >/dev/null && exit 0
  sleep 1
done
cat parse-server.log
exit 1
