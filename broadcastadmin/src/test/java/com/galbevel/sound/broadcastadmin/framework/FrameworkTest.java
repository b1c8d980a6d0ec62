/*
 * Exercises the framework's cross-cutting behaviour in the running program, through FrameworkProbe
 * and direct Redis and database setup. It covers @Log turning each exception class into a response
 * code and writing operation and open-API records, @Access role and licence checks, and @DataScope
 * SQL filters. It also covers the licence gate and documented signature headers of an IoT
 * endpoint, the handlers for expiring heartbeat, task, alarm and licence keys, and the shutdown
 * hook. login and request put a user and a mock request into thread-bound holders, and clear
 * resets them after each test. expire makes chosen keys lapse after one second, and await polls
 * until the effects appear or about 15 s pass.
 */
package com.galbevel.sound.broadcastadmin.framework;

import static com.galbevel.sound.broadcastcommon.enums.user.EnumUserRole.*;
import static java.util.stream.Collectors.toList;
import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastadmin.ProgramTest;
import com.galbevel.sound.broadcastcommon.config.FileUploadConfig;
import com.galbevel.sound.broadcastcommon.constant.sdk.SdkConstants;
import com.galbevel.sound.broadcastcommon.core.domain.*;
import com.galbevel.sound.broadcastcommon.dao.system.SysUser;
import com.galbevel.sound.broadcastcommon.domain.alarm.issue.CacheIssueRecordVO;
import com.galbevel.sound.broadcastcommon.domain.system.SignatureDto;
import com.galbevel.sound.broadcastcommon.enums.user.EnumUserRole;
import com.galbevel.sound.broadcastcommon.exception.ServiceException;
import com.galbevel.sound.broadcastcommon.exception.access.*;
import com.galbevel.sound.broadcastcommon.exception.data.*;
import com.galbevel.sound.broadcastcommon.exception.mqtt.*;
import com.galbevel.sound.broadcastcommon.exception.toast.ToastException;
import com.galbevel.sound.broadcastcommon.exception.user.*;
import com.galbevel.sound.broadcastcommon.exception.validate.*;
import com.galbevel.sound.broadcastcommon.model.LoginUser;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastframework.listener.destroy.ShutdownHook;
import com.galbevel.sound.broadcastsystem.service.alarm.IAlarmManageService;
import com.galbevel.sound.broadcastsystem.service.sdk.HkSdkService;
import com.galbevel.sound.broadcastsystem.service.sdk.impl.HkSdkServiceImpl;
import com.galbevel.sound.messageplatform.listener.AlarmListener;

import java.nio.file.*;
import java.time.*;
import java.util.*;
import java.util.function.*;

import org.junit.jupiter.api.*;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.mock.web.*;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;
import org.springframework.test.util.AopTestUtils;
import org.springframework.web.context.request.*;

/** The framework in the running program (FrameworkProbe carries its annotations as a caller's bean would). */
class FrameworkTest extends ProgramTest {
    @Autowired FrameworkProbe probe;
    @Autowired TestRestTemplate rest;
    @Autowired StringRedisTemplate redis;
    @Autowired RedisCache redisCache;
    @Autowired IAlarmManageService alarmManageService;
    @Autowired ShutdownHook shutdownHook;
    @Autowired HkSdkService hkSdkService;
    @Autowired FileUploadConfig fileUploadConfig;

    /**
     * A random prefix that marks this test's rows, such as department names and the corp id.
     */
    final String tag = UUID.randomUUID().toString().substring(0, 8);
    /**
     * Suffix of the per-year MQTT record tables.
     */
    final int year = Year.now().getValue();

    @AfterEach
    void clear() {
        // Without this, a user or request bound by one test would still be seen by the next test
        // on the same thread.
        SecurityContextHolder.clearContext();
        RequestContextHolder.resetRequestAttributes();
    }

