/*
 * Drives the V1 device commands of PublishServer against devices started over MQTT, then checks
 * what the server kept. That covers device row columns, info_board and device_schema rows, upload
 * records, Redis keys and the yearly publish and receive record tables. V1Devices supplies the
 * shared helpers: online() waits until a started device's HELLO cache exists, and silent() makes a
 * device row with nothing connected. report() sends a message on the V1 cloud report topic as a
 * device would, and await() polls for results written asynchronously. Each test uses its own
 * device code, so rows from different tests do not mix.
 */
package com.galbevel.sound.broadcastadmin.device;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSONArray;
import com.galbevel.sound.broadcastadmin.ProgramTest;
import com.galbevel.sound.broadcastcommon.config.FileUploadConfig;
import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.core.page.PageDomain;
import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.*;
import com.galbevel.sound.broadcastcommon.dao.system.SysUser;
import com.galbevel.sound.broadcastcommon.domain.EnumerationVO;
import com.galbevel.sound.broadcastcommon.domain.device.RelayInfo;
import com.galbevel.sound.broadcastcommon.domain.device.operate.*;
import com.galbevel.sound.broadcastcommon.domain.device.request.OperateRecordReq;
import com.galbevel.sound.broadcastcommon.domain.device.response.DeviceOperateRecordVO;
import com.galbevel.sound.broadcastcommon.domain.media.MediaDto;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.*;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastcommon.model.LoginUser;
import com.galbevel.sound.broadcastcommon.redis.RedisCache;
import com.galbevel.sound.broadcastcommon.utils.DateUtils;
import com.galbevel.sound.broadcastsystem.service.device.IDeviceService;
import com.galbevel.sound.broadcastsystem.service.library.IMediaLibraryService;
import com.galbevel.sound.messageplatform.config.mqtt.MqttInitConfig;
import com.galbevel.sound.messageplatform.config.mqtt.MqttPushClient;
import com.galbevel.sound.messageplatform.receiver.v1.ReceiverHandlerV1;
import com.galbevel.sound.messageplatform.service.MessageManageServer;
import com.galbevel.sound.messageplatform.service.PublishServer;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.context.SecurityContextHolder;

/**
 * Every device command of the V1 protocol, through the PublishServer bean (or the device's own MQTT message) against
 * started stand-ins: HZ on the cloud topic, HZLAN/SONINC on the intranet one where their path differs.
 */
class PublishV1CommandsTest extends V1Devices {
    @Autowired MessageManageServer messageManageServer;
    @Autowired ReceiverHandlerV1 receiverHandlerV1;
    @Autowired IDeviceService deviceService;

    @Test
    void startRegistersANewDeviceInTheInventoryAndUpdatesAKnownOne() throws Exception {
        // A newly started HZ device gets a row with dept 1, use_status 0, run_status 1, hardware
        // model 1 and code version 3.1.0. The values are compared in select order, because
        // queryForList returns each row as an ordered map.
        String code = online("HZ");
        assertEquals(List.of(1, 0, 1, 1, "3.1.0"), jdbc.queryForList("select dept_id, use_status, run_status, hardware_model_id,"
                + " code_version from device where device_code = ?", code).get(0).values().stream().collect(Collectors.toList()));
        // A second start for the same code stores version 1.1.5 as 1.1.05 and updates the IP. The
        // row count stays 1, so a known device is updated rather than inserted again.
        report(code, "{'imei':'" + code + "','cmd':'start','version':'1.1.5','hardwareModelId':1,'ipAddress':'10.0.0.9'}");
        await(() -> "1.1.05".equals(col(code, "code_version")));
        assertEquals(List.of("10.0.0.9", 1), List.of(col(code, "ip_address"), count("device where device_code = ?", code)));
    }

