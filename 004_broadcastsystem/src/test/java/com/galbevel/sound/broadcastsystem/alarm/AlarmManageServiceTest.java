package com.galbevel.sound.broadcastsystem.alarm;

import com.galbevel.sound.broadcastcommon.dao.alarm.AlarmEscalationRecord;
import com.galbevel.sound.broadcastcommon.dao.alarm.DiscoveryDataDocking;
import com.galbevel.sound.broadcastcommon.dao.alarm.StrategyIssueRecord;
import com.galbevel.sound.broadcastcommon.dao.alarm.Zone;
import com.galbevel.sound.broadcastcommon.dao.alarm.ZoneAlarmStrategy;
import com.galbevel.sound.broadcastcommon.domain.alarm.DiscoveryDataDockingVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.StrategyIssueRecordVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.ZoneAlarmStrategyVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.CacheIssueRecordVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.IssueContentVO;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.auto.BatchAlarmEntity;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.auto.StrategyEntity;
import com.galbevel.sound.broadcastcommon.enums.alarm.EnumEscalationHandlerStatus;
import com.galbevel.sound.broadcastcommon.enums.alarm.EnumEscalationSourceType;
import com.galbevel.sound.broadcastcommon.enums.alarm.EnumIssueType;
import com.galbevel.sound.broadcastcommon.enums.alarm.EnumMonitorStatus;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastsystem.SystemTestApplication;
import com.galbevel.sound.broadcastsystem.service.alarm.IAlarmManageService;

import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.support.GeneratedKeyHolder;
import org.springframework.jdbc.support.KeyHolder;

import static org.junit.jupiter.api.Assertions.*;

@SpringBootTest(classes = SystemTestApplication.class)
class AlarmManageServiceTest {

    @Autowired IAlarmManageService alarmManageService;
    @Autowired RedisCache redisCache;
    @Autowired RedisTemplate<Object, Object> redisTemplate;
    @Autowired JdbcTemplate jdbcTemplate;

    private final String tag = UUID.randomUUID().toString().substring(0, 8);
    private final long now = System.currentTimeMillis() / 1000;

