/*
 * Exercises the HK camera path end to end through a native library that shares files in DIR with
 * the test: writing alarm-<ip> raises an alarm and ptz.log records each PTZ command. Cameras get
 * random 10.x.x.x addresses so that rows from other runs do not match. One test checks that
 * starting the alarm listener logs in each docking row and marks its monitor status. Another
 * follows an alarm to an escalation record, a strategy issue record, an MQTT relay command
 * answered by a started device and a Redis zone key. The PTZ tests check the command and channel
 * mapping and the refusals.
 */
package com.galbevel.sound.broadcastadmin.sdk;

import com.galbevel.sound.broadcastadmin.ProgramTest;
import com.galbevel.sound.broadcastcommon.constant.sdk.SdkConstants;
import com.galbevel.sound.broadcastcommon.dao.sdk.SDKEntity;
import com.galbevel.sound.broadcastcommon.domain.alarm.entity.SdkDockingEntity;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.PtzOperateVO;
import com.galbevel.sound.broadcastcommon.enums.alarm.EnumEscalationHandlerStatus;
import com.galbevel.sound.broadcastcommon.enums.alarm.EnumMonitorStatus;
import com.galbevel.sound.broadcastcommon.exception.sdk.SDKException;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastsystem.service.sdk.HkSdkService;
import com.galbevel.sound.messageplatform.listener.AlarmListener;
import com.galbevel.sound.messageplatform.listener.FMSGCallBack_V31;
import com.galbevel.sound.messageplatform.service.PublishServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Year;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.test.util.ReflectionTestUtils;

import static org.junit.jupiter.api.Assertions.*;

/**
 * HK cameras through the SDK stand-in (stubs/hcnetsdk, loaded from hk-sdk.library-path): arming, alarms, PTZ.
 * The stand-in's folder is $HCNETSDK_STUB_DIR (default /tmp/hcnetsdk-stub).
 */
class HkSdkTest extends ProgramTest {
    /**
     * Must be the folder the native library uses, since alarms and the PTZ log pass through it.
     */
    static final Path DIR = Path.of(System.getenv().getOrDefault("HCNETSDK_STUB_DIR", "/tmp/hcnetsdk-stub"));
    /**
     * Serves as the alarm event type, the strategy's event type and the prefix of the raised alarm
     * text, so all three match.
     */
    static final String COMMAND = "16384";

    @Autowired HkSdkService hkSdkService;
    @Autowired PublishServer publishServer;
    @Autowired ApplicationContext context;
    @Autowired RedisCache redisCache;

    /**
     * Epoch seconds, used as create_at on every inserted row.
     */
    final long now = System.currentTimeMillis() / 1000;
    final Random random = new Random();

    @Test
    void armsEverySdkCameraAndMarksEachDocking() {
        assertNotNull(SdkConstants.hCNetSDK);
        assertEquals(true, context.getBean("initCallBack"));
        assertTrue(SdkConstants.fmsgCallBack_v31 instanceof FMSGCallBack_V31);
        String good = ip(), refused = ip(), other = ip();
        // Two dockings use password pw and one uses wrong; after arming, only wrong must stay
        // unmonitored.
        int first = docking(good, null, "pw");
        int wrong = docking(refused, null, "wrong");
        int second = docking(other, null, "pw");
        try {
            AlarmListener listener = new AlarmListener();
            // The listener is built with new rather than taken from the context, so its service is
            // set by reflection.
            ReflectionTestUtils.setField(listener, "hkSdkService", hkSdkService);
            // Starting the listener arms the docking rows; the three statuses below are read back
            // from the table.
            assertTrue(listener.StartHkAlarmListener());
            assertEquals(EnumMonitorStatus.SUCCESS.getCode(), status(first));
            assertEquals(EnumMonitorStatus.UNMONITOR.getCode(), status(wrong));
            assertEquals(EnumMonitorStatus.SUCCESS.getCode(), status(second));
        } finally {
            // Runs even when an assertion fails, so later tests do not arm these rows again.
            jdbc.update("delete from discovery_data_docking where id in (?, ?, ?)", first, wrong, second);
        }
    }