    @Test
    void helloIsCachedListedBringsTheDeviceOnlineAndTracksTheInfoBoard() throws Exception {
        String code = silent();
        // The row is set offline and given an info board with screen_status 1, so that the hello's
        // effect on both shows.
        jdbc.update("update device set run_status = 0 where device_code = ?", code);
        jdbc.update("insert into info_board (device_code, screen_status, operate_type) values (?, 1, 1)", code);
        // The hello template takes the info board operateType through %d; the first hello uses 1
        // and the second uses 2.
        String hello = "{'imei':'" + code + "','cmd':'hello','expireTime':30,'playStatus':0,'volume':'5','infoBoardInfo':{'operateType':%d}}";
        report(code, String.format(hello, 1));
        // A hello brings the offline device online, caches HELLO:<code> and writes one online
        // record.
        await(() -> Integer.valueOf(1).equals(col(code, "run_status")));
        assertNotNull(redisCache.getCacheObject("HELLO:" + code));
        assertEquals(1, count("device_on_and_offline_record where device_code = ? and action = '上线'", code));
        report(code, String.format(hello, 2));
        // Both hellos are appended to the day's HELLO_<date>:<code> list, and operateType 2 sets
        // the board's screen_status to 0.
        await(() -> redisCache.getListSize("HELLO_" + LocalDate.now() + ":" + code) == 2);
        await(() -> count("info_board where device_code = ? and screen_status = 0", code) == 1);
        // handled on the mqtt-v1 executor: the MQTT thread does not meet the failure of a message without imei
        assertDoesNotThrow(() -> receiverHandlerV1.ReceiverMessageHandler(mqtt.getSubscribe(), "{'cmd':'hello'}"));
    }

    @Test
    void playsAnAudioFileUploadingItFirst() throws Exception {
        MediaInfo media = media();
        for (String model : List.of("HZ", "SONINC")) {
            String code = online(model);
            // Playing a library media the device does not have yet uploads it first, leaving an
            // upload record for that device and media. play_status is then polled until it reaches
            // 2.
            ok(publishServer.audioPlay(to(code, new AudioPlayVO().setMediaId(media.getMediaId()).setTimeType(1).setDuration(1))));
            assertNotNull(mediaLibraryService.selectAudioUploadRecord(code, media.getMediaId()));
            await(() -> Integer.valueOf(2).equals(col(code, "play_status")));
        }
    }

    @Test
    void speaksText() throws Exception {
        String code = online("HZ");
        // The published text carries the content after a [v10] prefix, and play_status reaches 3.
        ok(publishServer.speechSynthesisPlay(to(code, new SpeechSynthesisPlayVO().setContent("hi").setTimeType(1).setDuration(1))));
        assertTrue(sentText(code).contains("[v10]hi"));
        await(() -> Integer.valueOf(3).equals(col(code, "play_status")));
    }

    @Test
    void setsTheVolume() throws Exception {
        String code = online("HZ");
        ok(publishServer.volumeSet(to(code, new VolumeSetVO().setVolume("7"))));
        // The volume column is already updated when volumeSet returns, so no polling is needed.
        assertEquals("7", col(code, "volume"));
    }

    @Test
    void uploadsListsAndDeletesAudioOnTheDevice() throws Exception {
        Long mediaId = media().getMediaId();
        String code = online("HZ");
        // audioUpload runs with a LoginUser with user id 1 in the security context. The context is
        // cleared in finally so that it does not leak into later tests on this thread.
        SecurityContextHolder.getContext().setAuthentication(new UsernamePasswordAuthenticationToken(
                new LoginUser(new SysUser().setUserId(1L)), null, List.of()));
        try {
            ok(publishServer.audioUpload(to(code, new AudioUploadVO().setMediaId(mediaId))));
            // Uploading the same media twice is refused, and so is an unknown media id.
            assertThrows(ValidateException.class, () -> publishServer.audioUpload(to(code, new AudioUploadVO().setMediaId(mediaId))));
            assertThrows(ValidateException.class, () -> publishServer.audioUpload(to(code, new AudioUploadVO().setMediaId(-1L))));
        } finally {
            SecurityContextHolder.clearContext();
        }
        AudioUploadRecord record = mediaLibraryService.selectAudioUploadRecord(code, mediaId);
        // The device's audio list holds exactly one file, named by the upload record's storage
        // name. Deleting by the record id then removes the record.
        assertEquals(List.of(record.getStorageName()), publishServer.getAudioList(base(code)).getData().stream()
                .map(AudioInfoBean::getAudioName).collect(Collectors.toList()));
        ok(publishServer.audioDelete(to(code, new AudioDeleteVO().setAudioUploadRecordId(record.getId()))));
        assertNull(mediaLibraryService.selectAudioUploadRecord(code, mediaId));
    }

