/*
 * Shared base for the open-API tests: it seeds one developer bound to a new department, with a
 * child and an unrelated sibling, then calls the API beans directly with a mock request carrying
 * the attributes they read. req builds that request and binds it to the thread. body, open, on and
 * sn wrap value objects, and ok and first check a response and unwrap its data. device starts a
 * device and waits until it is online, while row only inserts a device row; tone, served and media
 * make audio with ffmpeg.
 */
package com.galbevel.sound.broadcastadmin.openapi;

import static org.junit.jupiter.api.Assertions.*;

import com.galbevel.sound.broadcastadmin.ProgramTest;
import com.galbevel.sound.broadcastcommon.config.FileUploadConfig;
import com.galbevel.sound.broadcastcommon.core.domain.*;
import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.OpenBaseOperateVO;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.*;
import com.galbevel.sound.broadcastcommon.domain.system.SignatureDto;
import com.galbevel.sound.broadcastcommon.utils.EncryptUtil;
import com.galbevel.sound.broadcastsystem.service.device.IDeviceService;
import com.galbevel.sound.broadcastsystem.service.system.*;
import com.galbevel.sound.openapi.api.cloud.CloudOpenApi;
import com.galbevel.sound.openapi.domain.core.OpenRequest;

import java.nio.file.*;
import java.util.*;
import java.util.function.Supplier;

import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.*;
import org.springframework.web.context.request.*;

/** Open-API beans called behind the signature filter, with the request attributes it sets. */
abstract class OpenApiTest extends ProgramTest {
    @Autowired FileUploadConfig files;
    @Autowired IDeviceService devices;
    @Autowired IDeveloperService developers;
    @Autowired ISysDeptService depts;
    @Autowired CloudOpenApi cloud;

    /** The developer's department, its child and an unrelated one. */
    static Integer dept, child, other;
    static String corpId = uuid(), appKey = uuid();

    static String uuid() {
        return UUID.randomUUID().toString();
    }

    @BeforeEach
    void developer() {
        // dept is static and checked for null, so the departments and the developer are inserted
        // once per JVM and then shared by every test of both subclasses.
        if (dept == null) {
            dept = newDept(0, "0");
            child = newDept(dept, "0," + dept);
            other = newDept(0, "0");
            jdbc.update("insert into developer_manage (corp_id, app_key, dept_id) values (?, ?, ?)", corpId, appKey, dept);
        }
    }

    Integer newDept(int parent, String ancestors) {
        String name = uuid();
        jdbc.update("insert into sys_dept (parent_id, ancestors, dept_name) values (?, ?, ?)", parent, ancestors, name);
        return count("select dept_id from sys_dept where dept_name = ?", name);
    }

    /** The request as SignatureFilter passes it on for our developer (or for deptId). */
    MockHttpServletRequest req() {
        return req(developers.selectDeveloperManage(corpId, appKey).getDeptId());
    }

    MockHttpServletRequest req(Integer deptId) {
        MockHttpServletRequest request = new MockHttpServletRequest("POST", "/open-api");
        // The API beans take the caller from these attributes; sysDept decides which department's
        // devices and media a call may reach, as departmentRule shows.
        request.setAttribute("sysDept", depts.checkDeptIsExistAndStatusWithExpire(deptId));
        request.setAttribute("signature", new SignatureDto().setCorpId(corpId).setAppKey(appKey).setNonceStr("n")
                .setSignature(EncryptUtil.md5Encode(appKey, "n")));
        // Binding makes the same request reachable through RequestContextHolder; each call
        // replaces the previous binding on this thread.
        RequestContextHolder.setRequestAttributes(new ServletRequestAttributes(request));
        return request;
    }

    static <T> CommonRequest<T> body(T data) {
        return new CommonRequest<T>().setRequestData(data);
    }

    static <T> OpenRequest<T> open(T data) {
        OpenRequest<T> request = new OpenRequest<>();
        request.setRequestData(data);
        return request;
    }

    static <T extends OpenBaseOperateVO> T on(Device device, T vo) {
        vo.setDeviceId(device.getDeviceId());
        return vo;
    }

    static <T extends CloudBaseOperateVO> T sn(Device device, T vo) {
        vo.setSnCode(device.getDeviceCode());
        return vo;
    }

    static <T> T ok(CommonResponse response) {
        // Code 1 is success; on any other code the response message becomes the assertion text.
        assertEquals(1, response.getCode(), response.getMsg());
        return (T) response.getData();
    }

    static <T> T first(CommonResponse response) {
        // Throws IndexOutOfBoundsException on an empty list and ClassCastException if the data is
        // not a list.
        return (T) ((List<?>) ok(response)).get(0);
    }

    static void until(Supplier<Boolean> condition) throws InterruptedException {
        // Polls up to 80 times at 100 ms, about 8 s, and stops as soon as the condition holds.
        for (int i = 0; i < 80 && !condition.get(); i++) {
            Thread.sleep(100);
        }
        assertTrue(condition.get());
    }

    int count(String sql, Object... args) {
        return jdbc.queryForObject(sql, Integer.class, args);
    }

    /** A stand-in, online, moved into the department. */
    Device device(String model, Integer deptId) throws Exception {
        String code = startDevice(model);
        until(() -> count("select count(*) from device where device_code = ? and run_status = 1", code) == 1);
        Thread.sleep(1500);
        // The started device is moved into deptId by hand and then read back through the service,
        // so the returned Device carries that department.
        jdbc.update("update device set dept_id = ? where device_code = ?", deptId, code);
        return devices.selectDevice(code);
    }

    Device row(Integer deptId) {
        String code = uuid();
        // Only the code and department are set, so the device is never online; tests rely on it
        // answering as offline.
        jdbc.update("insert into device (device_code, dept_id) values (?, ?)", code, deptId);
        return devices.selectDevice(code);
    }

    /** 1 s of tone, unique by its title. */
    static byte[] tone(String format) throws Exception {
        Path out = Files.createTempFile("tone", "." + format);
        // Needs ffmpeg on the PATH, and a non-zero exit fails the test; the random title makes
        // every call's bytes differ, so content hashes and stored names do not collide.
        assertEquals(0, new ProcessBuilder("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=d=1", "-metadata", "title=" + uuid(), out.toString())
                .start().waitFor());
        return Files.readAllBytes(out);
    }

    String served(String name) throws Exception {
        // Written into the audio store so that the download URL returned below points at a real
        // file.
        Files.write(Paths.get(files.getAudioStorePath(), name), tone("mp3"));
        return files.getDownloadAbsoluteUrl("/download/audio/" + name);
    }

    static MockMultipartFile file(String name, byte[] content) {
        return new MockMultipartFile("multipartFile", name, null, content);
    }

    /** A media file of dept, uploaded by multiMediaUpload. */
    CloudMediaVO media() throws Exception {
        return ok(cloud.MultiMediaUpload(req(), null, file("t.mp3", tone("mp3")), null));
    }
}