    @Test
    void cameraAlarmIssuesTheZoneStrategy() throws Exception {
        String device = startDevice("ZDKH");
        Thread.sleep(4000);
        String tag = UUID.randomUUID().toString().substring(0, 8);
        // insert ignore keeps a rerun from failing on an event row that already exists.
        jdbc.update("insert ignore into alarm_event (type, name, create_at) values (?, '海康报警', ?)", COMMAND, now);
        // The zone lists only the new device, and its strategy relays status 1 for COMMAND, so the
        // relaySet checked later can only come from this alarm.
        int zoneId = insert("insert into zone (zone_name, device_codes, alarm_type, use_status, create_at) values (?, ?, '2', 1, ?)",
                "海康" + tag, device, now);
        insert("insert into zone_alarm_strategy (zone_id, event_type, duration, relay_strategy, use_status, need_confirm, create_at)"
                + " values (?, ?, 5, '{\"relayStatus\":1}', 1, 0, ?)", zoneId, COMMAND, now);
        String camera = ip();
        int dockingId = docking(camera, zoneId, "pw");
        try {
            SDKEntity login = hkSdkService.loginV40(new SdkDockingEntity().setIpAddress(camera).setPort(8000)
                    .setUserName("admin").setPassword("pw"));
            hkSdkService.startAlarm(camera, login.getUserId());
            // The text is COMMAND, a space and a JSON body with the tag; the escalation record
            // must keep COMMAND as event type and the body as content.
            raise(camera, COMMAND + " {\"alarm\":\"" + tag + "\"}");

            String handled = "select count(*) from alarm_escalation_record where source_type = 3 and discovery_code = ? and handle_status = ?";
            // Waits for exactly one successfully handled escalation for this camera.
            await(() -> count(handled, camera, EnumEscalationHandlerStatus.SUCCESS.getCode()) == 1);
            Map<String, Object> record = jdbc.queryForMap("select * from alarm_escalation_record where discovery_code = ?", camera);
            assertEquals(COMMAND, record.get("event_type"));
            assertEquals("{\"alarm\":\"" + tag + "\"}", record.get("content"));
            Map<String, Object> issue = jdbc.queryForMap("select * from strategy_issue_record where escalation_id = ?",
                    record.get("escalation_id"));
            assertEquals(zoneId, ((Number) issue.get("zone_id")).intValue());
            assertTrue(((String) issue.get("issue_content")).contains(device), (String) issue.get("issue_content"));
            // the loudspeaker got the zone's relay strategy and answered it
            int year = Year.now().getValue();
            // MQTT records sit in tables suffixed by year; a joined receiver row shows the device
            // answered the relaySet.
            await(() -> count("select count(*) from mqtt_publish_record_" + year + " p join mqtt_receiver_record_" + year + " r"
                    + " on r.publish_id = p.id where p.device_code = ? and p.cmd = 'relaySet'"
                    + " and p.publish_content like '%\"relayStatus\":1%'", device) == 1);
            // The zone is marked in Redis; finally removes this key and the strategy key so the
            // mark does not carry over to later runs.
            assertNotNull(redisCache.getCacheObject("ZONE_IN_ALARM:" + zoneId));
        } finally {
            redisCache.deleteObject("ZONE_IN_ALARM:" + zoneId);
            redisCache.deleteObject("ZONE_IN_ALARM_STRATEGY:" + zoneId);
            jdbc.update("delete from discovery_data_docking where id = ?", dockingId);
        }
    }

    @Test
    void ptzCommandReachesTheCamera() throws Exception {
        String camera = ip();
        long visionId = vision(camera, 1, 1, "pw", 2);
        publishServer.ptzOperate(new PtzOperateVO().setVisionId(visionId).setOperateId(1).setIsStop(0));
        // The log line holds the camera, a numeric user id, the channel, the command and the stop
        // flag; operate 1 must map to command 21 on channel 2.
        assertTrue(ptzLog(camera).matches(camera + " user=\\d+ channel=2 command=21 stop=0"), ptzLog(camera));
    }

    @Test
    void ptzRules() throws Exception {
        String camera = ip();
        long visionId = vision(camera, 1, 1, "pw", null);
        // stop 1 is passed on; no channel means channel 1
        publishServer.ptzOperate(new PtzOperateVO().setVisionId(visionId).setOperateId(6).setIsStop(1));
        // Operate 6 must map to command 12.
        assertTrue(ptzLog(camera).endsWith(" channel=1 command=12 stop=1"), ptzLog(camera));
        // an unknown camera; STOP has no HK command; unknown operate; no PTZ; a refused login (password error 1)
        assertThrows(ValidateException.class, () -> ptz(-1L, 1));
        assertThrows(ValidateException.class, () -> ptz(visionId, 0));
        assertThrows(ValidateException.class, () -> ptz(visionId, 99));
        assertThrows(ValidateException.class, () -> ptz(vision(ip(), 1, 0, "pw", 1), 1));
        SDKException refused = assertThrows(SDKException.class, () -> ptz(vision(ip(), 1, 1, "wrong", 1), 1));
        assertTrue(refused.getMessage().endsWith("错误码: 1"), refused.getMessage());
    }

    private void ptz(long visionId, int operateId) {
        publishServer.ptzOperate(new PtzOperateVO().setVisionId(visionId).setOperateId(operateId).setIsStop(0));
    }

    /** The last line the stand-in logged for this camera. */
    private String ptzLog(String camera) throws Exception {
        List<String> lines = Files.readAllLines(DIR.resolve("ptz.log"));
        return lines.stream().filter(l -> l.startsWith(camera + " ")).reduce((a, b) -> b).orElse("");
    }

    private void raise(String camera, String content) throws Exception {
        Path tmp = DIR.resolve("alarm-" + camera + ".tmp");
        Files.writeString(tmp, content);
        // Written under a .tmp name first and then moved, so the alarm-<ip> name appears only with
        // its content in place.
        Files.move(tmp, DIR.resolve("alarm-" + camera));
    }

    private String ip() {
        // The last octet runs from 1 to 254, never 0 or 255.
        return "10." + random.nextInt(256) + "." + random.nextInt(256) + "." + (1 + random.nextInt(254));
    }

    private int docking(String ip, Integer zoneId, String password) {
        // The ip doubles as discovery_code, which the alarm queries filter on; monitor_status
        // starts at 0.
        return insert("insert into discovery_data_docking (discovery_code, source_type, zone_id, ip_address, port, user_name,"
                + " password, monitor_status, create_at) values (?, 3, ?, ?, 8000, 'admin', ?, 0, ?)", ip, zoneId, ip, password, now);
    }

    private long vision(String ip, int factory, int isPtz, String password, Integer channel) {
        return insert("insert into vision (vision_name, factory_id, is_ptz, ip_address, port, user_name, password, channel, create_at)"
                + " values (?, ?, ?, ?, 8000, 'admin', ?, ?, ?)", "摄像机" + ip, factory, isPtz, ip, password, channel, now);
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 100 polls at 200 ms, about 20 s, as the failure message says.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(200);
        }
        assertTrue(condition.getAsBoolean(), "not reached in 20 s");
    }

    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    private Integer status(int dockingId) {
        return jdbc.queryForObject("select monitor_status from discovery_data_docking where id = ?", Integer.class, dockingId);
    }

}
