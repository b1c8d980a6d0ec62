/*
 * Covers the query and media endpoints and the department rule, mostly against device rows
 * inserted straight into the database, so those devices answer as offline. Several tests fetch one
 * value through the open API and the v1 cloud API and compare them in a single concatenated
 * string, which fails if either side differs. departmentRule uses stop to show which devices a
 * caller's department reaches and that media stays with its department. The last test checks the
 * codes for an unknown device and a URL with no file behind it.
 */
package com.galbevel.sound.broadcastadmin.openapi;

import static org.junit.jupiter.api.Assertions.*;

import com.galbevel.sound.broadcastcommon.core.domain.*;
import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.*;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.*;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.intranet.IntranetAudioUploadVO;
import com.galbevel.sound.broadcastcommon.domain.system.SignatureDto;
import com.galbevel.sound.openapi.api.device.*;
import com.galbevel.sound.openapi.api.media.FileUploadApi;
import com.galbevel.sound.openapi.api.system.OpenSystemApi;
import com.galbevel.sound.openapi.domain.media.UploadVO;

import java.nio.file.*;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.mock.web.MockMultipartFile;

/** Lists, media library, file upload, signature; the department rule and the refusals. */
class OpenQueryTest extends OpenApiTest {
    @Autowired OpenManageApi manage;
    @Autowired OpenOperateApi operate;
    @Autowired FileUploadApi upload;
    @Autowired OpenSystemApi system;

    int isDel(CloudMediaVO media) {
        // 1 once the media is deleted, 0 while it is kept.
        return count("select is_del from media_info where media_id = ?", media.getMediaId());
    }

    @Test
    void queryDeviceList() {
        Device device = row(dept);
        OpenDeviceVO view = first(manage.QueryDeviceList(req(), null, open(new OpenQueryDeviceVO().setImei(device.getDeviceCode()))));
        CloudDeviceVO v1 = first(cloud.QueryDeviceListV1(req(), null, open(new CloudQueryDeviceVO().setSnCode(device.getDeviceCode()))));
        // One concatenated assertion checks the open imei, the v1 snCode and the v1 status text
        // together.
        assertEquals(device.getDeviceCode() + device.getDeviceCode() + "offline", view.getImei() + v1.getSnCode() + v1.getRunStatusDes());
        // a playStatus other than 0 asks for every playing status
        jdbc.update("update device set play_status = 3 where device_code = ?", device.getDeviceCode());
        OpenDeviceVO playing = first(manage.QueryDeviceList(req(), null, open(new OpenQueryDeviceVO().setImei(device.getDeviceCode()).setPlayStatus(1))));
        assertEquals(device.getDeviceCode(), playing.getImei());
    }

    @Test
    void queryUploadAudioList() throws Exception {
        // The device sits in the child department, so the developer of the parent may list it.
        Device device = row(child);
        CloudMediaVO media = media();
        // The upload record is inserted directly, so both list calls must report the media
        // library's file name and URL for it.
        jdbc.update("insert into audio_upload_record (device_code, media_id, storage_name) values (?, ?, ?)", device.getDeviceCode(), media.getMediaId(), media.getFileName());
        IntranetAudioUploadVO view = first(manage.QueryUploadAudioList(req(), null, open(on(device, new OpenBaseOperateVO()))));
        CloudDeviceAudioUploadPO v1 = first(cloud.QueryUploadAudioListV1(req(), null, open(new CloudQueryUploadAudioVO().setSnCode(device.getDeviceCode()))));
        String expected = media.getFileName() + media.getUrl();
        // expected appears twice, once for the open view and once for the v1 entry.
        assertEquals(expected + expected, view.getStorageName() + view.getDownloadUrl() + v1.getAudioName() + v1.getDownloadUrl());
    }

    /** A device's recording is listed and shown with an absolute URL. */
    @Test
    void micRecordListAndInfo() {
        Device device = row(child);
        String name = uuid() + ".amr";
        // insert returns the generated id; the row holds a relative URL, which both views must
        // return made absolute.
        long id = insert("insert into mic_record (device_code, file_name, download_url) values (?, ?, ?)", device.getDeviceCode(), name, "/download/record/" + name);
        OpenDeviceRecordVO listed = first(manage.QueryDeviceRecordList(req(), null, open(new OpenDeviceRecordPO().setDeviceId(device.getDeviceId()))));
        OpenDeviceRecordVO info = ok(manage.QueryDeviceRecordInfo(req(), null, open(new OpenDeviceRecordPO().setRecordId(id))));
        for (OpenDeviceRecordVO view : new OpenDeviceRecordVO[]{listed, info}) {
            assertEquals(id + files.getDownloadAbsoluteUrl("/download/record/" + view.getFileName()), view.getMicRecordId() + view.getDownloadUrl());
        }
        // A record id with no row is answered with 100001.
        assertEquals(100001, manage.QueryDeviceRecordInfo(req(), null, open(new OpenDeviceRecordPO().setRecordId(-1L))).getCode());
    }

