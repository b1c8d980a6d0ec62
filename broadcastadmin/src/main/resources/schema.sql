-- Tables of the program, created at start (spring.sql.init). The two per-year record tables
-- (mqtt_publish_record_<year>, mqtt_receiver_record_<year>) are created by their mappers' createTable.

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

-- 组织. ancestors: comma-separated ancestor ids ("0,1,5");
-- use_status 1 enabled, 0 disabled; expire_time in seconds, null = no expiry (account data, not the licence)
create table if not exists sys_dept (
    dept_id int primary key auto_increment,
    parent_id int not null default 0,
    ancestors varchar(500) not null default '0',
    dept_name varchar(100) not null,
    use_status int not null default 1,
    expire_time bigint,
    is_del int not null default 0,
    create_at bigint
) engine = InnoDB default charset = utf8mb4;

-- 库存组织: where a newly registered device lands (ISysDeptServiceImpl.INVENTORY_DEPT_ID = 1); enabled, no expiry
insert ignore into sys_dept (dept_id, parent_id, ancestors, dept_name, use_status, expire_time, is_del, create_at)
values (1, 0, '0', '库存组织', 1, null, 0, unix_timestamp());

-- 开发者账号 (open API corpId/appKey and the department it acts for)
create table if not exists developer_manage (
    developer_id int primary key auto_increment,
    corp_id varchar(64) not null,
    app_key varchar(64) not null,
    dept_id int not null,
    create_at bigint,
    unique key uk_developer_corp_app (corp_id, app_key)
) engine = InnoDB default charset = utf8mb4;

-- 系统授权: the installed licence (latest row in force); expire_time in seconds. This project ships no row and makes none.
create table if not exists sys_perm (
    perm_id int primary key auto_increment,
    expire_time bigint not null,
    create_at bigint
) engine = InnoDB default charset = utf8mb4;

-- 设备; device_code 唯一（删除为软删除 is_del 1，重新上报时按编号更新）; run_status 见 EnumRunStatus（0 离线 1 在线）;
-- play_status 见 EnumPlayStatus; use_status 见 EnumUseStatus; platform_id 为 platform_connection.platform_id（0 本平台）;
-- relay_list 为 RelayInfo 列表 JSON; av_mach_time / offline_time 为 yyyy-MM-dd HH:mm:ss; create_at 秒
create table if not exists device (
    device_id bigint primary key auto_increment,
    device_code varchar(64) not null,
    device_name varchar(100),
    dept_id int,
    dept_name varchar(100),
    platform_id int default 0,
    hardware_model_id int,
    hardware_version varchar(64),
    hardware_release_time varchar(64),
    code_version varchar(32),
    core_version varchar(32),
    iot_version varchar(100),
    sim varchar(64),
    ip_address varchar(64),
    free_space varchar(32),
    volume varchar(16),
    baud int,
    rssi int,
    lng varchar(32),
    lat varchar(32),
    by_res varchar(32),
    relay_list text,
    run_status int not null default 0,
    play_status int,
    use_status int,
    av_mach_time varchar(32),
    offline_time varchar(32),
    create_at bigint,
    is_del int not null default 0,
    unique key uk_device_code (device_code),
    key idx_device_dept (dept_id)
) engine = InnoDB default charset = utf8mb4;

-- 设备已确认的方案: 每设备每类型一条; schema_type AX_SIGNAL / HK_SIGNAL / IO_SIGNAL / VOLUME_ADAPT;
-- content 为方案 JSON; monitor_status 见 EnumMonitorStatus（0 关闭 1 打开）; create_at 秒
create table if not exists device_schema (
    id bigint primary key auto_increment,
    device_code varchar(64) not null,
    schema_type varchar(32) not null,
    content mediumtext,
    monitor_status int,
    create_at bigint,
    unique key uk_device_schema_code_type (device_code, schema_type)
) engine = InnoDB default charset = utf8mb4;

