/*
 * Runs alarm linkage end to end against the running context. Each test seeds its own event types,
 * zone, strategies and discovery codes through plain SQL. It then raises alarms through
 * IntelligentLinkApi or AlarmOperateService and checks the escalation and issue records in the
 * database and the zone's Redis keys. Names carry a random tag so that rows from different tests
 * and runs do not collide, and the zone's Redis keys are deleted after each test. Where devices
 * are started, their server-side rows are polled until their MQTT answers have been applied.
 */
package com.galbevel.sound.broadcastadmin.alarm;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastadmin.ProgramTest;
import com.galbevel.sound.broadcastcommon.config.FileUploadConfig;
import com.galbevel.sound.broadcastcommon.core.domain.*;
import com.galbevel.sound.broadcastcommon.dao.alarm.AlarmEscalationRecord;
import com.galbevel.sound.broadcastcommon.domain.alarm.*;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.*;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.auto.*;
import com.galbevel.sound.broadcastcommon.exception.toast.ToastException;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.messageplatform.service.AlarmOperateService;
import com.galbevel.sound.openapi.api.intelligent.IntelligentLinkApi;

import java.nio.file.*;
import java.util.*;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.*;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.*;

import static org.junit.jupiter.api.Assertions.*;

/** Alarm linkage: a platform's alarm plays the zone's strategy on its devices; a restore, its DEFAULT one. */
class AlarmLinkageTest extends ProgramTest {
    @Autowired IntelligentLinkApi linkApi;
    @Autowired AlarmOperateService operate;
    @Autowired RedisCache redisCache;
    @Autowired FileUploadConfig files;

    /**
     * One mock request and response pair is reused for every API call, because the API methods
     * take them as arguments next to the wrapped request body.
     */
    final MockHttpServletRequest req = new MockHttpServletRequest();
    final MockHttpServletResponse res = new MockHttpServletResponse();
    /**
     * Random eight-character suffix for alarm ids, discovery codes, event types and zone names.
     * JUnit builds a new instance per test method by default, so each test gets its own tag,
     * zoneId and serial.
     */
    final String tag = UUID.randomUUID().toString().substring(0, 8);
    /**
     * Discovery code that zone() docks as source type 1, the EventHandlerV2 path; leise is the
     * source type 2 code.
     */
    final String cico = "D1-" + tag;
    final String leise = "D2-" + tag;
    /**
     * Epoch seconds, used for every create_at column written here.
     */
    final long now = System.currentTimeMillis() / 1000;
    /**
     * Set by zone() to the generated zone id; every strategy row and Redis key of a test uses it.
     */
    int zoneId;
    int serial;

    /**
     * Redis keeps its data across tests, so the zone's in-alarm marker and cached strategy written
     * during the test are deleted here.
     */
    @AfterEach
    void clearZone() {
        redisCache.deleteObject("ZONE_IN_ALARM:" + zoneId);
        redisCache.deleteObject("ZONE_IN_ALARM_STRATEGY:" + zoneId);
    }

    @Test
    void platformAlarmsPlayTheStrategyOnBothDevicesThenTheDefaultComesBack() throws Exception {
        String hz = startDevice("HZ");
        String zdkh = startDevice("ZDKH");
        // Pause so that the two started devices are up before the alarm commands them.
        Thread.sleep(4000);
        String fire = event();
        // Zone over both devices. Its fire strategy plays the uploaded media, sets relays to 1 and
        // shows its text, and needConfirm 0 means the alarm is issued at once.
        zone(hz + "," + zdkh, fire, media(), "火警撤离", 0);
        // DEFAULT strategy for the same zone: no media, relays 0 and its own board text.
        // autoRestoreIssueStrategy plays this strategy.
        strategy("DEFAULT", null, 0, "欢迎光临", 0);
        String alarmId = "A1-" + tag;
        // Source 1 goes through EventHandlerV2 with the cico discovery code, which zone() docked
        // to this zone.
        JSONObject answer = alarm(1, fire, alarmId, cico);
        assertEquals(1, answer.getIntValue("code"));
        StrategyIssueRecordVO issued = (StrategyIssueRecordVO) answer.get("data");
        assertAnswered(issued.getIssueContentList(), 2);
        // A platform alarm is recorded with issue_type 2. The other tests see 1 for a manual
        // issue, 3 for a restore and 4 for a confirmed pending alarm.
        assertEquals(2, q("select issue_type from strategy_issue_record where alarm_id = ?", alarmId));
        assertEquals(1, handleStatus(alarmId));
        // ZONE_IN_ALARM holds the id of the issue record now in force, and ZONE_IN_ALARM_STRATEGY
        // holds the cached strategy with its event.
        assertEquals(issued.getIssueRecordId(), inAlarm());
        assertEquals(fire, alarmStrategy().getAlarmEvent().getType());
        // Device rows change only when the devices' MQTT answers arrive, so assertDevices polls
        // rather than reading once. Play status 7 and relay status 1 are what the server stores
        // after this strategy.
        assertDevices(7, 1, "火警撤离", hz, zdkh);

        // The restore plays the DEFAULT strategy: play status back to 0, relays to 0, and the
        // DEFAULT board text shown.
        operate.autoRestoreIssueStrategy(String.valueOf(zoneId));
        assertDevices(0, 0, "欢迎光临", hz, zdkh);
    }

