/*
 * Runs each PublishServer command against a ZDKH device started by startDevice, a protocol V2
 * model, and checks the device rows, schema rows, records and Redis keys the exchange leaves
 * behind. online() starts the device and polls until its row shows run_status 1 and its HELLO key
 * exists. Tests then build each request with vo(), which stamps the current device code, and
 * require code 1 through ok(). Media files are written under the configured audio store path and
 * registered, so the device can fetch them by URL. The rules section checks that a failure on the
 * device side comes back as 100003, and that commands this model lacks are refused against a
 * database-only row.
 */
package com.galbevel.sound.broadcastadmin.device;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galbevel.sound.broadcastadmin.ProgramTest;
import com.galbevel.sound.broadcastcommon.config.FileUploadConfig;
import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.AudioUploadRecord;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.MediaInfo;
import com.galbevel.sound.broadcastcommon.domain.device.RelayInfo;
import com.galbevel.sound.broadcastcommon.domain.device.operate.AudioInfoBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.HkSignalSetInfoBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.VolumeAdaptationSchemaInfo;
import com.galbevel.sound.broadcastcommon.domain.media.MediaDto;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.*;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.utils.DateUtils;
import com.galbevel.sound.broadcastsystem.service.device.IDeviceService;
import com.galbevel.sound.broadcastsystem.service.library.IMediaLibraryService;
import com.galbevel.sound.messageplatform.receiver.v2.ReceiverHandlerV2;
import com.galbevel.sound.messageplatform.service.PublishServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;

/**
 * Every device command of PublishServer against a ZDKH (protocol V2) stand-in, and the rules they rest on.
 */
class PublishV2CommandsTest extends ProgramTest {
    /**
     * Suffix of the per-year MQTT record tables, as in mqtt_publish_record_ plus the year.
     */
    private static final String YEAR = DateUtils.getThisYearDate();

    @Autowired PublishServer publishServer;
    @Autowired IDeviceService deviceService;
    @Autowired IMediaLibraryService mediaLibraryService;
    @Autowired FileUploadConfig fileUploadConfig;
    @Autowired StringRedisTemplate redis;
    @Autowired ReceiverHandlerV2 receiverHandlerV2;

    /** The device the test commands. */
    private String code;

    /**
     * Stamps the current code on the request, so code must be set first, by online() or directly.
     * It returns the same object so calls can be chained.
     */
    private <T extends BaseOperateVO> T vo(T vo) {
        vo.setDeviceCode(code);
        return vo;
    }

    /**
     * Success is code 1; the server's message becomes the assertion message, so a failure shows
     * why.
     */
    private static void ok(CommonResponse answer) {
        assertEquals(1, answer.getCode(), answer.getMsg());
    }

    /**
     * Re-reads the device row on every call, so polling sees fresh values; it gives null when the
     * row does not exist.
     */
    private Object column(String column) {
        List<Map<String, Object>> rows = jdbc.queryForList("select * from device where device_code = ?", code);
        return rows.isEmpty() ? null : rows.get(0).get(column);
    }

    /**
     * Polls up to 60 times, 100 ms apart, about 6 s in all, then checks once more and returns the
     * result instead of failing; callers assert on it.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    private boolean isOnline() {
        // Null-safe: a missing row or a null run_status counts as not online.
        return Integer.valueOf(1).equals(column("run_status"));
    }

    /** A started ZDKH stand-in, once its START and first HELLO have landed. */
    private void online() throws Exception {
        code = startDevice("ZDKH");
        // Both must hold: the row marked online (set by START) and a cached HELLO key, so the
        // first heartbeat has also been handled.
        assertTrue(await(() -> isOnline() && Boolean.TRUE.equals(redis.hasKey("HELLO:" + code))));
    }

    /** A media row whose file the server serves under /download/audio/. */
    private MediaInfo media() throws Exception {
        // A random name keeps files and media rows from clashing between tests; the file holds
        // 2048 zero bytes.
        String name = UUID.randomUUID() + ".mp3";
        Files.write(Paths.get(fileUploadConfig.getAudioStorePath(), name), new byte[2048]);
        MediaInfo media = new MediaInfo().setAudioName(name).setFormat("mp3").setDownloadUrl("/download/audio/" + name);
        // The tests read the media id from this object after the insert.
        mediaLibraryService.insertMedia(media);
        return media;
    }