    @Test
    void strategyLookupAutoAlarmRecordsAndZoneCache() {
        String eventType = "EV-" + tag;
        int eventId = insert("insert into alarm_event (type, name, create_at) values (?, ?, ?)", eventType, "火警" + tag, now);
        int zoneId = insert("insert into zone (zone_name, device_codes, alarm_type, use_status, create_at) values (?, ?, ?, ?, ?)",
                "区域" + tag, "D1-" + tag + ",D2-" + tag, "1,2,3", 1, now);
        int disabledZone = insert("insert into zone (zone_name, device_codes, alarm_type, use_status, create_at) values (?, ?, ?, ?, ?)",
                "停用" + tag, "D3-" + tag, "1", 0, now);
        insert("insert into zone_alarm_strategy (zone_id, event_type, duration, audio_strategy, relay_strategy, ib_strategy, use_status, need_confirm, create_at)"
                        + " values (?, ?, ?, ?, ?, ?, ?, ?, ?)", zoneId, eventType, 5,
                "{\"mediaId\":7,\"audioName\":\"fire.mp3\",\"downloadUrl\":\"http://127.0.0.1:8080/f/fire.mp3\"}",
                "{\"relayStatus\":1}", "{\"content\":\"撤离\",\"effectType\":2,\"fontColor\":\"RED\"}", 1, 0, now);
        insert("insert into zone_alarm_strategy (zone_id, event_type, duration, use_status, create_at) values (?, 'DEFAULT', 0, 0, ?)", zoneId, now);
        String code = "CICO-" + tag;
        insert("insert into discovery_data_docking (discovery_code, source_type, zone_id, create_at) values (?, ?, ?, ?)",
                code, EnumEscalationSourceType.CICO.getCode(), zoneId, now);

        // validations
        assertEquals(eventType, alarmManageService.validateAlarmEventIsExist(eventId).getType());
        assertThrows(ValidateException.class, () -> alarmManageService.validateAlarmEventIsExist(-1));
        assertEquals(zoneId, alarmManageService.validateZoneIsExistAndStatus(zoneId).getZoneId());
        assertEquals(disabledZone, alarmManageService.validateZoneIsExist(disabledZone).getZoneId());
        assertThrows(ValidateException.class, () -> alarmManageService.validateZoneIsExistAndStatus(disabledZone));
        assertThrows(ValidateException.class, () -> alarmManageService.validateZoneIsExist(-1));

        // strategy per event type; the DEFAULT one is returned whatever its status (the restore checks it)
        Zone zone = alarmManageService.validateZoneIsExist(zoneId);
        ZoneAlarmStrategy strategy = alarmManageService.selectZoneAlarmStrategy(zoneId, eventType);
        assertEquals(5, strategy.getDuration());
        assertEquals(0, alarmManageService.selectZoneAlarmStrategy(zoneId, "DEFAULT").getUseStatus());
        assertNull(alarmManageService.selectZoneAlarmStrategy(zoneId, "NONE-" + tag));
        ZoneAlarmStrategyVO vo = alarmManageService.getZoneAlarmStrategyVO(zone, strategy);
        assertEquals("fire.mp3", vo.getAudioStrategy().getAudioName());
        assertEquals(7L, vo.getAudioStrategy().getMediaId());
        assertEquals(1, vo.getRelayStrategy().getRelayStatus());
        assertEquals(2, vo.getIbStrategy().getEffectType());
        assertEquals(zoneId, vo.getZoneId());

        // unknown discovery device, and an event type the zone has no strategy for, are refused
        assertThrows(ValidateException.class, () -> alarmManageService.autoAlarmHandlerAndGetAlarmData(
                record("A0-" + tag, eventType, EnumEscalationSourceType.CICO.getCode(), "NOPE-" + tag)));
        assertThrows(ValidateException.class, () -> alarmManageService.autoAlarmHandlerAndGetAlarmData(
                record("A0-" + tag, eventType, EnumEscalationSourceType.LEISE.getCode(), code)));
        ValidateException noStrategy = assertThrows(ValidateException.class, () -> alarmManageService.autoAlarmHandlerAndGetAlarmData(
                record("A0-" + tag, "NONE-" + tag, EnumEscalationSourceType.CICO.getCode(), code)));
        assertEquals("区域未配置该事件的预警策略", noStrategy.getMessage());
        assertEquals(0, count("select count(*) from alarm_escalation_record where alarm_id = ?", "A0-" + tag));

        // a known device: record stored unhandled, strategy entity built for an automatic issue
        String alarmId = "A1-" + tag;
        BatchAlarmEntity entity = alarmManageService.autoAlarmHandlerAndGetAlarmData(
                record(alarmId, eventType, EnumEscalationSourceType.CICO.getCode(), code));
        AlarmEscalationRecord stored = entity.getAlarmEscalationRecord();
        assertNotNull(stored.getEscalationId());
        assertNull(entity.getAlarmProcessUrl());
        StrategyEntity strategyEntity = entity.getStrategyEntity();
        assertEquals(EnumIssueType.AUTO, strategyEntity.getEnumIssueType());
        assertEquals(zoneId, strategyEntity.getZone().getZoneId());
        assertEquals(eventId, strategyEntity.getAlarmEvent().getEventId());
        assertEquals(eventId, strategyEntity.getZoneAlarmStrategyVO().getEventId());
        assertEquals("fire.mp3", strategyEntity.getZoneAlarmStrategyVO().getAudioStrategy().getAudioName());
        assertEquals(EnumEscalationHandlerStatus.UNHANDLED.getCode(), handleStatus(stored.getEscalationId()));
        alarmManageService.updateAlarmEscalationRecord(new AlarmEscalationRecord().setEscalationId(stored.getEscalationId())
                .setHandleStatus(EnumEscalationHandlerStatus.SUCCESS.getCode()).setHandleResult(EnumEscalationHandlerStatus.SUCCESS.getName()));
        assertEquals(EnumEscalationHandlerStatus.SUCCESS.getCode(), handleStatus(stored.getEscalationId()));

        // issue record stored with the device results
        strategyEntity.setIssueContentVOList(List.of(new IssueContentVO().setDeviceCode("D1-" + tag).setAudioResult("ok")));
        StrategyIssueRecord issueRecord = alarmManageService.strategyIssueBackHandler(stored, strategyEntity);
        assertNotNull(issueRecord.getIssueRecordId());
        Map<String, Object> row = jdbcTemplate.queryForMap("select * from strategy_issue_record where issue_record_id = ?", issueRecord.getIssueRecordId());
        assertEquals(alarmId, row.get("alarm_id"));
        assertEquals(eventType, row.get("event_type"));
        assertEquals(EnumIssueType.AUTO.getCode(), ((Number) row.get("issue_type")).intValue());
        StrategyIssueRecordVO recordVO = alarmManageService.getStrategyIssueRecordVO(zone, issueRecord);
        assertEquals(EnumIssueType.AUTO.getName(), recordVO.getIssueTypeDes());
        assertEquals("ok", recordVO.getIssueContentList().get(0).getAudioResult());

        // zone in alarm: cached for the strategy's duration (minutes), read back, deleted
        CacheIssueRecordVO cache = new CacheIssueRecordVO().setZone(zone).setAlarmEvent(strategyEntity.getAlarmEvent())
                .setZoneAlarmStrategyVO(strategyEntity.getZoneAlarmStrategyVO()).setIssueRecord(issueRecord);
        try {
            alarmManageService.insertStrategyIssueInCache(cache);
            long ttl = redisTemplate.getExpire("ZONE_IN_ALARM:" + zoneId);
            assertTrue(ttl > 290 && ttl <= 300, "ttl " + ttl);
            assertTrue(redisTemplate.getExpire("ZONE_IN_ALARM_STRATEGY:" + zoneId) > 300);
            assertEquals(eventType, alarmManageService.getZoneAlarmFromCache(zoneId).getAlarmEvent().getType());
            assertEquals(issueRecord.getIssueRecordId(), alarmManageService.getZoneAlarmStrategyFromCache(zoneId).getIssueRecord().getIssueRecordId());
            alarmManageService.deleteStrategyIssueFromCache(zoneId);
            assertNull(alarmManageService.getZoneAlarmFromCache(zoneId));
            assertNull(redisCache.getCacheObject("ZONE_IN_ALARM:" + zoneId));
        } finally {
            alarmManageService.deleteStrategyIssueFromCache(zoneId);
        }
    }

