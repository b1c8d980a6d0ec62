-- Tables of the program, created at start (spring.sql.init). The two per-year record tables
-- (mqtt_publish_record_<year>, mqtt_receiver_record_<year>) are created by their mappers' createTable.

-- 部门; ancestors holds the comma list of ancestor ids
create table if not exists sys_dept (
    dept_id int primary key auto_increment,
    parent_id int not null default 0,
    ancestors varchar(500) not null default '0',
    dept_name varchar(100) not null,
    status int not null default 1,
    is_del int not null default 0,
    expire_time bigint,
    create_at bigint
) engine = InnoDB default charset = utf8mb4;

-- 操作日志 (LogAspect, @Log saveRequestData); status 1 success, 2 failure; create_at in seconds
create table if not exists sys_ope_log (
    id bigint primary key auto_increment,
    title varchar(100),
    business_type int,
    operator_type int,
    status int,
    ope_param mediumtext,
    result mediumtext,
    method varchar(16),
    ope_url varchar(255),
    cost_time bigint,
    create_at bigint,
    key idx_create_at (create_at)
) engine = InnoDB default charset = utf8mb4;

-- 开放接口调用记录 (LogAspect, @Log saveOpenApiCallRecord); status is the response code; create_at in seconds
create table if not exists open_api_call_record (
    id bigint primary key auto_increment,
    api_name varchar(100),
    corp_id varchar(64),
    signature varchar(1000),
    uri varchar(255),
    params mediumtext,
    response mediumtext,
    status int,
    cost_time bigint,
    create_at bigint,
    key idx_corp_id (corp_id),
    key idx_create_at (create_at)
) engine = InnoDB default charset = utf8mb4;

-- 设备上下线记录; create_at in seconds
create table if not exists device_on_and_offline_record (
    id bigint primary key auto_increment,
    device_code varchar(64) not null,
    action varchar(32),
    content text,
    create_at bigint,
    key idx_device_on_and_offline_record_code_time (device_code, create_at)
) engine = InnoDB default charset = utf8mb4;