    private AudioUploadRecord uploadRecord(MediaInfo media) {
        AudioUploadRecord record = new AudioUploadRecord().setDeviceCode(code);
        record.setMediaId(media.getMediaId()).setFormat("mp3").setAudioName(media.getAudioName()).setDownloadUrl(media.getDownloadUrl());
        // The storage name comes from exchangeStorageName once the media fields are set; the
        // audio-list test expects the device to report this same name.
        return record.setStorageName(record.exchangeStorageName());
    }

    private String schemaStatus(String... types) {
        // Appends one list per schema type, so three types with one row each, all at status 1,
        // read "[1][1][1]"; a type with no row adds "[]".
        StringBuilder status = new StringBuilder();
        for (String type : types) {
            status.append(jdbc.queryForList("select monitor_status from device_schema where device_code = ? and schema_type = ?",
                    Integer.class, code, type));
        }
        return status.toString();
    }

    @Test
    void startRegistersAndHelloCachesForIntervalTime() throws Exception {
        online();
        // Model id 4 and version 3.1.0 come from the device's START message.
        assertEquals(4, column("hardware_model_id"));
        assertEquals("3.1.0", column("code_version"));
        long ttl = redis.getExpire("HELLO:" + code);
        // The key's expiry follows the heartbeat's own intervalTime, so it stays at or under 15 s.
        assertTrue(ttl > 0 && ttl <= 15, "TTL is the device's intervalTime (15 s), not the 60 s default: " + ttl);
        // heartbeats without volume: the second, meeting the first in the cache, still renews it
        String silent = "V2" + UUID.randomUUID();
        for (int interval : new int[]{30, 60}) {
            receiverHandlerV2.ActiveReceiverMessageHandler("t", "{'cmd':'hello','deviceCode':'" + silent + "','data':{'playStatus':0,'intervalTime':" + interval + "}}");
        }
        // The second heartbeat, with interval 60, resets the expiry. After only the first, at 30,
        // the remaining TTL could not be above 30.
        assertTrue(redis.getExpire("HELLO:" + silent) > 30);
    }

    @Test
    void rebootAndRestoreMarkOfflineAndTheNextStartUpdatesTheDevice() throws Exception {
        online();
        // Lowering the version makes the rewrite to 3.1.0 by the next START visible.
        jdbc.update("update device set code_version = '0.0.1' where device_code = ?", code);
        ok(publishServer.deviceReboot(vo(new BaseOperateVO())));
        // The device is marked offline by the time the reboot call returns, before it restarts.
        assertEquals(0, column("run_status"));
        // It comes back online without any further request.
        assertTrue(await(this::isOnline));
        assertEquals("3.1.0", column("code_version"));
        ok(publishServer.deviceRestore(vo(new BaseOperateVO())));
        assertEquals(0, column("run_status"));
        assertTrue(await(this::isOnline));
        ok(publishServer.flashFormatPublish(vo(new BaseOperateVO())));
    }

    @Test
    void playsAFileTheDeviceDownloadsTtsAndARecording() throws Exception {
        online();
        MediaInfo media = media();
        ok(publishServer.audioPlay(vo(new AudioPlayVO().setMediaId(media.getMediaId()).setTimeType(1).setDuration(1))));
        // Each kind of playback leaves its own play_status: 2 for a file, 3 for TTS, and 4 for a
        // recording fetched by URL.
        assertEquals(2, column("play_status"));
        ok(publishServer.speechSynthesisPlay(vo(new SpeechSynthesisPlayVO().setContent("slow down").setTimeType(1).setDuration(1))));
        assertEquals(3, column("play_status"));
        ok(publishServer.recordPlay(vo(new RecordPlayVO().setDownloadUrl(media.getDownloadUrl()).setTimeType(1).setDuration(1))));
        assertEquals(4, column("play_status"));
    }

    @Test
    void volumeRelayAndStop() throws Exception {
        online();
        ok(publishServer.volumeSet(vo(new VolumeSetVO().setVolume("9"))));
        // The volume column holds the value as text, "9".
        assertEquals("9", column("volume"));
        ok(publishServer.relayOperate(vo(new RelayListVO().setRelayList(List.of(new RelayInfo().setId(1).setRelayStatus(1))))));
        // Forcing a playing status makes the reset to 0 by audioStop observable.
        jdbc.update("update device set play_status = 2 where device_code = ?", code);
        ok(publishServer.audioStop(vo(new BaseOperateVO())));
        assertEquals(0, column("play_status"));
    }

