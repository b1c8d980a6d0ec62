#!/usr/bin/env bash
# Installs (Debian packages) and starts on loopback every service the server and its tests need:
# MariaDB (with the database and user), Redis (with key-expiry events) and the mosquitto MQTT broker;
# also ffmpeg and gcc (for the Hikvision SDK stand-in, stubs/hcnetsdk).
set -euo pipefail
if ! command -v mysqld >/dev/null || ! command -v redis-server >/dev/null || ! command -v mosquitto >/dev/null || ! command -v ffmpeg >/dev/null || ! command -v gcc >/dev/null; then
    apt-get update -q
    DEBIAN_FRONTEND=noninteractive apt-get install -y -q --no-install-recommends \
        mariadb-server redis-server mosquitto mosquitto-clients ffmpeg gcc libc6-dev
fi
mariadb-admin ping >/dev/null 2>&1 || service mariadb start
for i in $(seq 30); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
mariadb <<'SQL'
CREATE DATABASE IF NOT EXISTS broadcast CHARACTER SET utf8mb4 COLLATE utf8mb4_general_ci;
CREATE USER IF NOT EXISTS 'broadcast'@'localhost' IDENTIFIED BY 'broadcast_pw';
CREATE USER IF NOT EXISTS 'broadcast'@'127.0.0.1' IDENTIFIED BY 'broadcast_pw';
GRANT ALL PRIVILEGES ON broadcast.* TO 'broadcast'@'localhost';
GRANT ALL PRIVILEGES ON broadcast.* TO 'broadcast'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 || redis-server --daemonize yes --bind 127.0.0.1 --port 6379 --save '' --logfile /tmp/redis.log
redis-cli -h 127.0.0.1 config set notify-keyspace-events Ex >/dev/null
pgrep -x mosquitto >/dev/null || mosquitto -d -p 1883