-- 情报板（挂接在设备上的 LED 屏，每设备至多一块）; screen_type 见 EnumScreenType; screen_status 1 开屏 0 关屏;
-- operate_type 见 EnumOperateType; font_color 见 EnumFontColor; effect_type 见 EnumEffectType; create_at 秒
create table if not exists info_board (
    info_board_id bigint primary key auto_increment,
    device_code varchar(64) not null,
    screen_type int,
    screen_size varchar(32),
    screen_status int,
    operate_type int,
    content varchar(1000),
    font_color varchar(16),
    effect_type int,
    create_at bigint,
    unique key uk_info_board_device_code (device_code)
) engine = InnoDB default charset = utf8mb4;

-- 视觉设备（摄像机）; factory_id 见 EnumVisionFactory; is_ptz 见 EnumCommonStatus; device_code 为一体化设备编号; create_at 秒
create table if not exists vision (
    vision_id bigint primary key auto_increment,
    vision_name varchar(100),
    factory_id int,
    is_ptz int not null default 0,
    device_code varchar(64),
    ip_address varchar(64),
    port int,
    user_name varchar(64),
    password varchar(128),
    channel int,
    create_at bigint
) engine = InnoDB default charset = utf8mb4;

-- 平台连接（设备可连接的 MQTT 服务）; create_at 秒
create table if not exists platform_connection (
    platform_id int primary key auto_increment,
    platform_name varchar(100),
    server_address varchar(255),
    port int,
    username varchar(64),
    password varchar(128),
    pub_topic varchar(255),
    sub_topic varchar(255),
    create_at bigint
) engine = InnoDB default charset = utf8mb4;

-- 媒体库音频文件; is_del 0 未删除, 1 已删除(软删除); create_at in seconds
create table if not exists media_info (
    media_id bigint primary key auto_increment,
    origin_name varchar(255),
    audio_name varchar(255),
    format varchar(16),
    source_type int,
    audio_path varchar(500),
    audio_size varchar(32),
    duration varchar(32),
    download_url varchar(500),
    dept_id int,
    dept_name varchar(100),
    create_by bigint,
    create_at bigint,
    is_del int not null default 0,
    key idx_media_info_audio_name (audio_name),
    key idx_media_info_dept (dept_id, is_del)
) engine = InnoDB default charset = utf8mb4;

-- 设备音频上传记录: 媒体文件已上传到设备, storage_name 为设备端文件名("<media_id>.<format>");
-- 媒体字段为空时查询取 media_info 的值; create_at in seconds
create table if not exists audio_upload_record (
    id bigint primary key auto_increment,
    device_code varchar(64) not null,
    media_id bigint not null,
    storage_name varchar(255),
    origin_name varchar(255),
    audio_name varchar(255),
    format varchar(16),
    audio_size varchar(32),
    duration varchar(32),
    download_url varchar(500),
    create_by bigint,
    create_at bigint,
    unique key uk_audio_upload_record_device_media (device_code, media_id),
    key idx_audio_upload_record_media (media_id)
) engine = InnoDB default charset = utf8mb4;

-- 设备麦克风录音记录; duration in seconds, create_at in seconds
create table if not exists mic_record (
    record_id bigint primary key auto_increment,
    device_code varchar(64),
    file_name varchar(255),
    file_path varchar(500),
    download_url varchar(500),
    duration int,
    create_at bigint,
    key idx_mic_record_device (device_code, create_at)
) engine = InnoDB default charset = utf8mb4;

-- 设备升级文件; download_url is the absolute URL the device fetches; create_at in seconds
create table if not exists upgrade_file (
    upgrade_file_id bigint primary key auto_increment,
    origin_name varchar(255),
    file_name varchar(255),
    file_path varchar(500),
    download_url varchar(500),
    create_at bigint
) engine = InnoDB default charset = utf8mb4;

