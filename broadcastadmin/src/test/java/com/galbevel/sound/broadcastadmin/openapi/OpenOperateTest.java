/*
 * Drives each device operation through the open API, addressed by deviceId, and through its v1
 * cloud twin, addressed by snCode, then checks the response codes and the rows left behind. Before
 * every test two devices are started and placed in the developer's department (hz) and its child
 * (zdkh), so both direct and inherited department access are used; the two APIs alternate which
 * device they address. Upload and delete tests check audio_upload_record, record play checks the
 * stored file, and mic recording checks that no row appears.
 */
package com.galbevel.sound.broadcastadmin.openapi;

import static org.junit.jupiter.api.Assertions.*;

import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.*;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.cloud.*;
import com.galbevel.sound.broadcastcommon.domain.device.openapi.intranet.IntranetAudioUploadVO;
import com.galbevel.sound.openapi.api.device.OpenOperateApi;

import java.io.File;

import org.junit.jupiter.api.*;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.DigestUtils;

/** Device operations (open and v1 twins) against an HZ and a ZDKH stand-in: the lookups by deviceId and snCode, the answers. */
class OpenOperateTest extends OpenApiTest {
    @Autowired OpenOperateApi operate;
    Device hz, zdkh;

    @BeforeEach
    void devices() throws Exception {
        // Runs before each test, so every test gets two newly started devices instead of sharing
        // them.
        hz = device("HZ", dept);
        zdkh = device("ZDKH", child);
    }

    int uploads(String storageName) {
        // Counts only hz's rows; 0 after a delete shows the file is gone, 1 that it is still on
        // the device.
        return count("select count(*) from audio_upload_record where device_code = ? and storage_name = ?", hz.getDeviceCode(), storageName);
    }

    @Test
    void audioPlay() throws Exception {
        CloudMediaVO media = media();
        // The media library's file name is played on hz by deviceId, then on zdkh through the v1
        // call by snCode.
        ok(operate.AudioPlay(req(), null, body(on(hz, new OpenAudioPlayVO().setAudioName(media.getFileName()).setTimeType(0).setPlayDuration(1)))));
        ok(cloud.CloudAudioPlayV1(req(), null, body(sn(zdkh, new CloudAudioPlayVO().setAudioName(media.getFileName()).setTimeType(0).setDuration(1)))));
    }

    @Test
    void speechSynthesisPlay() {
        ok(operate.SpeechSynthesisPlay(req(), null, body(on(hz, new OpenSpeechSynthesisPlayVO().setContent("hi").setTimeType(0).setPlayDuration(9)))));
        ok(cloud.CloudSpeechSynthesisPlayV1(req(), null, body(sn(zdkh, new CloudSpeechSynthesisPlayVO().setContent("hi").setTimeType(0).setDuration(1)))));
    }

    /** A file at a URL (a name with more dots, and a query) is stored and uploaded; the name reported plays. */
    @Test
    void audioUpload() throws Exception {
        // The source name has extra dots and a query string, as in a.v2.<uuid>.mp3?v=1; the
        // returned audioInfoId must be an mp3 media row of dept, and its storageName must then
        // play.
        IntranetAudioUploadVO up = ok(operate.AudioUpload(req(), null, body(on(hz, new OpenAudioUploadVO().setDownloadUrl(served("a.v2." + uuid() + ".mp3") + "?v=1")))));
        assertEquals(dept, count("select dept_id from media_info where media_id = ? and format = 'mp3'", up.getAudioInfoId()));
        ok(operate.AudioPlay(req(), null, body(on(hz, new OpenAudioPlayVO().setAudioName(up.getStorageName()).setTimeType(0).setPlayDuration(1)))));
    }