    @Test
    void logAnswersEachExceptionClassWithItsCodeAndLogsTheOperation() throws Throwable {
        // An operator in department 1 is the user the log records are written for.
        login(OPERATOR, 1);
        String uri = "/probe/" + tag;
        // With a signature attribute on the current request, each logged call also leaves an
        // open-API call record under corp id tag.
        request(uri).setAttribute("signature", new SignatureDto().setCorpId(tag).setAppKey("key"));
        // Each row pairs a thrown exception with the code expected in front of its message m;
        // DataDeleteException and DataUpdateException share 100012, and java.rmi.ServerException
        // falls to 99999 but keeps its message.
        Object[][] table = {{new ValidateException("m"), 100001}, {new ConvertException("m"), 100002},
                {new CallbackException("m"), 100003}, {new PublishUnSuccessException("m"), 100004}, {new ServiceException("m"), 100007},
                {new UserException("m"), 100008}, {new UserRegisterFailException("m"), 100009}, {new DataDeleteException("m"), 100012},
                {new DataUpdateException("m"), 100012}, {new AudioUnUploadException("m"), 100014}, {new ToastException("m"), 200000},
                {new AccessException("m"), 100000}, {new LicenseException("m"), 200001}, {new java.rmi.ServerException("m"), 99999}};
        for (Object[] row : table) {
            assertEquals(row[1] + " m", answer((Throwable) row[0]), row[0].toString());
        }
        // the class must match exactly
        assertEquals("99999 未知错误", answer(new SignatureException("m")));
        // null takes the success path: code 1, message ok.
        assertEquals("1 ok", answer(null));
        // per call an operation log (status 1 for the success, 2 for the others) and, signed, an open-API call record
        int calls = table.length + 2;
        // Waits for both counts to reach 16, as the records can land after the calls return.
        await(() -> count("select count(*) from sys_ope_log where ope_url = ?", uri) == calls
                && count("select count(*) from open_api_call_record where corp_id = ?", tag) == calls);
        // Only the one success has status 1.
        assertEquals(1, count("select count(*) from sys_ope_log where ope_url = ? and status = 1 and title = ?", uri, FrameworkProbe.TITLE));
        // Only the LicenseException call has status 200001, and its stored signature includes
        // appKey key.
        assertEquals(1, count("select count(*) from open_api_call_record where corp_id = ? and status = 200001 and api_name = ?"
                + " and signature like '%\"appKey\":\"key\"%'", tag, FrameworkProbe.TITLE));
    }

    @Test
    void accessAdmitsByRoleAndChecksTheLicence() {
        // Each digit stands for superOnly, admin and operator in that order; "010" for ADMIN means
        // each method admits only its own role, except that SUPER passes all three.
        Map.of(SUPER, "111", ADMIN, "010", OPERATOR, "001").forEach((role, expected) -> {
            login(role, 1);
            StringBuilder admitted = new StringBuilder();
            for (Runnable method : List.<Runnable>of(probe::superOnly, probe::admin, probe::operator)) {
                try {
                    method.run();
                    admitted.append('1');
                } catch (AccessException refused) {
                    admitted.append('0');
                }
            }
            assertEquals(expected, admitted.toString(), role.name());
        });
        // The user left by the loop stays logged in; licensed names no role, so the refusal comes
        // from the licence check.
        assertThrows(LicenseException.class, probe::licensed); // role ALL passes, the licence refuses
        // an expiry in the cache that has passed refuses too
        try {
            // An expiry in epoch seconds one minute in the past.
            redisCache.setCacheObject("INTRANET_EXPIRE_LICENSE", System.currentTimeMillis() / 1000 - 60);
            assertTrue(assertThrows(LicenseException.class, probe::licensed).getMessage().contains("过期"));
        } finally {
            // Removed in finally, so a failed assertion does not leave other tests refused.
            redisCache.deleteObject("INTRANET_EXPIRE_LICENSE");
        }
    }

    @Test
    void dataScopeFiltersByRoleAndScope() {
        // The child's ancestors list the parent after 0, which is how it counts as under the
        // parent.
        int parent = dept(0, "0");
        int child = dept(parent, "0," + parent);
        assertEquals(List.of(parent, child), scoped(SUPER, parent, probe::deptAndChildren));
        assertEquals(List.of(parent, child), scoped(ADMIN, parent, probe::deptAndChildren));
        assertEquals(List.of(parent), scoped(ADMIN, parent, probe::deptOnly));
        assertEquals(List.of(parent), scoped(OPERATOR, parent, probe::deptAndChildren));
        // Must not throw even though there is no query to write into.
        probe.noArguments(); // nothing to filter
    }