-- 微信语音下载记录 (server_id = WeChat media_id); download_url relative (/download/record/...); create_at in seconds
create table if not exists wx_media_record (
    id bigint primary key auto_increment,
    server_id varchar(255) not null,
    file_name varchar(255),
    file_path varchar(500),
    download_url varchar(500),
    create_at bigint,
    key idx_wx_media_record_server (server_id)
) engine = InnoDB default charset = utf8mb4;

-- 告警事件; type 为事件类型（第三方平台/海康SDK上报的事件类型编码）
create table if not exists alarm_event (
    event_id int primary key auto_increment,
    type varchar(64) not null,
    name varchar(100),
    create_at bigint,
    unique key uk_alarm_event_type (type)
) engine = InnoDB default charset = utf8mb4;

-- 预警区域; device_codes 逗号分隔的设备编号; alarm_type 逗号分隔的 EnumAlarmStrategyType 编码; use_status 0 禁用 1 启用
create table if not exists zone (
    zone_id int primary key auto_increment,
    zone_name varchar(100) not null,
    device_codes text,
    alarm_type varchar(32),
    use_status int not null default 1,
    dept_id int,
    create_at bigint
) engine = InnoDB default charset = utf8mb4;

-- 区域预警策略: 每区域每事件类型一条（DEFAULT 为恢复策略）; duration 分钟;
-- 三路策略为 JSON（ZoneAlarmStrategyVO.AudioStrategy / RelayStrategy / IbStrategy）; need_confirm 1 告警联动需人工确认
create table if not exists zone_alarm_strategy (
    strategy_id int primary key auto_increment,
    zone_id int not null,
    event_type varchar(64) not null,
    duration int,
    audio_strategy text,
    relay_strategy text,
    ib_strategy text,
    use_status int not null default 1,
    need_confirm int not null default 0,
    create_at bigint,
    unique key uk_zone_alarm_strategy_zone_event (zone_id, event_type)
) engine = InnoDB default charset = utf8mb4;

-- 发现设备对接; source_type 见 EnumEscalationSourceType（3 海康SDK, 其 discovery_code 为设备IP）;
-- monitor_status 见 EnumMonitorStatus; zone_id 为所属区域
create table if not exists discovery_data_docking (
    id int primary key auto_increment,
    discovery_code varchar(64) not null,
    source_type int not null,
    zone_id int,
    ip_address varchar(64),
    port int,
    user_name varchar(64),
    password varchar(128),
    monitor_status int not null default 0,
    create_at bigint,
    unique key uk_discovery_data_docking_source_code (source_type, discovery_code)
) engine = InnoDB default charset = utf8mb4;

-- 告警上报记录; handle_status 见 EnumEscalationHandlerStatus（人工放弃处置时为 EnumIssueType.MANUALABANDON 编码）; create_at 秒
create table if not exists alarm_escalation_record (
    escalation_id bigint primary key auto_increment,
    alarm_id varchar(64),
    event_type varchar(64),
    source_type int,
    discovery_code varchar(64),
    content mediumtext,
    handle_status int,
    handle_result varchar(1000),
    create_at bigint,
    key idx_alarm_escalation_record_alarm_id (alarm_id),
    key idx_alarm_escalation_record_create_at (create_at)
) engine = InnoDB default charset = utf8mb4;

-- 预警策略下发记录; issue_type 见 EnumIssueType; issue_content 为 IssueContentVO 列表 JSON; create_at 秒
create table if not exists strategy_issue_record (
    issue_record_id bigint primary key auto_increment,
    zone_id int,
    zone_name varchar(100),
    event_type varchar(64),
    event_name varchar(100),
    issue_type int,
    escalation_id bigint,
    alarm_id varchar(64),
    issue_content mediumtext,
    create_at bigint,
    key idx_strategy_issue_record_zone_time (zone_id, create_at)
) engine = InnoDB default charset = utf8mb4;