    @Test
    void pendingAlarmIsShownThenConfirmedAbandonedOrRestored() throws Exception {
        String zdkh = startDevice("ZDKH");
        Thread.sleep(4000);
        String intrusion = event();
        // needConfirm 1 makes the zone's strategy wait for a manual decision instead of being
        // issued.
        zone(zdkh, intrusion, media(), "有人闯入", 1);
        String confirmed = "P1-" + tag;
        JSONObject answer = alarm(1, intrusion, confirmed, cico);
        // A pending alarm answers with the alarm-process page URL for its id. It leaves
        // handle_status at 0 and does not put the zone in alarm.
        assertTrue(answer.getString("data").endsWith("/alarm-process?alarmId=" + confirmed));
        assertEquals(0, handleStatus(confirmed));
        assertEquals(-1, inAlarm());
        // The pending alarm's zone and strategy are read back. This one StrategyEntity is reused
        // below to process later alarm ids of the same zone.
        StrategyEntity pending = (StrategyEntity) linkApi.QueryAlarmProcessInfo(req, res,
                request(new AlarmEscalationRecord().setAlarmId(confirmed))).getData();
        assertEquals(zoneId, pending.getZone().getZoneId());
        assertThrows(ValidateException.class, () -> linkApi.QueryAlarmProcessInfo(req, res, request(new AlarmEscalationRecord().setAlarmId("NOPE-" + tag))));

        // Issue type 4 confirms the pending alarm. It is issued to the one device, handle_status
        // becomes 1, its DEPEND_PROCESS_ALARM key is removed and the zone goes into alarm.
        StrategyIssueRecordVO issued = (StrategyIssueRecordVO) process(pending, confirmed, 4).getData();
        assertEquals(4, issued.getIssueType());
        assertAnswered(issued.getIssueContentList(), 1);
        assertEquals(1, handleStatus(confirmed));
        assertNull(pendingKey(confirmed));
        assertEquals(issued.getIssueRecordId(), inAlarm());
        // A second confirm of an alarm that is no longer pending is refused.
        assertThrows(ValidateException.class, () -> process(pending, confirmed, 4));

        // a refused confirm (zone in alarm) keeps the alarm pending; a forced one goes through
        String retried = "P2-" + tag;
        alarm(1, intrusion, retried, cico);
        assertThrows(ValidateException.class, () -> process(pending, retried, 4));
        assertNotNull(pendingKey(retried));
        // setConfirm on the fetched VO carries into the next process() call, because process()
        // copies the VO's properties into the request.
        pending.getZoneAlarmStrategyVO().setConfirm(true);
        assertNotNull(process(pending, retried, 4).getData());

        // Record count taken before the abandon and the restore, to show below that neither of
        // them writes an issue record.
        int records = q("select count(*) from strategy_issue_record where zone_id = ?", zoneId);
        String abandoned = "P3-" + tag;
        alarm(1, intrusion, abandoned, cico);
        // Issue type 5 abandons the alarm: it answers no data and sets handle_status to 5.
        assertNull(process(pending, abandoned, 5).getData());
        assertEquals(5, handleStatus(abandoned));
        String restored = "P4-" + tag;
        alarm(1, intrusion, restored, cico);
        // Issue type 6 answers no data, sets handle_status back to 0 and drops the pending key.
        // The unchanged count shows that nothing was issued.
        assertNull(process(pending, restored, 6).getData());
        assertEquals(0, handleStatus(restored));
        assertNull(pendingKey(restored));
        assertEquals(records, q("select count(*) from strategy_issue_record where zone_id = ?", zoneId));
    }

