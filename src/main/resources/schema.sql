-- The schema of the program's databases on MariaDB (yunying, cdb, yunying_statistics, db_external, pay,
-- shoukuan): the tables that its jobs and its start-up read. db/setup.sh loads it.

-- managers: tokens of the services that call the program (TokenServiceImpl loads them at start)
CREATE TABLE IF NOT EXISTS yunying.sz_token (
  id INT AUTO_INCREMENT PRIMARY KEY,
  app_id VARCHAR(64) NOT NULL UNIQUE,
  secure_key VARCHAR(128),
  valid INT NOT NULL DEFAULT 1,
  access_reg VARCHAR(255),
  updated_at DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
);
