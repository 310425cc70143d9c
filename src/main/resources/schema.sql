-- The schema of the program's databases on MariaDB (yunying, cdb, yunying_statistics, db_external, pay,
-- shoukuan): the tables that its jobs and its start-up read. db/setup.sh loads it.

-- Tokens of the services that call the program (TokenServiceImpl loads them at start)
CREATE TABLE IF NOT EXISTS yunying.sz_token (
  id INT AUTO_INCREMENT PRIMARY KEY,
  app_id VARCHAR(64) NOT NULL UNIQUE,
  secure_key VARCHAR(128),
  valid INT NOT NULL DEFAULT 1,
  access_reg VARCHAR(255),
  updated_at DATETIME NOT NULL DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
);

-- ===== regions, users, mail boxes and transfers =====
CREATE TABLE IF NOT EXISTS yunying.sz_role_region (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  mid INT,
  type INT,
  area_id BIGINT,
  valid INT NOT NULL DEFAULT 1,
  KEY idx_mid (mid),
  KEY idx_area_id (area_id)
);
CREATE TABLE IF NOT EXISTS cdb.user (
  id BIGINT NOT NULL PRIMARY KEY,
  number BIGINT,
  name VARCHAR(128),
  mobile VARCHAR(32),
  email VARCHAR(128),
  KEY idx_mobile (mobile)
);
CREATE TABLE IF NOT EXISTS yunying.sz_mail_box (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  to_accounts VARCHAR(1024),
  cc_accounts VARCHAR(1024),
  subject VARCHAR(512),
  content TEXT,
  send_complete INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying.sz_transfer (
  id BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
  created_time DATETIME,
  modified_time DATETIME,
  src_mid BIGINT,
  to_mid BIGINT,
  `range` INT,
  status INT,
  operator BIGINT,
  resource_type VARCHAR(255)
);

-- ===== managers =====
-- Tables of the managers: read by ManagerDaoImpl, AccountOpRecordDaoImpl, SzConfDaoImpl,
-- MailBoxDaoImpl, AreaDaoImpl/AreaUtils, UserRoleDaoImpl, and cdb.user_manager_map for /manager/allot.
CREATE TABLE IF NOT EXISTS yunying.sz_role_ext (
  mid INT PRIMARY KEY,
  type INT,
  system_type INT,
  area_offset INT,
  area_id BIGINT,
  valid INT NOT NULL DEFAULT 1,
  mobile VARCHAR(32),
  login_password VARCHAR(255),
  idnumber VARCHAR(32),
  name VARCHAR(64),
  productline_id INT,
  business_units INT
);
CREATE TABLE IF NOT EXISTS yunying.sz_role_history (
  id INT AUTO_INCREMENT PRIMARY KEY,
  account_id INT,
  mid INT,
  type INT,
  m1_id INT,
  m2_id INT,
  m3_id INT,
  m4_id INT,
  m5_id INT,
  snapshot_time DATETIME,
  updated_at DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP
);
CREATE TABLE IF NOT EXISTS yunying.sz_account_op_record (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  mid INT,
  from_account_id INT,
  to_account_id INT,
  op_time DATETIME,
  op_mid INT,
  op_type INT,
  detail VARCHAR(1024)
);
CREATE TABLE IF NOT EXISTS yunying.sz_conf (
  mid INT NOT NULL,
  name VARCHAR(128) NOT NULL,
  value VARCHAR(1024),
  PRIMARY KEY (mid, name)
);
CREATE TABLE IF NOT EXISTS cdb.area (
  id BIGINT PRIMARY KEY,
  name VARCHAR(64),
  bname VARCHAR(64),
  level INT
);
CREATE TABLE IF NOT EXISTS cdb.user_role (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id BIGINT,
  role INT,
  iid BIGINT
);
CREATE TABLE IF NOT EXISTS cdb.user_manager_map (
  id INT AUTO_INCREMENT PRIMARY KEY,
  source INT,
  mid INT,
  uid BIGINT NOT NULL,
  progress VARCHAR(255),
  comment VARCHAR(1024),
  first_efficient_time DATETIME,
  active INT,
  is_new_trans INT NOT NULL DEFAULT 0,
  efficient_city_id BIGINT,
  efficient_m0_id INT,
  efficient_m0id_1 INT,
  efficient_m0id_2 INT,
  efficient_m0id_3 INT,
  efficient_m0id_4 INT,
  efficient_m0id_5 INT,
  efficient_m1_id INT,
  efficient_m1id_1 INT,
  efficient_m1id_2 INT,
  efficient_m1id_3 INT,
  efficient_m1id_4 INT,
  efficient_m1id_5 INT,
  efficient_m2_id INT,
  efficient_operating INT,
  efficient_org_id BIGINT,
  first_efficient_date DATETIME,
  efficient_source INT,
  clue_id BIGINT,
  deserted INT NOT NULL DEFAULT 0,
  regist_m0_id INT,
  regist_m1_id INT,
  regist_m2_id INT,
  regist_date DATE,
  regist_time DATETIME,
  KEY idx_uid (uid),
  KEY idx_mid (mid)
);

-- ===== teachers =====
CREATE TABLE IF NOT EXISTS cdb.teacher (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id BIGINT NOT NULL,
  realname VARCHAR(64),
  organization_id BIGINT,
  area_id BIGINT,
  category INT,
  integrity INT,
  verify_status INT,
  created_at DATETIME
);
CREATE TABLE IF NOT EXISTS cdb.teacher_modified (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id BIGINT NOT NULL,
  realname VARCHAR(64),
  organization_id BIGINT,
  area_id BIGINT,
  category INT,
  integrity INT,
  verify_status INT,
  avatar BIGINT,
  location_addr VARCHAR(255),
  offline_poi VARCHAR(255),
  sex INT,
  created_at DATETIME
);
CREATE TABLE IF NOT EXISTS cdb.sz_teacher_management_view (
  user_id BIGINT PRIMARY KEY,
  number BIGINT,
  idnumber VARCHAR(32),
  mobile VARCHAR(32),
  efficient_status INT,
  unefficient_reason VARCHAR(255),
  profile_refuse_reason VARCHAR(255),
  identity_verify_status INT,
  identity_refuse_reason VARCHAR(255),
  teacher_verify_status INT,
  teacher_refuse_reason VARCHAR(255),
  education_verify_status INT,
  education_refuse_reason VARCHAR(255),
  professional_verify_status INT,
  professional_refuse_reason VARCHAR(255),
  first_app_login_time DATETIME,
  device_id VARCHAR(128),
  is_bind_device INT,
  bind_device_time DATETIME
);
CREATE TABLE IF NOT EXISTS cdb.teacher_attr (
  user_id BIGINT PRIMARY KEY,
  activeper7days INT,
  activeper30days INT,
  lastlogintime DATETIME
);
CREATE TABLE IF NOT EXISTS cdb.user_login_log (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id BIGINT,
  login_time DATETIME,
  user_role INT,
  stat_client INT,
  stat_device VARCHAR(128)
);
CREATE TABLE IF NOT EXISTS cdb.student (
  id INT AUTO_INCREMENT PRIMARY KEY,
  user_id BIGINT NOT NULL,
  realname VARCHAR(64),
  area_id BIGINT,
  created_at DATETIME
);
CREATE TABLE IF NOT EXISTS cdb.user_invite_code (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  mid INT,
  code VARCHAR(32),
  type INT,
  quota INT,
  used INT,
  valid INT,
  memo VARCHAR(255),
  create_time DATETIME
);
CREATE TABLE IF NOT EXISTS cdb.vip (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id BIGINT,
  type INT,
  status INT,
  record_id BIGINT
);
CREATE TABLE IF NOT EXISTS cdb.vip_record (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id BIGINT,
  pay_time DATETIME,
  status INT,
  pay_money DOUBLE,
  vip_days INT,
  category INT,
  invite_code VARCHAR(32),
  vip_type INT
);
CREATE TABLE IF NOT EXISTS yunying.vip_record_ext (
  record_id BIGINT PRIMARY KEY,
  inviter_name VARCHAR(64),
  inviter_city_name VARCHAR(64),
  inviter_city_id BIGINT
);
CREATE TABLE IF NOT EXISTS cdb.subject (
  id BIGINT PRIMARY KEY,
  name VARCHAR(64),
  remark_name VARCHAR(64),
  parent_id BIGINT,
  level INT,
  display_order INT,
  hidden INT,
  subnodes VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS yunying.sz_subject_info (
  subject_id BIGINT PRIMARY KEY,
  remark_name VARCHAR(64),
  level INT,
  subject1_id BIGINT,
  subject2_id BIGINT,
  subject3_id BIGINT
);
CREATE TABLE IF NOT EXISTS yunying.g_tag (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  tag VARCHAR(64),
  app_id INT,
  op_id INT,
  op_name VARCHAR(64),
  group_id INT,
  create_time DATETIME
);
CREATE TABLE IF NOT EXISTS yunying.sz_sku_tag_map (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  course_type INT,
  course_id BIGINT,
  course_number BIGINT,
  tag_id BIGINT,
  op_id INT,
  create_time DATETIME
);
CREATE TABLE IF NOT EXISTS yunying.ty_log_event (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  userid BIGINT,
  memo VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS cdb.teacher_cert (
  id BIGINT PRIMARY KEY,
  tid BIGINT
);
CREATE TABLE IF NOT EXISTS cdb.teacher_verify (
  id BIGINT PRIMARY KEY,
  tid BIGINT,
  secondary_type INT,
  result INT,
  verify_status INT
);
CREATE TABLE IF NOT EXISTS cdb.sz_teacher_performance_day (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id BIGINT,
  start_time DATETIME,
  end_time DATETIME,
  order_count INT,
  order_income DOUBLE,
  finish_class_hour INT,
  income DOUBLE,
  m0_id INT,
  m1_id INT,
  m2_id INT
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_teacher_statistics_day (
  user_id BIGINT, start_time DATETIME, order_count INT, paid_order_money DOUBLE, cancel_order_money DOUBLE,
  finish_class_hour INT, income DOUBLE, pv INT, uv INT, PRIMARY KEY (user_id, start_time)
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_teacher_statistics_week (
  user_id BIGINT, start_time DATETIME, order_count INT, paid_order_money DOUBLE, cancel_order_money DOUBLE,
  finish_class_hour INT, income DOUBLE, pv INT, uv INT, PRIMARY KEY (user_id, start_time)
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_teacher_statistics_month (
  user_id BIGINT, start_time DATETIME, order_count INT, paid_order_money DOUBLE, cancel_order_money DOUBLE,
  finish_class_hour INT, income DOUBLE, pv INT, uv INT, PRIMARY KEY (user_id, start_time)
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_teacher_statistics_quarter (
  user_id BIGINT, start_time DATETIME, order_count INT, paid_order_money DOUBLE, cancel_order_money DOUBLE,
  finish_class_hour INT, income DOUBLE, pv INT, uv INT, PRIMARY KEY (user_id, start_time)
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_teacher_statistics_year (
  user_id BIGINT, start_time DATETIME, order_count INT, paid_order_money DOUBLE, cancel_order_money DOUBLE,
  finish_class_hour INT, income DOUBLE, pv INT, uv INT, PRIMARY KEY (user_id, start_time)
);
-- The account service's own table that TeacherManagerServiceImpl.deleteResignedManagers reads
-- (AccountDaoImpl: accounts resigned, status 1, in a window of updatetime).
CREATE DATABASE IF NOT EXISTS cas DEFAULT CHARACTER SET utf8mb4;
CREATE TABLE IF NOT EXISTS cas.account (
  id INT PRIMARY KEY,
  status INT,
  updatetime DATETIME
);

-- ===== orgs and courses =====
-- The organisation tables that their DAOs and entities read and write, in their
-- plainest form (columns from the SQL and mappings that use them).
CREATE TABLE IF NOT EXISTS yunying.org_account (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  number INT,
  mobile VARCHAR(32),
  email VARCHAR(128),
  createtime DATETIME
);
CREATE TABLE IF NOT EXISTS yunying.org_info (
  id INT AUTO_INCREMENT PRIMARY KEY,
  org_id BIGINT NOT NULL,
  name VARCHAR(128),
  shortname VARCHAR(128),
  area_id BIGINT,
  org_type INT,
  contacts VARCHAR(64),
  createtime DATETIME,
  updatetime DATETIME,
  auditstatus INT,
  sign_status INT,
  first_efficient_time DATETIME,
  id_card_type INT,
  id_card VARCHAR(64),
  id_card_storage_id BIGINT,
  biz_license VARCHAR(64),
  biz_license_storage_id BIGINT,
  sch_license_type INT,
  sch_license VARCHAR(64),
  sch_license_storage_id BIGINT
);
CREATE TABLE IF NOT EXISTS yunying.org_sz_role (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  org_id BIGINT NOT NULL,
  role_id INT,
  source_id INT,
  clue_id BIGINT,
  create_time DATETIME,
  deserted INT NOT NULL DEFAULT 0,
  comment VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS yunying.org_photo (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  org_id BIGINT,
  category INT,
  storage_id BIGINT,
  isDel INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying.org_storage (
  id INT AUTO_INCREMENT PRIMARY KEY
);
CREATE TABLE IF NOT EXISTS yunying.org_teaching_area (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  org_id BIGINT,
  pid VARCHAR(32),
  pname VARCHAR(64),
  cid VARCHAR(32),
  cname VARCHAR(64),
  ids VARCHAR(255),
  names VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS yunying.org_teachers (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  org_id BIGINT,
  user_id BIGINT,
  org_manager_id INT,
  status INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying.org_vip (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  org_number BIGINT,
  pay_price DOUBLE,
  vip_level INT,
  total_day INT,
  create_time DATETIME,
  purchase_id BIGINT
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_org_basic_statistics (
  org_id BIGINT PRIMARY KEY,
  view_count INT, teacher_count INT, efficient_teacher_count INT, student_count INT,
  comment_count INT, praise_count INT, expected_class_money DOUBLE
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_org_statistics_day (
  org_id BIGINT, start_time DATETIME, order_count INT, paid_order_money DOUBLE, cancel_order_money DOUBLE,
  paid_class_money DOUBLE, non_special_order_count INT, pv INT, uv INT, PRIMARY KEY (org_id, start_time)
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_org_statistics_week (
  org_id BIGINT, start_time DATETIME, order_count INT, paid_order_money DOUBLE, cancel_order_money DOUBLE,
  paid_class_money DOUBLE, non_special_order_count INT, pv INT, uv INT, PRIMARY KEY (org_id, start_time)
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_org_statistics_month (
  org_id BIGINT, start_time DATETIME, order_count INT, paid_order_money DOUBLE, cancel_order_money DOUBLE,
  paid_class_money DOUBLE, non_special_order_count INT, pv INT, uv INT, PRIMARY KEY (org_id, start_time)
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_org_statistics_quarter (
  org_id BIGINT, start_time DATETIME, order_count INT, paid_order_money DOUBLE, cancel_order_money DOUBLE,
  paid_class_money DOUBLE, non_special_order_count INT, pv INT, uv INT, PRIMARY KEY (org_id, start_time)
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_org_statistics_year (
  org_id BIGINT, start_time DATETIME, order_count INT, paid_order_money DOUBLE, cancel_order_money DOUBLE,
  paid_class_money DOUBLE, non_special_order_count INT, pv INT, uv INT, PRIMARY KEY (org_id, start_time)
);

-- ===== crm =====
-- The tables of the customer import (CustomerEventListener -> CrmCustomerImportServiceImpl):
-- customers, their ocean (pool) rows, contacts, leads, system records and track records.
CREATE TABLE IF NOT EXISTS yunying.crm_customer (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  type INT,
  name VARCHAR(255),
  phone VARCHAR(64),
  status INT,
  avatar VARCHAR(512),
  address VARCHAR(512),
  comment VARCHAR(1024),
  level INT,
  cooldown_expired_time DATETIME,
  account_id BIGINT,
  platform_status INT,
  vip_level INT,
  vip_active_level INT,
  creator_mid INT,
  clue_id BIGINT,
  KEY idx_phone (phone)
);
CREATE TABLE IF NOT EXISTS yunying.crm_ocean_customer (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  customer_id BIGINT NOT NULL,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  ocean_name VARCHAR(255),
  ocean_type INT,
  mid INT,
  m1id INT,
  m2id INT,
  m_type INT,
  business_unit INT,
  follow_up_status INT,
  last_transfer_to_public_ocean_time DATETIME,
  last_follow_up_time DATETIME,
  last_transfer_to_private_ocean_time DATETIME,
  last_transfer_out_mid INT,
  last_transfer_in_mid INT,
  last_transfer_time DATETIME,
  KEY idx_customer (customer_id)
);
CREATE TABLE IF NOT EXISTS yunying.crm_contact (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  customer_id BIGINT,
  type INT,
  name VARCHAR(255),
  phone VARCHAR(64),
  title VARCHAR(255),
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  KEY idx_customer (customer_id)
);
CREATE TABLE IF NOT EXISTS yunying.crm_lead (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  detail VARCHAR(2048),
  type INT,
  ocean_customer_id BIGINT,
  KEY idx_ocean (ocean_customer_id)
);
CREATE TABLE IF NOT EXISTS yunying.crm_system_record (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  update_time DATETIME DEFAULT CURRENT_TIMESTAMP ON UPDATE CURRENT_TIMESTAMP,
  type INT,
  detail VARCHAR(2048),
  ocean_customer_id BIGINT,
  source INT,
  mid INT,
  KEY idx_ocean (ocean_customer_id)
);
CREATE TABLE IF NOT EXISTS yunying.crm_track_record (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  create_time DATETIME DEFAULT CURRENT_TIMESTAMP,
  op_type INT,
  details VARCHAR(2048),
  related_op_id BIGINT,
  ocean_customer_id BIGINT,
  KEY idx_ocean (ocean_customer_id)
);

-- ===== revenue =====
-- The role product lines (RoleProductLineDaoImpl loads them into its cache at start;
-- RoleProductLineProcessor reloads it on the databus changes of this table)
CREATE TABLE IF NOT EXISTS yunying.sz_role_productline (
  id INT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64) NOT NULL,
  valid INT NOT NULL DEFAULT 1
);

-- ===== analysis =====
-- Stored queue messages (MnsMessageDaoImpl)
CREATE TABLE IF NOT EXISTS yunying.sz_mns_message (
  id INT AUTO_INCREMENT PRIMARY KEY,
  type INT,
  message TEXT,
  solved INT NOT NULL DEFAULT 0
);
-- Notifications (NotifyDaoImpl; summaries inserted through SimpleJdbcInsert with generated id)
CREATE TABLE IF NOT EXISTS yunying.sz_notify_summary (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  mid INT NOT NULL,
  mode INT NOT NULL DEFAULT 0,
  status INT NOT NULL DEFAULT 0,
  type INT NOT NULL DEFAULT 0,
  notify_time DATETIME,
  op_name VARCHAR(255),
  msg VARCHAR(1024),
  KEY idx_mid (mid)
);
CREATE TABLE IF NOT EXISTS yunying.sz_notify_detail (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  summary_id BIGINT NOT NULL,
  detail TEXT,
  KEY idx_summary_id (summary_id)
);
-- Task reminders (TaskNotificationDaoImpl)
CREATE TABLE IF NOT EXISTS yunying.sz_task_notification (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  mid INT NOT NULL,
  user_type INT,
  user_id BIGINT,
  description VARCHAR(1024),
  start_time DATETIME,
  priority INT
);
-- Traffic monitors (DtMonitorDaoImpl)
CREATE TABLE IF NOT EXISTS yunying.sz_dt_monitor (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  monitor_key VARCHAR(64) NOT NULL,
  mid INT,
  name VARCHAR(255),
  deserted INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying.sz_dt_monitor_url (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  monitor_id BIGINT,
  monitor_key VARCHAR(64),
  url VARCHAR(1024),
  monitor_url VARCHAR(1024),
  comment VARCHAR(1024)
);
-- Manager performance by day (PerformanceDaoImpl, po.manager.ManagerPerformance)
CREATE TABLE IF NOT EXISTS cdb.sz_manager_performance_day (
  id INT AUTO_INCREMENT PRIMARY KEY,
  mgr_id INT,
  m1_id INT NOT NULL DEFAULT 0,
  m2_id INT NOT NULL DEFAULT 0,
  type INT,
  start_time DATETIME,
  end_time DATETIME,
  cal_time DATETIME,
  regist_teacher_count INT NOT NULL DEFAULT 0,
  invite_teacher_count INT NOT NULL DEFAULT 0,
  allot_teacher_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  order_income DOUBLE NOT NULL DEFAULT 0,
  finish_class_hour INT NOT NULL DEFAULT 0,
  income DOUBLE NOT NULL DEFAULT 0
);
-- Statistics of managers by day (AnalysisV2DaoImpl)
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_statistics_day (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  teacher_filter INT NOT NULL DEFAULT 0,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  quick_new_teacher_count INT NOT NULL DEFAULT 0,
  quick_order_count INT NOT NULL DEFAULT 0,
  quick_order_money DOUBLE NOT NULL DEFAULT 0,
  quick_actual_order_money DOUBLE NOT NULL DEFAULT 0,
  signup_order_count INT NOT NULL DEFAULT 0,
  signup_order_money DOUBLE NOT NULL DEFAULT 0,
  signup_actual_order_money DOUBLE NOT NULL DEFAULT 0,
  union_order_count INT NOT NULL DEFAULT 0,
  union_order_money DOUBLE NOT NULL DEFAULT 0,
  union_actual_order_money DOUBLE NOT NULL DEFAULT 0,
  signup_order_count_parent INT NOT NULL DEFAULT 0,
  signup_order_money_parent DOUBLE NOT NULL DEFAULT 0,
  signup_actual_order_money_parent DOUBLE NOT NULL DEFAULT 0,
  KEY idx_mid_time (mid, start_time)
);
-- Statistics of managers by subject and day (AnalysisV2DaoImpl)
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_statistics_by_subject_day (
  mid INT NOT NULL,
  subject_id BIGINT NOT NULL,
  teacher_filter INT NOT NULL DEFAULT 0,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0
);
-- Statistics of areas by day (AnalysisV2DaoImpl)
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_statistics_by_city_day (
  area_id BIGINT NOT NULL,
  teacher_filter INT NOT NULL DEFAULT 0,
  start_time DATETIME NOT NULL,
  app_active_count INT NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  student_app_active_count INT NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  quick_new_teacher_count INT NOT NULL DEFAULT 0,
  quick_order_count INT NOT NULL DEFAULT 0,
  quick_order_money DOUBLE NOT NULL DEFAULT 0,
  quick_actual_order_money DOUBLE NOT NULL DEFAULT 0,
  signup_order_count INT NOT NULL DEFAULT 0,
  signup_order_money DOUBLE NOT NULL DEFAULT 0,
  signup_actual_order_money DOUBLE NOT NULL DEFAULT 0,
  union_order_count INT NOT NULL DEFAULT 0,
  union_order_money DOUBLE NOT NULL DEFAULT 0,
  union_actual_order_money DOUBLE NOT NULL DEFAULT 0,
  signup_order_count_parent INT NOT NULL DEFAULT 0,
  signup_order_money_parent DOUBLE NOT NULL DEFAULT 0,
  signup_actual_order_money_parent DOUBLE NOT NULL DEFAULT 0
);
-- Accumulated (distinct) statistics per interval start (AnalysisV2DaoImpl, one table per BizConf.STATISTICS_INTERVAL)
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_addition_statistics_day (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  teacher_filter INT NOT NULL DEFAULT 0,
  start_time DATETIME NOT NULL,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_org_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_org_count INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_addition_statistics_by_city_day (
  area_id BIGINT NOT NULL,
  teacher_filter INT NOT NULL DEFAULT 0,
  start_time DATETIME NOT NULL,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_org_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_org_count INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_addition_statistics_week (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  teacher_filter INT NOT NULL DEFAULT 0,
  start_time DATETIME NOT NULL,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_org_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_org_count INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_addition_statistics_by_city_week (
  area_id BIGINT NOT NULL,
  teacher_filter INT NOT NULL DEFAULT 0,
  start_time DATETIME NOT NULL,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_org_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_org_count INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_addition_statistics_month (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  teacher_filter INT NOT NULL DEFAULT 0,
  start_time DATETIME NOT NULL,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_org_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_org_count INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_addition_statistics_by_city_month (
  area_id BIGINT NOT NULL,
  teacher_filter INT NOT NULL DEFAULT 0,
  start_time DATETIME NOT NULL,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_org_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_org_count INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_addition_statistics_quarter (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  teacher_filter INT NOT NULL DEFAULT 0,
  start_time DATETIME NOT NULL,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_org_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_org_count INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_addition_statistics_by_city_quarter (
  area_id BIGINT NOT NULL,
  teacher_filter INT NOT NULL DEFAULT 0,
  start_time DATETIME NOT NULL,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_org_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_org_count INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_addition_statistics_year (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  teacher_filter INT NOT NULL DEFAULT 0,
  start_time DATETIME NOT NULL,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_org_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_org_count INT NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_addition_statistics_by_city_year (
  area_id BIGINT NOT NULL,
  teacher_filter INT NOT NULL DEFAULT 0,
  start_time DATETIME NOT NULL,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  all_confirm_paid_org_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_student_count INT NOT NULL DEFAULT 0,
  quick_confirm_paid_org_count INT NOT NULL DEFAULT 0
);
-- Assessment data by quarter (AnalysisV2DaoImpl)
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_new_paid_teacher_quarter (
  area_id BIGINT, tid BIGINT, org_id BIGINT, start_time DATETIME
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_online_active_teacher_quarter (
  area_id BIGINT, tid BIGINT, org_id BIGINT, start_time DATETIME
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_new_paid_student_quarter (
  area_id BIGINT, tid BIGINT, org_id BIGINT, sid BIGINT, purchase_id BIGINT, start_time DATETIME
);
-- Questionable orders (AnalysisV2DaoImpl)
CREATE TABLE IF NOT EXISTS yunying.sh_cheat_order (
  purchase_id BIGINT PRIMARY KEY,
  create_time DATETIME,
  pay_time DATETIME,
  publish_time DATETIME,
  course_type INT,
  pay_money INT,
  except_coupon_money INT,
  lesson_way INT,
  status INT,
  score_lesson BIGINT,
  score_order_price BIGINT,
  score_make_order BIGINT,
  score_trans BIGINT,
  teacher_user_id BIGINT,
  teacher_number BIGINT,
  organization_id BIGINT,
  manager_memo VARCHAR(1024),
  mark INT,
  mark_extra VARCHAR(1024),
  has_operation INT NOT NULL DEFAULT 0,
  m4_id INT, m3_id INT, m2_id INT,
  m1_id INT, m1_id_1 INT, m1_id_2 INT, m1_id_3 INT, m1_id_4 INT, m1_id_5 INT,
  m0_id INT, m0_id_1 INT, m0_id_2 INT, m0_id_3 INT, m0_id_4 INT, m0_id_5 INT
);
-- Statistics of accounts/managers (AnalysisDaoImpl; table name = prefix + interval)
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_account_statistics_day (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_account_addition_statistics_day (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_account_statistics_week (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_account_addition_statistics_week (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_account_statistics_month (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_account_addition_statistics_month (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_account_statistics_quarter (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_account_addition_statistics_quarter (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_account_statistics_year (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_account_addition_statistics_year (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_account_statistics_by_subject_day (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_manager_statistics_day (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_manager_addition_statistics_day (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_manager_statistics_week (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_manager_addition_statistics_week (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_manager_statistics_month (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_manager_addition_statistics_month (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_manager_statistics_quarter (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_manager_addition_statistics_quarter (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_manager_statistics_year (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_manager_addition_statistics_year (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_manager_statistics_by_subject_day (
  mid INT NOT NULL,
  contain_lower INT NOT NULL DEFAULT 0,
  contain_all_teacher INT NOT NULL DEFAULT 0,
  area_id BIGINT,
  area_offset INT,
  subject_id BIGINT,
  start_time DATETIME NOT NULL,
  new_efficient_teacher_count INT NOT NULL DEFAULT 0,
  app_active_count INT NOT NULL DEFAULT 0,
  new_entered_org_count INT NOT NULL DEFAULT 0,
  paid_teacher_count INT NOT NULL DEFAULT 0,
  paid_student_count INT NOT NULL DEFAULT 0,
  paid_org_count INT NOT NULL DEFAULT 0,
  order_count INT NOT NULL DEFAULT 0,
  first_paid_order_count INT NOT NULL DEFAULT 0,
  new_paid_teacher_count INT NOT NULL DEFAULT 0,
  new_paid_student_count INT NOT NULL DEFAULT 0,
  new_paid_org_count INT NOT NULL DEFAULT 0,
  confirm_paid_teacher_count INT NOT NULL DEFAULT 0,
  confirm_paid_student_count INT NOT NULL DEFAULT 0,
  confirm_paid_org_count INT NOT NULL DEFAULT 0,
  non_special_order_count INT NOT NULL DEFAULT 0,
  paid_order_money DOUBLE NOT NULL DEFAULT 0,
  cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_order_money DOUBLE NOT NULL DEFAULT 0,
  actual_cancel_order_money DOUBLE NOT NULL DEFAULT 0,
  paid_class_money DOUBLE NOT NULL DEFAULT 0,
  actual_paid_class_money DOUBLE NOT NULL DEFAULT 0
);
-- Statistics detail rows (StatisticsDataDetailsDaoImpl; every table carries the columns its queries name)
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_app_active_teacher (
  actual_paid_money DOUBLE,
  actual_pay_money DOUBLE,
  app_active_date DATETIME,
  city_id BIGINT,
  course_type INT,
  efficient_city_id BIGINT,
  efficient_m0_id INT,
  efficient_m0id_1 INT,
  efficient_m0id_2 INT,
  efficient_m0id_3 INT,
  efficient_m0id_4 INT,
  efficient_m0id_5 INT,
  efficient_m1_id INT,
  efficient_m1id_1 INT,
  efficient_m1id_2 INT,
  efficient_m1id_3 INT,
  efficient_m1id_4 INT,
  efficient_m1id_5 INT,
  efficient_m2_id INT,
  efficient_operating INT,
  efficient_org_id BIGINT,
  first_efficient_date DATETIME,
  first_paid_date DATETIME,
  first_paid_time DATETIME,
  first_trade_date DATETIME,
  m0id_0 INT,
  m0id_1 INT,
  m0id_2 INT,
  m0id_3 INT,
  m0id_4 INT,
  m0id_5 INT,
  m1id_0 INT,
  m1id_1 INT,
  m1id_2 INT,
  m1id_3 INT,
  m1id_4 INT,
  m1id_5 INT,
  m2id_0 INT,
  mid INT,
  org_id BIGINT,
  paid_money DOUBLE,
  parent_purchase_id BIGINT,
  parent_purchase_type INT,
  pay_money DOUBLE,
  purchase_id BIGINT,
  regist_date DATETIME,
  status INT,
  student_user_id BIGINT,
  teacher_user_id BIGINT,
  trade_date DATETIME,
  trade_time DATETIME,
  uid BIGINT
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_first_efficient_org (
  actual_paid_money DOUBLE,
  actual_pay_money DOUBLE,
  app_active_date DATETIME,
  city_id BIGINT,
  course_type INT,
  efficient_city_id BIGINT,
  efficient_m0_id INT,
  efficient_m0id_1 INT,
  efficient_m0id_2 INT,
  efficient_m0id_3 INT,
  efficient_m0id_4 INT,
  efficient_m0id_5 INT,
  efficient_m1_id INT,
  efficient_m1id_1 INT,
  efficient_m1id_2 INT,
  efficient_m1id_3 INT,
  efficient_m1id_4 INT,
  efficient_m1id_5 INT,
  efficient_m2_id INT,
  efficient_operating INT,
  efficient_org_id BIGINT,
  first_efficient_date DATETIME,
  first_paid_date DATETIME,
  first_paid_time DATETIME,
  first_trade_date DATETIME,
  m0id_0 INT,
  m0id_1 INT,
  m0id_2 INT,
  m0id_3 INT,
  m0id_4 INT,
  m0id_5 INT,
  m1id_0 INT,
  m1id_1 INT,
  m1id_2 INT,
  m1id_3 INT,
  m1id_4 INT,
  m1id_5 INT,
  m2id_0 INT,
  mid INT,
  org_id BIGINT,
  paid_money DOUBLE,
  parent_purchase_id BIGINT,
  parent_purchase_type INT,
  pay_money DOUBLE,
  purchase_id BIGINT,
  regist_date DATETIME,
  status INT,
  student_user_id BIGINT,
  teacher_user_id BIGINT,
  trade_date DATETIME,
  trade_time DATETIME,
  uid BIGINT
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_first_paid_order (
  actual_paid_money DOUBLE,
  actual_pay_money DOUBLE,
  app_active_date DATETIME,
  city_id BIGINT,
  course_type INT,
  efficient_city_id BIGINT,
  efficient_m0_id INT,
  efficient_m0id_1 INT,
  efficient_m0id_2 INT,
  efficient_m0id_3 INT,
  efficient_m0id_4 INT,
  efficient_m0id_5 INT,
  efficient_m1_id INT,
  efficient_m1id_1 INT,
  efficient_m1id_2 INT,
  efficient_m1id_3 INT,
  efficient_m1id_4 INT,
  efficient_m1id_5 INT,
  efficient_m2_id INT,
  efficient_operating INT,
  efficient_org_id BIGINT,
  first_efficient_date DATETIME,
  first_paid_date DATETIME,
  first_paid_time DATETIME,
  first_trade_date DATETIME,
  m0id_0 INT,
  m0id_1 INT,
  m0id_2 INT,
  m0id_3 INT,
  m0id_4 INT,
  m0id_5 INT,
  m1id_0 INT,
  m1id_1 INT,
  m1id_2 INT,
  m1id_3 INT,
  m1id_4 INT,
  m1id_5 INT,
  m2id_0 INT,
  mid INT,
  org_id BIGINT,
  paid_money DOUBLE,
  parent_purchase_id BIGINT,
  parent_purchase_type INT,
  pay_money DOUBLE,
  purchase_id BIGINT,
  regist_date DATETIME,
  status INT,
  student_user_id BIGINT,
  teacher_user_id BIGINT,
  trade_date DATETIME,
  trade_time DATETIME,
  uid BIGINT
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_first_trade_org (
  actual_paid_money DOUBLE,
  actual_pay_money DOUBLE,
  app_active_date DATETIME,
  city_id BIGINT,
  course_type INT,
  efficient_city_id BIGINT,
  efficient_m0_id INT,
  efficient_m0id_1 INT,
  efficient_m0id_2 INT,
  efficient_m0id_3 INT,
  efficient_m0id_4 INT,
  efficient_m0id_5 INT,
  efficient_m1_id INT,
  efficient_m1id_1 INT,
  efficient_m1id_2 INT,
  efficient_m1id_3 INT,
  efficient_m1id_4 INT,
  efficient_m1id_5 INT,
  efficient_m2_id INT,
  efficient_operating INT,
  efficient_org_id BIGINT,
  first_efficient_date DATETIME,
  first_paid_date DATETIME,
  first_paid_time DATETIME,
  first_trade_date DATETIME,
  m0id_0 INT,
  m0id_1 INT,
  m0id_2 INT,
  m0id_3 INT,
  m0id_4 INT,
  m0id_5 INT,
  m1id_0 INT,
  m1id_1 INT,
  m1id_2 INT,
  m1id_3 INT,
  m1id_4 INT,
  m1id_5 INT,
  m2id_0 INT,
  mid INT,
  org_id BIGINT,
  paid_money DOUBLE,
  parent_purchase_id BIGINT,
  parent_purchase_type INT,
  pay_money DOUBLE,
  purchase_id BIGINT,
  regist_date DATETIME,
  status INT,
  student_user_id BIGINT,
  teacher_user_id BIGINT,
  trade_date DATETIME,
  trade_time DATETIME,
  uid BIGINT
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_first_trade_student (
  actual_paid_money DOUBLE,
  actual_pay_money DOUBLE,
  app_active_date DATETIME,
  city_id BIGINT,
  course_type INT,
  efficient_city_id BIGINT,
  efficient_m0_id INT,
  efficient_m0id_1 INT,
  efficient_m0id_2 INT,
  efficient_m0id_3 INT,
  efficient_m0id_4 INT,
  efficient_m0id_5 INT,
  efficient_m1_id INT,
  efficient_m1id_1 INT,
  efficient_m1id_2 INT,
  efficient_m1id_3 INT,
  efficient_m1id_4 INT,
  efficient_m1id_5 INT,
  efficient_m2_id INT,
  efficient_operating INT,
  efficient_org_id BIGINT,
  first_efficient_date DATETIME,
  first_paid_date DATETIME,
  first_paid_time DATETIME,
  first_trade_date DATETIME,
  m0id_0 INT,
  m0id_1 INT,
  m0id_2 INT,
  m0id_3 INT,
  m0id_4 INT,
  m0id_5 INT,
  m1id_0 INT,
  m1id_1 INT,
  m1id_2 INT,
  m1id_3 INT,
  m1id_4 INT,
  m1id_5 INT,
  m2id_0 INT,
  mid INT,
  org_id BIGINT,
  paid_money DOUBLE,
  parent_purchase_id BIGINT,
  parent_purchase_type INT,
  pay_money DOUBLE,
  purchase_id BIGINT,
  regist_date DATETIME,
  status INT,
  student_user_id BIGINT,
  teacher_user_id BIGINT,
  trade_date DATETIME,
  trade_time DATETIME,
  uid BIGINT
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_first_trade_teacher (
  actual_paid_money DOUBLE,
  actual_pay_money DOUBLE,
  app_active_date DATETIME,
  city_id BIGINT,
  course_type INT,
  efficient_city_id BIGINT,
  efficient_m0_id INT,
  efficient_m0id_1 INT,
  efficient_m0id_2 INT,
  efficient_m0id_3 INT,
  efficient_m0id_4 INT,
  efficient_m0id_5 INT,
  efficient_m1_id INT,
  efficient_m1id_1 INT,
  efficient_m1id_2 INT,
  efficient_m1id_3 INT,
  efficient_m1id_4 INT,
  efficient_m1id_5 INT,
  efficient_m2_id INT,
  efficient_operating INT,
  efficient_org_id BIGINT,
  first_efficient_date DATETIME,
  first_paid_date DATETIME,
  first_paid_time DATETIME,
  first_trade_date DATETIME,
  m0id_0 INT,
  m0id_1 INT,
  m0id_2 INT,
  m0id_3 INT,
  m0id_4 INT,
  m0id_5 INT,
  m1id_0 INT,
  m1id_1 INT,
  m1id_2 INT,
  m1id_3 INT,
  m1id_4 INT,
  m1id_5 INT,
  m2id_0 INT,
  mid INT,
  org_id BIGINT,
  paid_money DOUBLE,
  parent_purchase_id BIGINT,
  parent_purchase_type INT,
  pay_money DOUBLE,
  purchase_id BIGINT,
  regist_date DATETIME,
  status INT,
  student_user_id BIGINT,
  teacher_user_id BIGINT,
  trade_date DATETIME,
  trade_time DATETIME,
  uid BIGINT
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_order_info (
  actual_paid_money DOUBLE,
  actual_pay_money DOUBLE,
  app_active_date DATETIME,
  city_id BIGINT,
  course_type INT,
  efficient_city_id BIGINT,
  efficient_m0_id INT,
  efficient_m0id_1 INT,
  efficient_m0id_2 INT,
  efficient_m0id_3 INT,
  efficient_m0id_4 INT,
  efficient_m0id_5 INT,
  efficient_m1_id INT,
  efficient_m1id_1 INT,
  efficient_m1id_2 INT,
  efficient_m1id_3 INT,
  efficient_m1id_4 INT,
  efficient_m1id_5 INT,
  efficient_m2_id INT,
  efficient_operating INT,
  efficient_org_id BIGINT,
  first_efficient_date DATETIME,
  first_paid_date DATETIME,
  first_paid_time DATETIME,
  first_trade_date DATETIME,
  m0id_0 INT,
  m0id_1 INT,
  m0id_2 INT,
  m0id_3 INT,
  m0id_4 INT,
  m0id_5 INT,
  m1id_0 INT,
  m1id_1 INT,
  m1id_2 INT,
  m1id_3 INT,
  m1id_4 INT,
  m1id_5 INT,
  m2id_0 INT,
  mid INT,
  org_id BIGINT,
  paid_money DOUBLE,
  parent_purchase_id BIGINT,
  parent_purchase_type INT,
  pay_money DOUBLE,
  purchase_id BIGINT,
  regist_date DATETIME,
  status INT,
  student_user_id BIGINT,
  teacher_user_id BIGINT,
  trade_date DATETIME,
  trade_time DATETIME,
  uid BIGINT
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_org_sinup_purchase (
  actual_paid_money DOUBLE,
  actual_pay_money DOUBLE,
  app_active_date DATETIME,
  city_id BIGINT,
  course_type INT,
  efficient_city_id BIGINT,
  efficient_m0_id INT,
  efficient_m0id_1 INT,
  efficient_m0id_2 INT,
  efficient_m0id_3 INT,
  efficient_m0id_4 INT,
  efficient_m0id_5 INT,
  efficient_m1_id INT,
  efficient_m1id_1 INT,
  efficient_m1id_2 INT,
  efficient_m1id_3 INT,
  efficient_m1id_4 INT,
  efficient_m1id_5 INT,
  efficient_m2_id INT,
  efficient_operating INT,
  efficient_org_id BIGINT,
  first_efficient_date DATETIME,
  first_paid_date DATETIME,
  first_paid_time DATETIME,
  first_trade_date DATETIME,
  m0id_0 INT,
  m0id_1 INT,
  m0id_2 INT,
  m0id_3 INT,
  m0id_4 INT,
  m0id_5 INT,
  m1id_0 INT,
  m1id_1 INT,
  m1id_2 INT,
  m1id_3 INT,
  m1id_4 INT,
  m1id_5 INT,
  m2id_0 INT,
  mid INT,
  org_id BIGINT,
  paid_money DOUBLE,
  parent_purchase_id BIGINT,
  parent_purchase_type INT,
  pay_money DOUBLE,
  purchase_id BIGINT,
  regist_date DATETIME,
  status INT,
  student_user_id BIGINT,
  teacher_user_id BIGINT,
  trade_date DATETIME,
  trade_time DATETIME,
  uid BIGINT
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_org_teacher (
  actual_paid_money DOUBLE,
  actual_pay_money DOUBLE,
  app_active_date DATETIME,
  city_id BIGINT,
  course_type INT,
  efficient_city_id BIGINT,
  efficient_m0_id INT,
  efficient_m0id_1 INT,
  efficient_m0id_2 INT,
  efficient_m0id_3 INT,
  efficient_m0id_4 INT,
  efficient_m0id_5 INT,
  efficient_m1_id INT,
  efficient_m1id_1 INT,
  efficient_m1id_2 INT,
  efficient_m1id_3 INT,
  efficient_m1id_4 INT,
  efficient_m1id_5 INT,
  efficient_m2_id INT,
  efficient_operating INT,
  efficient_org_id BIGINT,
  first_efficient_date DATETIME,
  first_paid_date DATETIME,
  first_paid_time DATETIME,
  first_trade_date DATETIME,
  m0id_0 INT,
  m0id_1 INT,
  m0id_2 INT,
  m0id_3 INT,
  m0id_4 INT,
  m0id_5 INT,
  m1id_0 INT,
  m1id_1 INT,
  m1id_2 INT,
  m1id_3 INT,
  m1id_4 INT,
  m1id_5 INT,
  m2id_0 INT,
  mid INT,
  org_id BIGINT,
  paid_money DOUBLE,
  parent_purchase_id BIGINT,
  parent_purchase_type INT,
  pay_money DOUBLE,
  purchase_id BIGINT,
  regist_date DATETIME,
  status INT,
  student_user_id BIGINT,
  teacher_user_id BIGINT,
  trade_date DATETIME,
  trade_time DATETIME,
  uid BIGINT
);
CREATE TABLE IF NOT EXISTS yunying_statistics.sz_paid_money_info (
  actual_paid_money DOUBLE,
  actual_pay_money DOUBLE,
  app_active_date DATETIME,
  city_id BIGINT,
  course_type INT,
  efficient_city_id BIGINT,
  efficient_m0_id INT,
  efficient_m0id_1 INT,
  efficient_m0id_2 INT,
  efficient_m0id_3 INT,
  efficient_m0id_4 INT,
  efficient_m0id_5 INT,
  efficient_m1_id INT,
  efficient_m1id_1 INT,
  efficient_m1id_2 INT,
  efficient_m1id_3 INT,
  efficient_m1id_4 INT,
  efficient_m1id_5 INT,
  efficient_m2_id INT,
  efficient_operating INT,
  efficient_org_id BIGINT,
  first_efficient_date DATETIME,
  first_paid_date DATETIME,
  first_paid_time DATETIME,
  first_trade_date DATETIME,
  m0id_0 INT,
  m0id_1 INT,
  m0id_2 INT,
  m0id_3 INT,
  m0id_4 INT,
  m0id_5 INT,
  m1id_0 INT,
  m1id_1 INT,
  m1id_2 INT,
  m1id_3 INT,
  m1id_4 INT,
  m1id_5 INT,
  m2id_0 INT,
  mid INT,
  org_id BIGINT,
  paid_money DOUBLE,
  parent_purchase_id BIGINT,
  parent_purchase_type INT,
  pay_money DOUBLE,
  purchase_id BIGINT,
  regist_date DATETIME,
  status INT,
  student_user_id BIGINT,
  teacher_user_id BIGINT,
  trade_date DATETIME,
  trade_time DATETIME,
  uid BIGINT
);

-- ===== mobile: leave and records =====
-- leave, approval, attachments, bug records, live-class records, POS trades, registration records
CREATE TABLE IF NOT EXISTS yunying.`leave` (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id VARCHAR(64), user_name VARCHAR(64), type INT, status INT,
  start_time DATETIME, end_time DATETIME, reason VARCHAR(512), work_agent VARCHAR(64),
  approve_rule VARCHAR(512), current_approver VARCHAR(64), create_time DATETIME,
  day FLOAT DEFAULT 0, use_last FLOAT DEFAULT 0, department VARCHAR(128)
);
CREATE TABLE IF NOT EXISTS yunying.user_leave_info (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id VARCHAR(64), type INT DEFAULT 0, expired_time DATETIME,
  cur_used_day FLOAT DEFAULT 0, remain_day FLOAT DEFAULT 0, expired_day FLOAT DEFAULT 0
);
CREATE TABLE IF NOT EXISTS yunying.leave_annual_update (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id VARCHAR(64), before_day FLOAT, update_day FLOAT
);
CREATE TABLE IF NOT EXISTS yunying.approval_details (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  leave_id BIGINT, user_id VARCHAR(64), user_name VARCHAR(64), leave_user_id VARCHAR(64),
  name VARCHAR(64), approval_status INT, leave_status INT, suggestion VARCHAR(512),
  department VARCHAR(128), create_time DATETIME,
  update_time TIMESTAMP NULL DEFAULT NULL ON UPDATE CURRENT_TIMESTAMP
);
CREATE TABLE IF NOT EXISTS yunying.attachment (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  leave_id BIGINT, location VARCHAR(512), type INT, create_time DATETIME
);
CREATE TABLE IF NOT EXISTS yunying.sz_bug_record (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  storage_ids VARCHAR(512), remark TEXT, operation_uid INT, create_time DATETIME,
  email_time DATETIME, is_email INT DEFAULT 0, is_resolved INT DEFAULT 0, version VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS yunying.sz_live_course_record (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  course_number BIGINT, status INT, open_role_uid BIGINT, create_time DATETIME,
  clear_time DATETIME, reason VARCHAR(512), class_course_type INT
);
CREATE TABLE IF NOT EXISTS yunying.sz_pos_trading_record (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  transtaction_id BIGINT, open_role_id INT, org_id BIGINT, pos_number VARCHAR(64),
  transtaction_date DATETIME, status INT, pay_money VARCHAR(32)
);
-- mobile entities (Hibernate, explicit @Column names): files of the main site and the external site,
-- external-site users, their certificates and addresses
CREATE TABLE IF NOT EXISTS cdb.storage (
  id INT AUTO_INCREMENT PRIMARY KEY,
  fid BIGINT, sn VARCHAR(64), mimetype VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS db_external.storage (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  url VARCHAR(512)
);
CREATE TABLE IF NOT EXISTS db_external.user (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  mobile VARCHAR(32), source_id INT, created_at DATETIME,
  KEY idx_mobile (mobile)
);
CREATE TABLE IF NOT EXISTS db_external.mobile_user_cert (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  teacher_id BIGINT, type INT, name VARCHAR(255), idnumber VARCHAR(64), storage_id BIGINT
);
CREATE TABLE IF NOT EXISTS db_external.mobile_user_address (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id BIGINT, lng VARCHAR(32), lat VARCHAR(32), location_addr VARCHAR(512), area_id BIGINT,
  geo_hash VARCHAR(16), is_head_addr INT NOT NULL DEFAULT 0,
  KEY idx_geo_hash (geo_hash)
);

-- ===== mobile: clues, visits, orgs and teachers =====
-- None of these services' beans reads a table while starting. These are the tables that their
-- entities map (column names as the @Column mappings and the DAOs' SQL name them) and that their DAOs'
-- SQL names, for the jobs that go through these services.

-- clue orgs and teachers collected from outside (DmOrgInfo, DmTeacher, ... on sessionFactoryStatistics)
CREATE TABLE IF NOT EXISTS db_external.org_info (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  org_id BIGINT, name VARCHAR(255), short_name VARCHAR(255), type INT,
  avatar BIGINT, avatar_type INT, categorys VARCHAR(255), comment VARCHAR(1024), introduce TEXT,
  leader_name VARCHAR(64), leader_phone VARCHAR(32), login_phone VARCHAR(32),
  teacher_num INT, total INT, student_number_range INT, sch_branch_number_range INT,
  course_price_range INT, found_date DATETIME, area_id BIGINT, source_type INT,
  KEY idx_org_id (org_id)
);
CREATE TABLE IF NOT EXISTS db_external.teacher (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id BIGINT, org_id BIGINT, real_name VARCHAR(64), sex INT, email VARCHAR(128),
  address VARCHAR(512), area_id BIGINT, avatar BIGINT, avatar_type INT, categorys VARCHAR(255),
  origin_url VARCHAR(512), teacher_type INT, source_type INT,
  KEY idx_user_id (user_id)
);
CREATE TABLE IF NOT EXISTS db_external.org_account (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  mobile VARCHAR(32),
  KEY idx_mobile (mobile)
);
CREATE TABLE IF NOT EXISTS db_external.org_cert (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  org_id BIGINT, type INT, name VARCHAR(255), idnumber VARCHAR(64), storage_id BIGINT
);
CREATE TABLE IF NOT EXISTS db_external.org_contact (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  org_id BIGINT, name VARCHAR(64), phone VARCHAR(32), position VARCHAR(64), source_type INT
);
CREATE TABLE IF NOT EXISTS db_external.teacher_course (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id BIGINT, subject_id BIGINT, name VARCHAR(255),
  price_teacher FLOAT, price_student FLOAT, price_online FLOAT, price_discuss FLOAT,
  lesson_way INT, memo VARCHAR(255)
);
CREATE TABLE IF NOT EXISTS db_external.mobile_org_address (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  org_id BIGINT, lng VARCHAR(32), lat VARCHAR(32), location_addr VARCHAR(512), area_id BIGINT,
  geo_hash VARCHAR(16), is_head_addr INT NOT NULL DEFAULT 0,
  KEY idx_geo_hash (geo_hash)
);
-- what the sales staff add to registered orgs and teachers (Ext* entities)
CREATE TABLE IF NOT EXISTS yunying.sz_org_ext (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  org_id BIGINT, name VARCHAR(255), short_name VARCHAR(255), type INT, avatar BIGINT,
  categorys VARCHAR(255), leader_name VARCHAR(64), leader_phone VARCHAR(32), teacher_num INT,
  total INT, stu_number_range INT, sch_branch_range INT, course_price_range INT,
  found_date DATETIME, storage_ids VARCHAR(1024), pos_number VARCHAR(64),
  KEY idx_org_id (org_id)
);
CREATE TABLE IF NOT EXISTS yunying.sz_teacher_ext (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id BIGINT, name VARCHAR(64), sex INT, email VARCHAR(128), type INT,
  categorys VARCHAR(255), area_id BIGINT, org_id BIGINT, storage_id BIGINT, storage_ids VARCHAR(1024),
  KEY idx_user_id (user_id)
);
CREATE TABLE IF NOT EXISTS yunying.sz_address_info (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  object_id BIGINT, type INT, lng VARCHAR(32), lat VARCHAR(32), location_addr VARCHAR(512),
  area_id BIGINT, geo_hash VARCHAR(16), is_head_addr INT NOT NULL DEFAULT 0,
  KEY idx_object (object_id, type), KEY idx_geo_hash (geo_hash)
);
CREATE TABLE IF NOT EXISTS yunying.sz_cert_photo (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  object_id BIGINT, customer_type INT, type INT, name VARCHAR(255), idnumber VARCHAR(64),
  storage_id BIGINT
);
CREATE TABLE IF NOT EXISTS yunying.sz_org_contact (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  org_id BIGINT, name VARCHAR(64), phone VARCHAR(32), position VARCHAR(64)
);
CREATE TABLE IF NOT EXISTS yunying.sz_teacher_course (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  user_id BIGINT, subject_id BIGINT, name VARCHAR(255),
  price_teacher FLOAT, price_student FLOAT, price_online FLOAT, price_discuss FLOAT, lesson_way INT
);
CREATE TABLE IF NOT EXISTS yunying.org_branchs (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  org_id BIGINT, latitude VARCHAR(32), longitude VARCHAR(32), address VARCHAR(512), area_id BIGINT
);
-- visits, visit plans and the customers' track records
CREATE TABLE IF NOT EXISTS yunying.sz_visit_plan (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  customer_id BIGINT, customer_stage INT, customer_type INT, open_role_uid INT NOT NULL DEFAULT 0,
  operation_uid INT NOT NULL DEFAULT 0, plan_time DATETIME, visit_approach INT NOT NULL DEFAULT 0,
  lng VARCHAR(32), lat VARCHAR(32), location_addr VARCHAR(512), status INT NOT NULL DEFAULT 0,
  create_time DATETIME,
  KEY idx_owner_time (open_role_uid, plan_time)
);
CREATE TABLE IF NOT EXISTS yunying.sz_visit_record (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  clue_id BIGINT NOT NULL DEFAULT 0, global_record_id BIGINT NOT NULL DEFAULT 0,
  type INT NOT NULL DEFAULT 0, visit_type INT NOT NULL DEFAULT 0, lat DOUBLE, lng DOUBLE,
  location_addr VARCHAR(512), content TEXT, create_time DATETIME, operation_uid INT,
  sub_type INT NOT NULL DEFAULT 0, follow_time DATETIME, follow_status INT NOT NULL DEFAULT 2,
  storage_id VARCHAR(64), customer_id BIGINT NOT NULL DEFAULT 0, customer_stage INT NOT NULL DEFAULT 0,
  KEY idx_global_record (global_record_id)
);
CREATE TABLE IF NOT EXISTS yunying.global_track_record (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  related_id BIGINT,
  app_id INT NOT NULL DEFAULT 1, business INT NOT NULL DEFAULT 0, user_id BIGINT NOT NULL DEFAULT 0,
  op_type INT NOT NULL DEFAULT 0, op_id INT, op_name VARCHAR(64), op_position VARCHAR(64),
  op_time DATETIME, detail TEXT,
  KEY idx_user (user_id, business)
);
-- app portal entries (AppPortalDaoImpl)
CREATE TABLE IF NOT EXISTS yunying.sz_app_portal (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  name VARCHAR(64), icon VARCHAR(512), `schema` VARCHAR(512), `group` VARCHAR(64),
  required_version VARCHAR(32), tag VARCHAR(64), env INT, idx INT
);
-- managers following each teacher / org (UserManagerDaoImpl)
CREATE TABLE IF NOT EXISTS yunying.sz_teacher_manager_map (
  user_id BIGINT PRIMARY KEY,
  m2id_0 INT DEFAULT 0, m1id_0 INT DEFAULT 0, m1id_1 INT DEFAULT 0, m1id_2 INT DEFAULT 0,
  m1id_3 INT DEFAULT 0, m1id_4 INT DEFAULT 0, m1id_5 INT DEFAULT 0, m0id_0 INT DEFAULT 0,
  m0id_1 INT DEFAULT 0, m0id_2 INT DEFAULT 0, m0id_3 INT DEFAULT 0, m0id_4 INT DEFAULT 0, m0id_5 INT DEFAULT 0,
  m2time_0 DATETIME, m1time_0 DATETIME, m1time_1 DATETIME, m1time_2 DATETIME, m1time_3 DATETIME,
  m1time_4 DATETIME, m1time_5 DATETIME, m0time_0 DATETIME, m0time_1 DATETIME, m0time_2 DATETIME,
  m0time_3 DATETIME, m0time_4 DATETIME, m0time_5 DATETIME
);
CREATE TABLE IF NOT EXISTS yunying.sz_org_manager_map (
  org_id BIGINT PRIMARY KEY,
  m2id_0 INT DEFAULT 0, m1id_0 INT DEFAULT 0, m1id_1 INT DEFAULT 0, m1id_2 INT DEFAULT 0,
  m1id_3 INT DEFAULT 0, m1id_4 INT DEFAULT 0, m1id_5 INT DEFAULT 0, m0id_0 INT DEFAULT 0,
  m0id_1 INT DEFAULT 0, m0id_2 INT DEFAULT 0, m0id_3 INT DEFAULT 0, m0id_4 INT DEFAULT 0, m0id_5 INT DEFAULT 0,
  m2time_0 DATETIME, m1time_0 DATETIME, m1time_1 DATETIME, m1time_2 DATETIME, m1time_3 DATETIME,
  m1time_4 DATETIME, m1time_5 DATETIME, m0time_0 DATETIME, m0time_1 DATETIME, m0time_2 DATETIME,
  m0time_3 DATETIME, m0time_4 DATETIME, m0time_5 DATETIME
);
-- The sales clues, read by VisitPlanServiceImpl.addVisitPlan (stage 1) through
-- SellClueInfoDaoImpl and by the clue checks; po.SellClueInfo maps it.
-- Columns as that entity's @Column mappings name them (also all that SellClueInfoDaoImpl's SQL names).
CREATE TABLE IF NOT EXISTS yunying.sz_sellclue_info (
  id BIGINT AUTO_INCREMENT PRIMARY KEY,
  type INT, source_type INT, sub_type INT, object_id BIGINT, province VARCHAR(64), city VARCHAR(64),
  area_id BIGINT, status INT, quit_reason INT, comment VARCHAR(1024), first_subject_level BIGINT,
  second_subject_level BIGINT, contact VARCHAR(64), mobile VARCHAR(32), contact2 VARCHAR(64),
  mobile2 VARCHAR(32), contact3 VARCHAR(64), mobile3 VARCHAR(32), update_time DATETIME, sync_time DATETIME,
  open_role_uid INT, operation_uid INT, add_role_uid INT, get_time DATETIME, categorys VARCHAR(512),
  storage_ids VARCHAR(512), optime DATETIME, last_shift_role_uid INT, last_follow_time DATETIME,
  KEY idx_object (object_id, type), KEY idx_owner (open_role_uid)
);