    @Test
    void sdkTestBuildsTheAlarmWithoutIssuingIt() {
        String fire = event();
        // No device is started for the zone's device code, and the strategy has no media. SdkTest
        // needs neither, because it does not issue anything.
        zone("N-" + tag, fire, null, "火警", 0);
        BatchAlarmEntity built = (BatchAlarmEntity) linkApi.SdkTest(req, res, request(new AlarmEscalationRecord()
                .setAlarmId("S-" + tag).setEventType(fire).setSourceType(2).setDiscoveryCode(leise))).getData();
        assertEquals(zoneId, built.getStrategyEntity().getZone().getZoneId());
        // The escalation row exists with handle_status 0, since handleStatus throws on a missing
        // row, and the zone stays out of alarm.
        assertEquals(0, handleStatus("S-" + tag));
        assertEquals(-1, inAlarm());
    }

    @Test
    void eachEventPlaysItsOwnStrategyAndUnknownAlarmsAreRefused() {
        String fire = event();
        String flood = event();
        zone("N-" + tag, fire, null, "火警", 0);
        // A second strategy on the same zone, for the flood event, with its own board text.
        strategy(flood, null, 1, "水浸", 0);
        // Source 2 goes through AlarmReportV1 with the leise discovery code. The cached strategy
        // must be the flood one, not the zone's fire strategy.
        assertEquals(1, alarm(2, flood, "F-" + tag, leise).getIntValue("code"));
        assertEquals("水浸", alarmStrategy().getZoneAlarmStrategyVO().getIbStrategy().getContent());

        String refused = "U-" + tag;
        // Code 100001 answers an alarm from a discovery code that was never docked. The next line
        // gets the same code for a known event type that the zone has no strategy for.
        assertEquals(100001, alarm(1, fire, refused, "NOPE-" + tag).getIntValue("code"));
        assertEquals(100001, alarm(2, event(), refused, leise).getIntValue("code"));
        // The refused alarms leave no escalation record.
        assertEquals(0, q("select count(*) from alarm_escalation_record where alarm_id = ?", refused));
    }

    @Test
    void manualIssueRefusesAZoneInAlarmUnlessConfirmedAndRestoreNeedsAnEnabledDefault() {
        String fire = event();
        String flood = event();
        zone("N-" + tag, fire, null, "火警", 0);
        // Manual issue of the fire strategy, with the event id looked up from its type, a
        // five-second duration and a red board text.
        ZoneAlarmStrategyVO vo = new ZoneAlarmStrategyVO().setZoneId(zoneId).setEventId(eventId(fire)).setEventType(fire).setDuration(5)
                .setIbStrategy(new ZoneAlarmStrategyVO.IbStrategy().setContent("火警").setEffectType(1).setFontColor("FF0000"));
        // an unknown event, a disabled zone and an unknown zone are refused
        assertThrows(ValidateException.class, () -> operate.manualIssueStrategy(new ZoneAlarmStrategyVO().setZoneId(zoneId).setEventId(-1)));
        jdbc.update("update zone set use_status = 0 where zone_id = ?", zoneId);
        assertThrows(ValidateException.class, () -> operate.manualIssueStrategy(vo));
        jdbc.update("update zone set use_status = 1 where zone_id = ?", zoneId);
        assertThrows(ValidateException.class, () -> operate.autoRestoreIssueStrategy("-1"));
        // The first manual issue is recorded with issue type 1 and puts the zone in alarm.
        assertEquals(1, operate.manualIssueStrategy(vo).getIssueType());
        // Issuing the same event again while the zone is in alarm is refused.
        assertThrows(ValidateException.class, () -> operate.manualIssueStrategy(vo));
        vo.setEventId(eventId(flood)).setEventType(flood);
        // A different event while the zone is in alarm gets a ToastException. With
        // setConfirm(true) it goes through and replaces the current alarm.
        assertThrows(ToastException.class, () -> operate.manualIssueStrategy(vo));
        long replaced = operate.manualIssueStrategy(vo.setConfirm(true)).getIssueRecordId();
        assertEquals(flood, alarmStrategy().getAlarmEvent().getType());

        String zone = String.valueOf(zoneId);
        // The restore is refused while the zone has no DEFAULT strategy, and again while that
        // strategy's use_status is 0.
        assertThrows(ValidateException.class, () -> operate.autoRestoreIssueStrategy(zone));
        strategy("DEFAULT", null, 0, "欢迎光临", 0);
        String use = "update zone_alarm_strategy set use_status = ? where zone_id = ? and event_type = 'DEFAULT'";
        jdbc.update(use, 0, zoneId);
        assertThrows(ValidateException.class, () -> operate.autoRestoreIssueStrategy(zone));
        jdbc.update(use, 1, zoneId);
        operate.autoRestoreIssueStrategy(zone);
        // The restore is recorded under event type DEFAULT with issue type 3.
        assertEquals(3, q("select issue_type from strategy_issue_record where zone_id = ? and event_type = 'DEFAULT'", zoneId));
        assertEquals(replaced, inAlarm()); // a restore leaves the zone's alarm cache alone
    }