    @Test
    void playsARecording() throws Exception {
        String code = online("HZ");
        ok(publishServer.recordPlay(to(code, new RecordPlayVO().setDownloadUrl("http://127.0.0.1/r.mp3").setTimeType(1).setDuration(1))));
        // Recording playback drives play_status to 4.
        await(() -> Integer.valueOf(4).equals(col(code, "play_status")));
    }

    @Test
    void readsTheBaseInfo() throws Exception {
        String code = online("HZ");
        // The volume is zeroed first, so the later value can only come from the base-info read,
        // which stores 5 for this device.
        jdbc.update("update device set volume = '0' where device_code = ?", code);
        ok(publishServer.getDeviceBaseInfo(base(code)));
        assertEquals("5", col(code, "volume"));
    }

    @Test
    void switchesARelay() throws Exception {
        String code = online("HZ");
        ok(publishServer.relayOperate(to(code, new RelayListVO().setRelayList(List.of(new RelayInfo().setId(1).setRelayStatus(1))))));
        // relay_list is stored as JSON, and its first entry, relay 1, now has status 1.
        assertEquals(1, JSONArray.parseArray(col(code, "relay_list").toString(), RelayInfo.class).get(0).getRelayStatus());
    }

    @Test
    void showsTextOnTheInfoBoard() throws Exception {
        String code = online("HZ");
        InfoBoardOperateVO show = to(code, new InfoBoardOperateVO().setOperateType(3).setContent("慢行").setEffectType(1));
        // Info board commands are refused for a device with no info_board row.
        assertThrows(ValidateException.class, () -> publishServer.infoBoardOperate(show));
        jdbc.update("insert into info_board (device_code, screen_type, screen_size, operate_type, font_color) values (?, 3, '128*64', 1, 'FFFF00')", code);
        ok(publishServer.infoBoardOperate(show));
        // The stored row takes the content and operate type 3. Its font colour changes from the
        // seeded FFFF00 to FF0000, although the command set no colour.
        assertEquals(List.of("慢行", 3, "FF0000"), jdbc.queryForList("select content, operate_type, font_color from info_board"
                + " where device_code = ?", code).get(0).values().stream().collect(Collectors.toList()));
    }

    @Test
    void stopsPlaying() throws Exception {
        String code = online("HZ");
        // Stopping an idle device succeeds.
        ok(publishServer.audioStop(to(code, new AudioStopVO())));
        jdbc.update("update device set play_status = 2 where device_code = ?", code);
        redisCache.setCacheObject("AUDIO_PLAY_EXECUTE:" + code, "task");
        // With play_status 2 and an AUDIO_PLAY_EXECUTE key cached for the device, a plain stop is
        // refused. With stopTask false it goes through, deletes that key and sets play_status to
        // 0.
        assertThrows(ValidateException.class, () -> publishServer.audioStop(to(code, new AudioStopVO())));
        ok(publishServer.audioStop(to(code, new AudioStopVO().setStopTask(false))));
        assertNull(redisCache.getCacheObject("AUDIO_PLAY_EXECUTE:" + code));
        assertEquals(0, col(code, "play_status"));
    }

    @Test
    void rebootsAndTheDeviceRegistersAgain() throws Exception {
        String code = online("HZ");
        // The answer message must contain 重启, and the device's next start shows as a second online
        // record.
        assertTrue(ok(publishServer.deviceReboot(base(code))).getMsg().contains("重启"));
        await(() -> count("device_on_and_offline_record where device_code = ? and action = '上线'", code) == 2);
    }

    @Test
    void restoresFactorySettingsAndForgetsTheDeviceData() throws Exception {
        String code = online("HZ");
        uploaded(code, media());
        jdbc.update("insert into device_schema (device_code, schema_type, monitor_status) values (?, 'AX_SIGNAL', 1)", code);
        ok(publishServer.deviceRestore(base(code)));
        // Factory restore removes the device's schema rows and upload records; both counts are
        // polled until they reach zero.
        await(() -> count("device_schema where device_code = ?", code) + count("audio_upload_record where device_code = ?", code) == 0);
    }