    /** The test's departments selected by the filter @DataScope leaves in params. */
    private List<Integer> scoped(EnumUserRole role, int deptId, Consumer<BaseEntity> method) {
        login(role, deptId);
        // The dataScope param starts as " or 1 = 1". If the aspect left it untouched, the query
        // would return every department, so the lists below prove it was replaced. A mutable map
        // is needed because the aspect writes into it.
        BaseEntity query = new BaseEntity().setParams(new HashMap<>(Map.of("dataScope", " or 1 = 1")));
        method.accept(query);
        // The filter is pasted into the SQL after the name match, under the same alias d. that the
        // probe's annotations name.
        return jdbc.queryForList("select d.dept_id from sys_dept d where d.dept_name like ?" + query.getParams().get("dataScope")
                + " order by d.dept_id", Integer.class, tag + "%");
    }

    private int dept(int parentId, String ancestors) {
        // The name is tag plus the parent id, so the parent is tag0 and the child is tag followed
        // by the parent's id; the id is then read back by that name.
        jdbc.update("insert into sys_dept (parent_id, ancestors, dept_name) values (?, ?, ?)", parentId, ancestors, tag + parentId);
        return jdbc.queryForObject("select dept_id from sys_dept where dept_name = ?", Integer.class, tag + parentId);
    }

    private String answer(Throwable thrown) throws Throwable {
        CommonResponse answer = probe.call(thrown);
        // Code and message are joined by a space, such as "1 ok".
        return answer.getCode() + " " + answer.getMsg();
    }

    @Test
    void iotCallsAreRefusedWithoutLicenceAndDocsAskForTheSignatureHeaders() {
        String uri = "/iot/standard/device/operate/v1/audioPlay";
        // A plain POST with no licence or signature is answered 200001.
        assertEquals(200001, JSONObject.parseObject(rest.postForObject(uri, "{}", String.class)).getIntValue("code"));

        // Reads the Swagger document of the OpenApi group and keeps the names of the required
        // header parameters, in their documented order.
        List<String> headers = JSONObject.parseObject(rest.getForObject("/v2/api-docs?group=OpenApi", String.class)).getJSONObject("paths")
                .getJSONObject(uri).getJSONObject("post").getJSONArray("parameters").toJavaList(JSONObject.class).stream()
                .filter(p -> "header".equals(p.getString("in")) && p.getBooleanValue("required")).map(p -> p.getString("name")).collect(toList());
        assertEquals(List.of("appKey", "corpId", "nonceStr", "signature"), headers);
    }

    @Test
    void expiredHeartbeatAndTasksTakeTheDeviceOfflineAndSwitchOff() throws Exception {
        String silent = "EXP" + tag;
        // Online only in the database, so its HELLO key is the one set by expire below.
        jdbc.update("insert into device (device_code, hardware_model_id, dept_id, run_status) values (?, 4, 1, 1)", silent);
        String code = startDevice("ZDKH");
        // Waits 4 s after starting the device, before adding its schema row and expiring its keys.
        Thread.sleep(4000);
        // Monitoring starts on, so the switch to 0 can be seen.
        jdbc.update("insert into device_schema (device_code, schema_type, monitor_status) values (?, 'AX_SIGNAL', 1)", code);
        // The heartbeat of the database-only device and both task keys of the started device lapse
        // together.
        expire("HELLO:" + silent, "RELAY_PLAY_EXECUTE:" + code, "SIGNAL_PLAY_EXECUTE:" + code);

        // The lapsed heartbeat sets the device offline with an offline time and logs the event.
        await(() -> count("select count(*) from device where device_code = ? and run_status = 0 and offline_time is not null", silent) == 1);
        assertTrue(count("select count(*) from device_on_and_offline_record where device_code = ? and action = '下线'", silent) > 0);
        // the stand-in answered a relaySet closing every relay, and signal monitoring is off
        await(() -> count("select count(*) from mqtt_publish_record_" + year + " p join mqtt_receiver_record_" + year + " r on r.publish_id = p.id"
                + " where p.device_code = ? and p.cmd = 'relaySet' and p.publish_content not like '%\"relayStatus\":1%' and r.result_id = 1", code) == 1);
        await(() -> count("select count(*) from device_schema where device_code = ? and monitor_status = 0", code) == 1);
    }