    /** Each device answered audio, relay and info board with success. */
    private static void assertAnswered(List<IssueContentVO> results, int devices) {
        // One result per device is expected, and any of the three texts may be either success
        // string. The failure message carries all results as JSON.
        assertEquals(devices, results.size());
        for (IssueContentVO result : results) {
            for (String text : new String[]{result.getAudioResult(), result.getRelayResult(), result.getIbResult()}) {
                assertTrue("ok".equals(text) || "操作成功".equals(text), JSON.toJSONString(results));
            }
        }
    }

    /** The stand-ins' state as the server keeps it from their answers. */
    private void assertDevices(int playStatus, int relayStatus, String board, String... codes) throws InterruptedException {
        for (String code : codes) {
            // All three must hold: play_status, the joined info_board content, and every relay in
            // the relay_list JSON at relayStatus. A null relay_list counts as not yet answered.
            BooleanSupplier state = () -> {
                Map<String, Object> row = jdbc.queryForMap("select * from device join info_board using (device_code) where device_code = ?", code);
                return Integer.valueOf(playStatus).equals(row.get("play_status")) && board.equals(row.get("content")) && row.get("relay_list") != null
                        && JSON.parseArray((String) row.get("relay_list"), JSONObject.class).stream().allMatch(r -> r.getIntValue("relayStatus") == relayStatus);
            };
            // Polls up to 30 times at 250 ms, about 7.5 s per device, and the final check fails
            // with the device code as its message.
            for (int i = 0; i < 30 && !state.getAsBoolean(); i++) {
                Thread.sleep(250);
            }
            assertTrue(state.getAsBoolean(), code);
        }
    }

    /**
     * Source 1 posts the V2 event form (eventTypeId, id, deviceId). Any other source posts the V1
     * report form (type, id, device_id).
     */
    private JSONObject alarm(int source, String eventType, String alarmId, String discoveryCode) {
        return source == 1 ? linkApi.EventHandlerV2(req, res, request(new JSONObject().fluentPut("eventTypeId", eventType)
                .fluentPut("id", alarmId).fluentPut("deviceId", discoveryCode)))
                : linkApi.AlarmReportV1(req, res, request(new JSONObject().fluentPut("type", eventType)
                .fluentPut("id", alarmId).fluentPut("device_id", discoveryCode)));
    }

    private CommonResponse process(StrategyEntity pending, String alarmId, int issueType) {
        ManualAlarmProcessPO po = new ManualAlarmProcessPO().setAlarmId(alarmId);
        // Copies the pending strategy's properties into the process request. issueType is set
        // after the copy, so the copied properties cannot replace it.
        BeanUtils.copyProperties(pending.getZoneAlarmStrategyVO(), po);
        po.setIssueType(issueType);
        return linkApi.ManualAlarmProcess(req, res, request(po));
    }

    private Object pendingKey(String alarmId) {
        return redisCache.getCacheObject("DEPEND_PROCESS_ALARM:" + alarmId);
    }

