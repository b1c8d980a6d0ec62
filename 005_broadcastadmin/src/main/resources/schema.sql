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