    @Test
    void uploadListAndDeleteAudio() throws Exception {
        online();
        AudioUploadRecord record = uploadRecord(media());
        ok(publishServer.audioUpload(deviceService.selectDevice(code), record));
        CommonResponse<List<AudioInfoBean>> list = publishServer.getAudioList(vo(new BaseOperateVO()));
        ok(list);
        // The device lists the file under the record's storage name.
        assertEquals(record.getStorageName(), list.getData().get(0).getAudioName());

        // The record is saved only now, because audioDelete finds it by its database id; after the
        // delete the device's list is empty.
        mediaLibraryService.insertAudioUploadRecord(record);
        ok(publishServer.audioDelete(vo(new AudioDeleteVO().setAudioUploadRecordId(record.getId()))));
        assertTrue(publishServer.getAudioList(vo(new BaseOperateVO())).getData().isEmpty());
    }

    @Test
    void infoBoardShowsText() throws Exception {
        online();
        // The info-board row has to exist already; the command updates its content.
        jdbc.update("insert into info_board (device_code, screen_type, screen_size, operate_type) values (?, 3, '64*32', 1)", code);
        ok(publishServer.infoBoardOperate(vo(new InfoBoardOperateVO().setOperateType(3).setContent("slow down")
                .setFontColor("FF0000").setEffectType(1))));
        assertEquals("slow down", jdbc.queryForObject("select content from info_board where device_code = ?", String.class, code));
    }

    @Test
    void otaUpgradeTheDeviceDownloads() throws Exception {
        online();
        String name = UUID.randomUUID() + ".bin";
        // A 512-byte file under the upgrade store path, registered with an absolute download URL
        // for the device to fetch.
        Files.write(Paths.get(fileUploadConfig.getUpgradeStorePath(), name), new byte[512]);
        jdbc.update("insert into upgrade_file (file_name, download_url) values (?, ?)", name,
                fileUploadConfig.getDownloadAbsoluteUrl("/download/upgrade/" + name));
        Long id = jdbc.queryForObject("select upgrade_file_id from upgrade_file where file_name = ?", Long.class, name);
        ok(publishServer.otaUpgrade(vo(new OtaUpgradeVO().setUpgradeFileId(id))));
    }

    @Test
    void signalSetsAndSwitch() throws Exception {
        online();
        MediaInfo media = media();
        // The media is recorded as uploaded to this device before the three signal configurations
        // refer to it.
        mediaLibraryService.insertAudioUploadRecord(uploadRecord(media));
        MediaDto audio = new MediaDto().setMediaId(media.getMediaId());
        ok(publishServer.axSignalSetPublish(vo(new AxSignalSetVO().setMonitorStatus(1).setRedAudio(audio))));
        HkSignalSetInfoBean screen = new HkSignalSetInfoBean().setScreenNum(1).setMonitorStatus(1).setRedCountdown(30)
                .setRedAudio(new MediaDto().setMediaId(media.getMediaId()));
        ok(publishServer.hkSignalSetPublish(vo(new HkSignalSetVO().setConfigList(List.of(screen)))));
        ok(publishServer.ioSignalSetPublish(vo(new IoSignalSetVO().setMonitorStatus(1).setModelType(1).setPortId(1)
                .setAudioInfo(new MediaDto().setMediaId(media.getMediaId())).setStopMode(1).setRelayEnable(0))));
        // Each signal configuration stored its schema row with monitoring on.
        assertEquals("[1][1][1]", schemaStatus("AX_SIGNAL", "HK_SIGNAL", "IO_SIGNAL"));

        ok(publishServer.signalSwitchPublish(vo(new SignalSwitchVO().setMonitorStatus(0))));
        // One switch with status 0 turns monitoring off for all three schema types.
        assertEquals("[0][0][0]", schemaStatus("AX_SIGNAL", "HK_SIGNAL", "IO_SIGNAL"));
    }