    /** Uploads by media id (v1); each delete removes the file it names, not the latest upload. */
    @Test
    void audioUploadV1AndDelete() throws Exception {
        CloudMediaVO first = media(), second = media();
        for (CloudMediaVO media : new CloudMediaVO[]{first, second}) {
            // Both files go to hz, so the deletes below can show that each removes only its own
            // file.
            ok(cloud.CloudAudioUploadV1(req(), null, body(sn(hz, new CloudAudioUploadVO().setMediaId(media.getMediaId().longValue())))));
        }
        // The open delete names the file by storage name, the v1 delete below by media id.
        ok(operate.AudioDelete(req(), null, body(on(hz, new OpenAudioDeleteVO().setStorageName(first.getFileName())))));
        assertEquals(0, uploads(first.getFileName()));
        assertEquals(1, uploads(second.getFileName()));
        CloudAudioDeleteVO delete = sn(hz, new CloudAudioDeleteVO().setMediaId(second.getMediaId()));
        ok(cloud.AudioDelete(req(), null, body(delete)));
        assertEquals(0, uploads(second.getFileName()));
        assertEquals(100001, cloud.AudioDelete(req(), null, body(delete)).getCode()); // no longer on the device
    }

    /** A file sent (stored as mp3) or a URL played: v1 recordPlay and open remoteAudioPlay. */
    @Test
    void recordPlayAndRemoteAudioPlay() throws Exception {
        byte[] wav = tone("wav");
        ok(cloud.CloudRecordPlay(req(), null, file("r.wav", wav), null, zdkh.getDeviceCode(), 1));
        // The wav arrives as mp3 in the record store, named by the MD5 hex of the original wav
        // bytes; the store path and the name are joined with no separator added.
        assertTrue(new File(files.getRecordStorePath() + DigestUtils.md5DigestAsHex(wav) + ".mp3").isFile());
        ok(operate.RemoteAudioPlay(req(), null, body(on(hz, new OpenRemoteAudioPlayVO().setAudioUrl(served(uuid() + ".mp3")).setTimeType(0).setPlayDuration(1)))));
        // A record play without a file is refused with 100001.
        assertEquals(100001, cloud.CloudRecordPlay(req(), null, null, null, hz.getDeviceCode(), 1).getCode());
    }

    @Test
    void volumeSet() {
        // The open call takes the volume as a string, the v1 call as an integer.
        ok(operate.VolumeSet(req(), null, body(on(zdkh, new OpenVolumeSetVO().setVolume("7")))));
        ok(cloud.CloudVolumeSetV1(req(), null, body(sn(hz, new CloudVolumeSetVO().setVolume(3)))));
    }

    @Test
    void audioStop() {
        ok(operate.AudioStop(req(), null, body(on(hz, new OpenBaseOperateVO()))));
        ok(cloud.CloudAudioStop(req(), null, body(sn(zdkh, new CloudBaseOperateVO()))));
    }

    @Test
    void reboot() {
        ok(operate.Reboot(req(), null, body(on(zdkh, new OpenBaseOperateVO()))));
        ok(cloud.CloudReboot(req(), null, body(sn(hz, new CloudBaseOperateVO()))));
    }

    @Test
    void relayOperate() {
        ok(operate.RelayOperate(req(), null, body(on(hz, new OpenRelayOperateVO().setRelayStatus(1)))));
    }

    @Test
    void informationBoardSet() {
        // zdkh is given an info_board row with a screen type and size before the open call sets
        // content on it.
        jdbc.update("insert into info_board (device_code, screen_type, screen_size) values (?, 1, '128*64')", zdkh.getDeviceCode());
        ok(operate.InformationBoardSet(req(), null, body(on(zdkh, new OpenInfoBoardSetVO().setEffectType(1).setContent("hi")))));
    }

    /** The device records, but its upload goes through the filter, which the licence refuses. */
    @Test
    void deviceMicRecordCollection() {
        // Code 0 is expected here, not 1, and hz must have no mic_record row.
        assertEquals(0, operate.DeviceMicRecordCollection(req(), null, body(on(hz, new OpenDeviceMicRecordVO().setRecordDuration(1)))).getCode());
        assertEquals(0, count("select count(*) from mic_record where device_code = ?", hz.getDeviceCode()));
    }
}