    @Test
    void formatsTheFlashAndForgetsTheUploads() throws Exception {
        String code = online("HZ");
        uploaded(code, media());
        ok(publishServer.flashFormatPublish(base(code)));
        // Flash format has removed the upload records by the time it returns.
        assertEquals(0, count("audio_upload_record where device_code = ?", code));
    }

    @Test
    void setsAndSwitchesTheSignalSchemas() throws Exception {
        String code = online("HZ");
        // The signal schemas reference a media that is already recorded as uploaded to the device.
        MediaDto audio = new MediaDto().setMediaId(uploaded(code, media()).getMediaId());
        ok(publishServer.axSignalSetPublish(to(code, new AxSignalSetVO().setMonitorStatus(1).setRedAudio(audio))));
        ok(publishServer.hkSignalSetPublish(to(code, new HkSignalSetVO().setConfigList(List.of(new HkSignalSetInfoBean()
                .setScreenNum(1).setMonitorStatus(1).setRedCountdown(10).setRedAudio(audio))))));
        ok(publishServer.ioSignalSetPublish(to(code, new IoSignalSetVO().setMonitorStatus(1).setModelType(1).setPortId(1)
                .setAudioInfo(audio).setStopMode(1).setRelayEnable(0))));
        // Each of the three setups leaves one device_schema row with monitor_status 1, and the
        // switch then sets all three to 0.
        assertEquals(3, count("device_schema where device_code = ? and monitor_status = 1", code));
        ok(publishServer.signalSwitchPublish(to(code, new SignalSwitchVO().setMonitorStatus(0))));
        assertEquals(3, count("device_schema where device_code = ? and monitor_status = 0", code));
    }

    @Test
    void pointsTheDeviceAtAnotherService() throws Exception {
        String code = online("HZ");
        // The platform connection is named by the device code so that its id can be looked up
        // uniquely. Service id -1 is refused, and a known id is stored as the device's
        // platform_id.
        jdbc.update("insert into platform_connection (platform_name, server_address, port, pub_topic, sub_topic) values (?, '127.0.0.1', 1883, 'p/', 's/')", code);
        Integer id = jdbc.queryForObject("select platform_id from platform_connection where platform_name = ?", Integer.class, code);
        ServiceSetVO set = to(code, new ServiceSetVO().setServiceId(-1L).setUsername("u").setPassword("p").setPort(1883));
        assertThrows(ValidateException.class, () -> publishServer.serviceSetPublish(set));
        ok(publishServer.serviceSetPublish(set.setServiceId(id.longValue())));
        assertEquals(id, col(code, "platform_id"));
    }

    @Test
    void setsTheVolumeAdaptation() throws Exception {
        String code = online("HZ");
        ok(publishServer.volumeAdaptationSchemaSetPublish(to(code, new VolumeAdaptationSchemaSetVO().setMonitorStatus(1).setFrequency(1)
                .setCalcCycle(5).setSchema(List.of(new VolumeAdaptationSchemaInfo().setMin(0).setMax(50).setVolume("5"))))));
        // One VOLUME_ADAPT schema row is stored for the device.
        assertEquals(1, count("device_schema where device_code = ? and schema_type = 'VOLUME_ADAPT'", code));
    }

    @Test
    void setsTheIotVersion() throws Exception {
        String code = online("HZ");
        ok(publishServer.iotVersionSetPublish(to(code, new IotVersionSetVO().setIotVersionList(List.of("COMMON", "IOSIGNAL")).setBaud(9600))));
        // The IoT version list is sent joined with underscores: COMMON and IOSIGNAL give
        // COMMON_IOSIGNAL.
        assertTrue(sentText(code).contains("\"iotVersion\":\"COMMON_IOSIGNAL\""));
    }

    @Test
    void setsAndReadsTheRebootTasks() throws Exception {
        String code = online("HZ");
        ok(publishServer.rebootTaskPublish(to(code, new RebootTaskSetVO().setRebootTaskList(List.of("03:00")))));
        // Reading the reboot tasks back gives data that contains the 03:00 task just set.
        assertTrue(String.valueOf(ok(publishServer.getRebootTaskPublish(base(code))).getData()).contains("03:00"));
    }