    /**
     * Gives the issue record id cached for the zone, or -1 when the zone is not in alarm. The
     * value is read as a Number, so an Integer or a Long in the cache both compare with the long
     * record id.
     */
    private long inAlarm() {
        Number issueRecordId = redisCache.getCacheObject("ZONE_IN_ALARM:" + zoneId);
        return issueRecordId == null ? -1 : issueRecordId.longValue();
    }

    private CacheIssueRecordVO alarmStrategy() {
        return redisCache.getCacheObject("ZONE_IN_ALARM_STRATEGY:" + zoneId);
    }

    /**
     * Each call adds an alarm_event row with a new type, for example EV1-<tag> and then EV2-<tag>.
     * serial is incremented first, so the numbering starts at 1.
     */
    private String event() {
        String type = "EV" + (++serial) + "-" + tag;
        insert("insert into alarm_event (type, name, create_at) values (?, ?, ?)", type, "事件" + type, now);
        return type;
    }

    private int eventId(String type) {
        return q("select event_id from alarm_event where type = ?", type);
    }

    /** A zone over the devices (with info boards), the event's strategy, discovery devices cico and leise. */
    private void zone(String deviceCodes, String eventType, Long mediaId, String board, int needConfirm) {
        // Info board rows come first, one per comma-separated device code. The zone row comes
        // next, because its generated id goes into zoneId before strategy() and the docking rows
        // use it.
        for (String code : deviceCodes.split(",")) {
            insert("insert into info_board (device_code, screen_type, screen_size, create_at) values (?, 3, '64*32', ?)", code, now);
        }
        zoneId = insert("insert into zone (zone_name, device_codes, alarm_type, use_status, create_at) values (?, ?, '1,2,3', 1, ?)",
                "区域" + tag, deviceCodes, now);
        strategy(eventType, mediaId, 1, board, needConfirm);
        // Docks cico as source type 1 and leise as source type 2 to this zone; that is how alarms
        // from either API find the zone.
        for (int source = 1; source <= 2; source++) {
            insert("insert into discovery_data_docking (discovery_code, source_type, zone_id, create_at) values (?, ?, ?, ?)",
                    source == 1 ? cico : leise, source, zoneId, now);
        }
    }

    /** Plays the media (none: stops), sets all relays to relayStatus, shows the board text. */
    private void strategy(String eventType, Long mediaId, int relayStatus, String board, int needConfirm) {
        // The strategy JSON is built by concatenation. A null mediaId leaves audio_strategy null,
        // and duration is fixed at 5 with use_status 1.
        insert("insert into zone_alarm_strategy (zone_id, event_type, duration, audio_strategy, relay_strategy, ib_strategy,"
                        + " use_status, need_confirm, create_at) values (?, ?, 5, ?, ?, ?, 1, ?, ?)", zoneId, eventType,
                mediaId == null ? null : "{\"mediaId\":" + mediaId + ",\"audioName\":\"alarm.mp3\"}", "{\"relayStatus\":" + relayStatus + "}",
                "{\"content\":\"" + board + "\",\"effectType\":1,\"fontColor\":\"FF0000\"}", needConfirm, now);
    }

    /** A media the devices fetch from the server's /download/ path. */
    private long media() throws Exception {
        String name = "alarm-" + tag + ".mp3";
        // Writes a three-byte file into the server's audio folder, so that a download of
        // /download/audio/<name> finds it. The media row belongs to dept 1.
        Files.write(Path.of(files.getAudioStorePath(), name), "ID3".getBytes());
        return insert("insert into media_info (origin_name, audio_name, format, source_type, audio_size, download_url, dept_id, create_at)"
                + " values (?, ?, 'mp3', 1, '3', ?, 1, ?)", name, name, "/download/audio/" + name, now);
    }

    private int handleStatus(String alarmId) {
        // queryForObject throws when no escalation row exists, so this also asserts that the alarm
        // was recorded.
        return q("select handle_status from alarm_escalation_record where alarm_id = ?", alarmId);
    }

    private int q(String sql, Object arg) {
        return jdbc.queryForObject(sql, Integer.class, arg);
    }

    private static <T> CommonRequest<T> request(T data) {
        return new CommonRequest<T>().setRequestData(data);
    }

}
