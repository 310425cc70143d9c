#!/bin/bash
# Installs MariaDB where it is missing, starts it, creates the program's databases and user, and loads
# the schema that ships with the main code (src/main/resources/schema.sql). Run as root; safe to run again.
set -e
cd "$(dirname "$0")/.."
if ! command -v mariadbd >/dev/null 2>&1 && ! command -v mysqld >/dev/null 2>&1; then
  apt-get update -qq
  DEBIAN_FRONTEND=noninteractive apt-get install -y -qq mariadb-server >/dev/null
fi
if ! mariadb-admin ping >/dev/null 2>&1; then
  mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
  [ -d /var/lib/mysql/mysql ] || mariadb-install-db --user=mysql >/dev/null
  (mariadbd-safe --user=mysql >/dev/null 2>&1 &)
  for i in $(seq 1 60); do mariadb-admin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mariadb <<SQL
CREATE DATABASE IF NOT EXISTS yunying DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS cdb DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS yunying_statistics DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS db_external DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS pay DEFAULT CHARACTER SET utf8mb4;
CREATE DATABASE IF NOT EXISTS shoukuan DEFAULT CHARACTER SET utf8mb4;
CREATE USER IF NOT EXISTS 'shizi'@'localhost' IDENTIFIED BY 'shizi';
CREATE USER IF NOT EXISTS 'shizi'@'127.0.0.1' IDENTIFIED BY 'shizi';
GRANT ALL PRIVILEGES ON *.* TO 'shizi'@'localhost';
GRANT ALL PRIVILEGES ON *.* TO 'shizi'@'127.0.0.1';
FLUSH PRIVILEGES;
SQL
mariadb < src/main/resources/schema.sql
echo "MariaDB ready"