    @Test
    void turnsTheCameraOfAnIntegratedDevice() throws Exception {
        String code = online("HZLAN");
        // The PTZ vision row is bound to the HZLAN device by device_code, because ptzOperate takes
        // only the vision id.
        jdbc.update("insert into vision (vision_name, factory_id, is_ptz, device_code) values (?, 2, 1, ?)", code, code);
        Long id = jdbc.queryForObject("select vision_id from vision where device_code = ?", Long.class, code);
        // Operate id 1 with isStop 0 is sent as up, and isStop 1 as stop. The returned answers are
        // not checked through ok().
        publishServer.ptzOperate(new PtzOperateVO().setVisionId(id).setOperateId(1).setIsStop(0));
        assertTrue(sentText(code).contains("\"operateCmd\":\"up\""));
        publishServer.ptzOperate(new PtzOperateVO().setVisionId(id).setOperateId(1).setIsStop(1));
        assertTrue(sentText(code).contains("\"operateCmd\":\"stop\""));
        // The stop's publish id is matched in the receive record table with result_id 1 once the
        // device has answered.
        Object stop = lastPublished(code).get("id");
        await(() -> count(RECEIVED + " where publish_id = ? and result_id = 1", stop) == 1);
    }

    @Test
    void runsABatchOfCommands() throws Exception {
        String code = online("HZ");
        // Two commands in one batch, a TTS play and a relay set, each answer code 1. The publish
        // table then holds exactly two rows for this device.
        List<BatchPublishCollectVO> answers = publishServer.batchOperatePublish(new BatchPublishCollectVO().setDevice(deviceService.selectDevice(code))
                .setPublishVOList(List.of(new PublishBeanEntity<>().setCmd("ttsPlay").setData(to(code, new SpeechSynthesisPlayVO().setContent("hi").setTimeType(1).setDuration(1))),
                        new PublishBeanEntity<>().setCmd("relaySet").setData(to(code, new RelayListVO().setRelayList(List.of(new RelayInfo().setId(2).setRelayStatus(1))))))));
        assertEquals(List.of(1, 1), answers.stream().map(a -> a.getCommonResponse().getCode()).collect(Collectors.toList()));
        assertEquals(2, count(PUBLISHED + " where device_code = ?", code));
    }

    @Test
    void keepsTheRecords() throws Exception {
        String code = online("HZ");
        publishServer.volumeSet(to(code, new VolumeSetVO().setVolume("6")));
        List<EnumerationVO> commands = messageManageServer.getDeviceOperateEnumList();
        // Every operate type id is above 7, and no id appears twice.
        assertTrue(commands.stream().allMatch(c -> c.getId() > 7) && commands.stream().map(EnumerationVO::getId).distinct().count() == commands.size());
        OperateRecordReq query = new OperateRecordReq().setDeviceCode(code);
        // Today's first operate record of the device is the volume set: action 9 with its name and
        // result 1, and the receiver text carries the publishId.
        DeviceOperateRecordVO operation = (DeviceOperateRecordVO) messageManageServer.selectOperateRecordList(query.setQueryDate(System.currentTimeMillis())).getList().get(0);
        assertEquals(List.of(9, "调节音量", 1), List.of(operation.getActionId(), operation.getActionName(), operation.getResultId()));
        assertTrue(operation.getReceiver().contains("publishId"));
        // The hello list fills asynchronously, so it is polled. The first entry of the on/offline
        // list is the online action.
        await(() -> messageManageServer.selectDeviceHelloList(query, new PageDomain().setPage(1).setPageSize(10)).getTotal() > 0);
        assertEquals("上线", ((DeviceOperateRecordVO) messageManageServer.selectDeviceOnAndOfflineRecordList(query).getList().get(0)).getActionName());
    }
}