    @Test
    void pendingConfirmationAlarmAndSdkDocking() {
        String eventType = "EV-" + tag;
        insert("insert into alarm_event (type, name, create_at) values (?, ?, ?)", eventType, "入侵" + tag, now);
        int zoneId = insert("insert into zone (zone_name, device_codes, alarm_type, use_status, create_at) values (?, ?, ?, ?, ?)",
                "区域" + tag, "D1-" + tag, "1", 1, now);
        insert("insert into zone_alarm_strategy (zone_id, event_type, duration, use_status, need_confirm, create_at) values (?, ?, ?, ?, ?, ?)",
                zoneId, eventType, 3, 1, 1, now);
        String hkCode = "HK-" + tag;
        int dockingId = insert("insert into discovery_data_docking (discovery_code, source_type, zone_id, ip_address, port, user_name, password, monitor_status, create_at)"
                + " values (?, ?, ?, ?, ?, ?, ?, ?, ?)", hkCode, EnumEscalationSourceType.HKSDK.getCode(), zoneId, "127.0.0.1", 8000, "admin", "pw", 0, now);

        // the SDK devices to arm, and their arming status written back
        DiscoveryDataDockingVO sdk = alarmManageService.selectSDKDiscoveryDataDockingList().stream()
                .filter(d -> d.getDockingId() == dockingId).findFirst().orElseThrow();
        assertEquals("127.0.0.1", sdk.getSdkDocking().getIpAddress());
        assertEquals(8000, sdk.getSdkDocking().getPort());
        assertEquals("admin", sdk.getSdkDocking().getUserName());
        alarmManageService.batchUpdateDiscoveryDataDocking(List.of(
                new DiscoveryDataDocking().setId(dockingId).setMonitorStatus(EnumMonitorStatus.SUCCESS.getCode())));
        assertEquals(EnumMonitorStatus.SUCCESS.getCode(), count("select monitor_status from discovery_data_docking where id = ?", dockingId));

        // the strategy waits for a person: no strategy to issue now, a process URL, the entity cached by alarmId
        String alarmId = "A2-" + tag;
        try {
            BatchAlarmEntity entity = alarmManageService.autoAlarmHandlerAndGetAlarmData(
                    record(alarmId, eventType, EnumEscalationSourceType.HKSDK.getCode(), hkCode));
            assertNull(entity.getStrategyEntity());
            assertTrue(entity.getAlarmProcessUrl().endsWith("/alarm-process?alarmId=" + alarmId), entity.getAlarmProcessUrl());
            assertEquals(EnumEscalationHandlerStatus.UNHANDLED.getCode(), handleStatus(entity.getAlarmEscalationRecord().getEscalationId()));
            StrategyEntity pending = alarmManageService.getPendingProcessAlarmByAlarmId(alarmId);
            assertEquals(zoneId, pending.getZone().getZoneId());
            assertEquals(eventType, pending.getZoneAlarmStrategyVO().getEventType());
            assertThrows(ValidateException.class, () -> alarmManageService.getPendingProcessAlarmByAlarmId("NOPE-" + tag));

            // abandoning updates the record by its alarmId
            alarmManageService.updateAlarmEscalationRecord(new AlarmEscalationRecord().setAlarmId(alarmId)
                    .setHandleStatus(EnumIssueType.MANUALABANDON.getCode()).setHandleResult(EnumIssueType.MANUALABANDON.getName()));
            assertEquals(EnumIssueType.MANUALABANDON.getCode(), handleStatus(entity.getAlarmEscalationRecord().getEscalationId()));
        } finally {
            redisCache.deleteObject("DEPEND_PROCESS_ALARM:" + alarmId);
        }
    }

    private AlarmEscalationRecord record(String alarmId, String eventType, Integer sourceType, String discoveryCode) {
        return new AlarmEscalationRecord().setAlarmId(alarmId).setEventType(eventType).setSourceType(sourceType)
                .setDiscoveryCode(discoveryCode).setContent("{\"id\":\"" + alarmId + "\"}");
    }

    private Integer handleStatus(Long escalationId) {
        return jdbcTemplate.queryForObject("select handle_status from alarm_escalation_record where escalation_id = ?", Integer.class, escalationId);
    }

    private int count(String sql, Object... args) {
        return jdbcTemplate.queryForObject(sql, Integer.class, args);
    }

    private int insert(String sql, Object... args) {
        KeyHolder keyHolder = new GeneratedKeyHolder();
        jdbcTemplate.update(con -> {
            PreparedStatement ps = con.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS);
            for (int i = 0; i < args.length; i++) {
                ps.setObject(i + 1, args[i]);
            }
            return ps;
        }, keyHolder);
        return keyHolder.getKey().intValue();
    }
}