    @Test
    void mediaUploadListAndDelete() throws Exception {
        CloudMediaVO byFile = media(), byUrl = ok(cloud.MultiMediaUpload(req(), null, null, served("a.v2." + uuid() + ".mp3")));
        // A URL upload is stored as the media id plus ".mp3", e.g. 57.mp3 for id 57, whatever the
        // source file was called.
        assertEquals(byUrl.getMediaId() + ".mp3", byUrl.getFileName());
        // A call with neither a file nor a URL is refused with 100001.
        assertEquals(100001, cloud.MultiMediaUpload(req(), null, null, null).getCode());
        CloudMediaVO listed = first(cloud.QueryAudioList(req(), null, new CommonRequest<>()));
        // The first listed entry must be byUrl, the later of the two uploads.
        assertEquals(byUrl.getMediaId() + byUrl.getUrl(), listed.getMediaId() + listed.getUrl());
        ok(cloud.DeleteMedia(req(), null, body(new CloudMediaVO().setMediaId(byFile.getMediaId()))));
        // Delete only flags the row: is_del becomes 1.
        assertEquals(1, isDel(byFile));
    }

    @Test
    void fileUploadAndGenerateSignature() throws Exception {
        byte[] tone = tone("mp3");
        UploadVO stored = ok(upload.FileUpload(req(), null, new MockMultipartFile("file", "a.mp3", null, tone), "1"));
        // The stored path is read back and must hold exactly the uploaded bytes.
        assertArrayEquals(tone, Files.readAllBytes(Paths.get(stored.getPath())));
        // The signature for a fixed key and nonce is pinned to a known value, so any change to the
        // signing fails here.
        assertEquals("5962dff6fb3c2f8af4541008a535e5a7", ok(system.GenerateSignature(req(), null, open(new SignatureDto().setAppKey("try-key-").setNonceStr("77k3x")))));
    }

    /** A stop by deviceId (open) and by snCode (cloud): both lookups answer alike. */
    String stop(Integer caller, Device device) {
        String open = operate.AudioStop(req(caller), null, body(on(device, new OpenBaseOperateVO()))).getMsg();
        // Both lookups must give the same message, so this fails if resolving by deviceId and by
        // snCode disagree.
        assertEquals(open, cloud.CloudAudioStop(req(caller), null, body(sn(device, new CloudBaseOperateVO()))).getMsg());
        return open;
    }

    @Test
    void departmentRule() throws Exception {
        Device own = row(dept), foreign = row(other);
        assertEquals("设备离线，无法下发指令", stop(dept, own));
        // Own and child devices get the same answer, which differs from the one for a foreign
        // device below.
        assertEquals("设备离线，无法下发指令", stop(dept, row(child)));
        assertEquals("无权限操作该设备", stop(dept, foreign));
        // A caller in the child department may not reach a device of its parent.
        assertEquals("无权限操作该设备", stop(child, own));
        CloudMediaVO media = media();
        CloudAudioUploadVO upload = sn(foreign, new CloudAudioUploadVO().setMediaId(media.getMediaId().longValue()));
        // media belongs to dept, so a caller in other cannot push it to a device, even one of its
        // own department.
        assertEquals("媒体库文件不属于开发者组织", cloud.CloudAudioUploadV1(req(other), null, body(upload)).getMsg());
        assertEquals(100001, cloud.DeleteMedia(req(other), null, body(new CloudMediaVO().setMediaId(media.getMediaId()))).getCode());
        // The refused delete leaves the media unflagged.
        assertEquals(0, isDel(media));
    }

    /** An unknown device, and a download URL with no file behind it, each answered with its code. */
    @Test
    void unknownDeviceAndMissingFilesAreRefused() throws Exception {
        String missing = files.getDownloadAbsoluteUrl("/download/audio/" + uuid() + ".mp3");
        assertEquals(100001, operate.AudioStop(req(), null, body(new OpenBaseOperateVO().setDeviceId(-1L))).getCode());
        // A download URL with no file behind it gives 100007 on device upload and 100014 on media
        // upload.
        assertEquals(100007, operate.AudioUpload(req(), null, body(on(row(dept), new OpenAudioUploadVO().setDownloadUrl(missing)))).getCode());
        assertEquals(100014, cloud.MultiMediaUpload(req(), null, null, missing).getCode());
    }
}