    @Test
    void expiredAlarmRestoresTheZoneAndLicenceUpdateClearsItsCache() throws Exception {
        String code = startDevice("ZDKH");
        // Waits 4 s after starting the device before creating the zone that holds it.
        Thread.sleep(4000);
        jdbc.update("insert into zone (zone_name, device_codes, alarm_type) values (?, ?, '2')", tag, code);
        int zoneId = jdbc.queryForObject("select zone_id from zone where zone_name = ?", Integer.class, tag);
        // The zone's default strategy sets relays to status 0.
        jdbc.update("insert into zone_alarm_strategy (zone_id, event_type, relay_strategy) values (?, 'DEFAULT', '{\"relayStatus\":0}')", zoneId);
        // The cached strategy carries the zone as read back through the alarm service.
        redisCache.setCacheObject("ZONE_IN_ALARM_STRATEGY:" + zoneId, new CacheIssueRecordVO().setZone(alarmManageService.validateZoneIsExist(zoneId)));
        jdbc.update("insert into sys_dept (dept_name, expire_time) values (?, 4102444800)", tag);
        redisCache.setCacheObject("INTRANET_EXPIRE_LICENSE", "stale");
        // Letting the alarm key lapse should restore the zone, and letting the permission key
        // lapse should trigger the licence refresh.
        expire("ZONE_IN_ALARM:" + zoneId, "REMOTE_UPDATE_SYS_PERM");

        // A type-3 issue record whose content holds the device code followed by relayResult ok.
        await(() -> count("select count(*) from strategy_issue_record where zone_id = ? and issue_type = 3 and issue_content like ?",
                zoneId, "%" + code + "\",\"relayResult\":\"ok%") == 1);
        // Both cache entries are gone after the handlers run.
        await(() -> !redis.hasKey("ZONE_IN_ALARM_STRATEGY:" + zoneId) && !redis.hasKey("INTRANET_EXPIRE_LICENSE"));
        // no licence installed: the departments' expiry stays
        assertEquals(4102444800L, jdbc.queryForObject("select expire_time from sys_dept where dept_name = ?", Long.class, tag));
    }

    @Test
    void shutdownReleasesTheSdkAndDeletesTheTemporaryCache() throws Exception {
        // A file in a directory of its own under the tmp path; the shutdown hook must remove the
        // directory with it.
        Path tmp = Path.of(fileUploadConfig.getTmpPath(), tag, "part.mp3");
        Files.createDirectories(tmp.getParent());
        Files.createFile(tmp);
        redisCache.setCacheObject("PUBLISH:" + tag, "pending");
        // The SDK has to be loaded first, or the null check after shutdown would prove nothing.
        assertNotNull(SdkConstants.hCNetSDK);
        try {
            shutdownHook.preDestroy();
            assertNull(SdkConstants.hCNetSDK);
        } finally {
            ((HkSdkServiceImpl) AopTestUtils.getTargetObject(hkSdkService)).initHkSdk();
            assertTrue(new AlarmListener().initFMSCallBack());
        }
        assertFalse(Files.exists(tmp.getParent()));
        assertNull(redisCache.getCacheObject("PUBLISH:" + tag));
    }

    private void expire(String... keys) {
        for (String key : keys) {
            // Each key is overwritten with a one-second lifetime, so it lapses even if it already
            // existed with a longer one.
            redis.opsForValue().set(key, "1", Duration.ofSeconds(1));
        }
    }

    private int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    private static void login(EnumUserRole role, int deptId) {
        // The role code and department are what @Access and @DataScope read. The token has no
        // credentials and no authorities.
        SysUser user = new SysUser().setRoleId(role.getCode()).setDeptId(deptId);
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(new LoginUser(user), null, List.of()));
    }

    private static MockHttpServletRequest request(String uri) {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", uri);
        // Binds the mock request to the current thread, where @Log reads its URI and attributes.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        return request;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 75 polls, 200 ms apart, about 15 s. Unlike the await in the device tests, it fails
        // the test itself when the condition never holds.
        for (int i = 0; i < 75 && !done.getAsBoolean(); i++) {
            Thread.sleep(200);
        }
        assertTrue(done.getAsBoolean());
    }
}