/** What the V1 device tests share: started stand-ins, the rows and files they need, the record tables. */
abstract class V1Devices extends ProgramTest {
    @Autowired PublishServer publishServer;
    @Autowired MqttPushClient mqttPushClient;
    @Autowired MqttInitConfig mqtt;
    @Autowired RedisCache redisCache;
    @Autowired IMediaLibraryService mediaLibraryService;
    @Autowired FileUploadConfig fileUploadConfig;

    /**
     * The table names carry the year from DateUtils.getThisYearDate(), computed once when the
     * class loads.
     */
    static final String PUBLISHED = "mqtt_publish_record_" + DateUtils.getThisYearDate();
    static final String RECEIVED = "mqtt_receiver_record_" + DateUtils.getThisYearDate();

    /** A started stand-in once its START has landed (device row and HELLO cache written). */
    String online(String model) throws Exception {
        String code = startDevice(model);
        // HELLO:<code> exists once the device's start has been handled, so commands sent after
        // this find a registered, online device.
        await(() -> redisCache.getCacheObject("HELLO:" + code) != null);
        return code;
    }

    /** A device row online in the database with no stand-in behind it. */
    String silent() {
        String code = "SILENT" + UUID.randomUUID().toString().substring(0, 8);
        // The row is marked online with run_status 1 but has no device connected, for tests that
        // feed the server messages themselves.
        jdbc.update("insert into device (device_code, dept_id, hardware_model_id, code_version, run_status) values (?, 1, 1, '3.1.0', 1)", code);
        return code;
    }

    static <T extends BaseOperateVO> T to(String code, T vo) {
        // Sets the device code on the given command and returns it with its own type, so that
        // calls can stay inline.
        vo.setDeviceCode(code);
        return vo;
    }

    static BaseOperateVO base(String code) {
        return to(code, new BaseOperateVO());
    }

    static CommonResponse ok(CommonResponse answer) {
        // Fails with the answer's message unless the code is 1, and returns the answer for further
        // checks.
        assertEquals(1, answer.getCode(), answer.getMsg());
        return answer;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Checks up to 100 times, 100 ms apart (about ten seconds), then asserts once more so that
        // a timeout fails the test.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.getAsBoolean());
    }

    Object col(String code, String column) {
        // queryForMap needs exactly one device row, and the column is read from the whole row.
        return jdbc.queryForMap("select * from device where device_code = ?", code).get(column);
    }

    Map<String, Object> lastPublished(String code) {
        // The device's newest publish record, found by the highest id.
        return jdbc.queryForMap("select * from " + PUBLISHED + " where device_code = ? order by id desc limit 1", code);
    }

    String sentText(String code) {
        return lastPublished(code).get("publish_content").toString();
    }

    int count(String from, Object... args) {
        // from is the SQL that follows "count(*) from", with ? placeholders bound to args, for
        // example count("device where device_code = ?", code).
        return jdbc.queryForObject("select count(*) from " + from, Integer.class, args);
    }

    /** A media library row with its file under the server's audio folder (served at /download/audio/). */
    MediaInfo media() throws Exception {
        String name = UUID.randomUUID() + ".mp3";
        // Writes 512 zero bytes under a random name in the audio folder. Callers read getMediaId()
        // from the returned object after insertMedia.
        Files.write(Paths.get(fileUploadConfig.getAudioStorePath(), name), new byte[512]);
        MediaInfo media = new MediaInfo().setOriginName(name).setAudioName(name).setFormat("mp3").setAudioSize("1").setDownloadUrl("/download/audio/" + name);
        mediaLibraryService.insertMedia(media);
        return media;
    }

    /** An upload record as if the media were on the device. */
    AudioUploadRecord uploaded(String code, MediaInfo media) {
        // Only the device code, the media id and the format are set on the record.
        AudioUploadRecord record = new AudioUploadRecord().setDeviceCode(code);
        record.setMediaId(media.getMediaId()).setFormat("mp3");
        mediaLibraryService.insertAudioUploadRecord(record);
        return record;
    }

    /** A message as the device sends it, on the V1 cloud report topic. */
    void report(String code, String json) {
        // Publishes the JSON as the device would, on MqttInitConfig's subscribe prefix followed by
        // the device code.
        mqttPushClient.publish(0, false, mqtt.getSubscribe() + code, json);
    }
}