    @Test
    void serviceSetVolumeAdaptationAndIotVersion() throws Exception {
        online();
        String name = "platform-" + UUID.randomUUID();
        // A platform row for serviceSet to point at; its id ends up on the device row.
        jdbc.update("insert into platform_connection (platform_name, server_address, pub_topic, sub_topic)"
                + " values (?, '127.0.0.1', 'p/', 's/')", name);
        Integer id = jdbc.queryForObject("select platform_id from platform_connection where platform_name = ?", Integer.class, name);
        ok(publishServer.serviceSetPublish(vo(new ServiceSetVO().setServiceId(id.longValue()).setUsername("u").setPassword("p")
                .setPort(1883))));
        assertEquals(id, column("platform_id"));

        ok(publishServer.volumeAdaptationSchemaSetPublish(vo(new VolumeAdaptationSchemaSetVO().setMonitorStatus(1).setFrequency(5)
                .setCalcCycle(10).setSchema(List.of(new VolumeAdaptationSchemaInfo().setMin(0).setMax(60).setVolume("5"))))));
        // The volume-adaptation schema is stored with monitoring on.
        assertEquals("[1]", schemaStatus("VOLUME_ADAPT"));
        ok(publishServer.iotVersionSetPublish(vo(new IotVersionSetVO().setIotVersionList(List.of("COMMON", "IOSIGNAL")).setBaud(9600))));
    }

    @Test
    void ptzOnAnIntegratedDeviceGoesOverMqtt() throws Exception {
        online();
        // The camera row is tied to the device through device_code and flagged as PTZ; its name
        // reuses the code.
        jdbc.update("insert into vision (vision_name, factory_id, is_ptz, device_code) values (?, 2, 1, ?)", code, code);
        Long visionId = jdbc.queryForObject("select vision_id from vision where device_code = ?", Long.class, code);
        // The response is not checked; the result is read from the record tables instead.
        publishServer.ptzOperate(new PtzOperateVO().setVisionId(visionId).setOperateId(1).setIsStop(1));
        // Finds the ptzOperate publish that was recorded for this device.
        Map<String, Object> sent = jdbc.queryForMap("select id, publish_content from mqtt_publish_record_" + YEAR
                + " where device_code = ? and cmd = 'ptzOperate'", code);
        // isStop 1 is sent as operateCmd stop.
        assertTrue(sent.get("publish_content").toString().contains("\"operateCmd\":\"stop\""), "a stop request goes as STOP");
        // Waits for a reply recorded against that publish id with result_id 1.
        assertTrue(await(() -> !jdbc.queryForList("select 1 from mqtt_receiver_record_" + YEAR
                + " where publish_id = ? and result_id = 1", sent.get("id")).isEmpty()));
    }

    @Test
    void rs485WriteAndMicRecordStream() throws Exception {
        online();
        ok(publishServer.RS485Write(vo(new RSWriteVO().setCallType(1).setContent("01 03 00 00"))));
        ok(publishServer.startMicRecordStream(vo(new StreamPlayVO())));
        ok(publishServer.stopMicRecordStream(vo(new BaseOperateVO())));
    }

    // ------------------------------------------------------------------ rules

    /** The stand-in cannot play a file it does not hold and cannot fetch: its failure is answered 100003. */
    @Test
    void aDeviceFailureOnPlayIsReported100003() throws Exception {
        online();
        // The media row and download URL exist, but no file is ever written, so the device's
        // download fails.
        MediaInfo missing = new MediaInfo().setAudioName(UUID.randomUUID() + ".mp3").setFormat("mp3");
        mediaLibraryService.insertMedia(missing.setDownloadUrl("/download/audio/" + missing.getAudioName()));
        assertEquals(100003, publishServer.audioPlay(vo(new AudioPlayVO().setMediaId(missing.getMediaId()).setTimeType(1).setDuration(1))).getCode());
    }

    /** What a ZDKH cannot do is refused before anything is sent (an online row with no stand-in behind it). */
    @Test
    void refusedCommands() {
        // The code is set directly so vo() stamps this row, which is online in the database with
        // model 4 and version 3.1.0.
        code = "ZDKH" + UUID.randomUUID().toString().substring(0, 8);
        jdbc.update("insert into device (device_code, hardware_model_id, code_version, run_status) values (?, 4, '3.1.0', 1)", code);
        // Each of these three commands throws for this model.
        assertThrows(ValidateException.class, () -> publishServer.getDeviceBaseInfo(vo(new BaseOperateVO())));
        assertThrows(ValidateException.class, () -> publishServer.rebootTaskPublish(vo(new RebootTaskSetVO())));
        assertThrows(ValidateException.class, () -> publishServer.getRebootTaskPublish(vo(new BaseOperateVO())));
    }
}
