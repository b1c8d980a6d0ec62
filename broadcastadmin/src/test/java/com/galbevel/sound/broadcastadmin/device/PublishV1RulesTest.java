/*
 * Checks the rules PublishServer applies to V1 devices created through the V1Devices base. Each
 * model is routed to its own topic prefix and payload shape, and firmware below a version
 * threshold gets the older command names. Commands a model cannot do are refused with
 * ValidateException before anything is recorded as published, and a device that never answers
 * yields code 100005. Assertions read the last sent body through sent/sentText and count rows in
 * the PUBLISHED and RECEIVED record tables.
 */
package com.galbevel.sound.broadcastadmin.device;

import static org.junit.jupiter.api.Assertions.*;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.domain.device.RelayInfo;
import com.galbevel.sound.broadcastcommon.domain.device.operate.*;
import com.galbevel.sound.broadcastcommon.domain.media.MediaDto;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.*;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The rules the V1 commands rest on: routing by model, command names by firmware, refusals and the reply wait. */
class PublishV1RulesTest extends V1Devices {

    /**
     * Parses the text of the message last sent to the device into JSON. The tests call it right
     * after each command, so it shows that command's fields.
     */
    JSONObject sent(String code) {
        return JSON.parseObject(sentText(code));
    }

    @Test
    void eachModelGetsItsTopicAndFormatAndWhatItCannotDoIsRefused() throws Exception {
        // One online device per model; each call returns the new device code.
        String hz = online("HZ");
        String lan = online("HZLAN");
        String sonic = online("SONINC");
        for (String code : List.of(hz, lan)) {
            // HZ and HZLAN both accept the same volume command; only the outgoing topic and body
            // differ.
            ok(publishServer.volumeSet(to(code, new VolumeSetVO().setVolume("8"))));
        }
        // HZ goes to the plain publish prefix and carries volume at the top of the body.
        assertEquals(mqtt.getPublish() + hz, lastPublished(hz).get("topic"));
        assertEquals("8", sent(hz).getString("volume"));
        // HZLAN goes to the intranet prefix instead, and its volume sits inside a data object.
        assertEquals(mqtt.getIntranetPublish() + lan, lastPublished(lan).get("topic"));
        assertEquals("8", sent(lan).getJSONObject("data").getString("volume"));
        // The media is uploaded to the SONINC device, so the HK signal request below names a file
        // that device holds.
        Long mediaId = uploaded(sonic, media()).getMediaId();
        assertThrows(ValidateException.class, () -> publishServer.getAudioList(base(lan)));
        assertThrows(ValidateException.class, () -> publishServer.deviceRestore(base(sonic)));
        assertThrows(ValidateException.class, () -> publishServer.hkSignalSetPublish(to(sonic, new HkSignalSetVO().setConfigList(List.of(
                new HkSignalSetInfoBean().setScreenNum(1).setMonitorStatus(1).setRedCountdown(10).setRedAudio(new MediaDto().setMediaId(mediaId)))))));
        assertThrows(ValidateException.class, () -> publishServer.rebootTaskPublish(to(sonic, new RebootTaskSetVO().setRebootTaskList(List.of("03:00")))));
        // [1, 0]: only HZLAN's volume command is recorded as published, and nothing is recorded
        // for SONINC, so every refusal above happened before publishing.
        assertEquals(List.of(1, 0), List.of(count(PUBLISHED + " where device_code = ?", lan), count(PUBLISHED + " where device_code = ?", sonic)));
    }

    @Test
    void firmwareBelow120GetsTheOldCommandNames() throws Exception {
        String code = online("HZ");
        // Firmware is changed straight in the database, and the next command already follows it.
        jdbc.update("update device set code_version = '1.1.05' where device_code = ?", code);
        ok(publishServer.volumeSet(to(code, new VolumeSetVO().setVolume("3"))));
        // In the old format the command name goes in cmd and the value in val, rather than in a
        // volume field.
        assertEquals(List.of("setVolume", "3"), List.of(sent(code).getString("cmd"), sent(code).getString("val")));
        ok(publishServer.relayOperate(to(code, new RelayListVO().setRelayList(List.of(new RelayInfo().setId(1).setRelayStatus(1))))));
        // In the old format relay id 1 goes out as a setGpio command with port v5.
        assertEquals(List.of("setGpio", "v5"), List.of(sent(code).getString("cmd"), sent(code).getJSONArray("portList").getJSONObject(0).getString("port")));
        // below 1.2.06 a file the device does not hold is not uploaded first
        Long mediaId = media().getMediaId();
        assertThrows(ValidateException.class, () -> publishServer.audioPlay(to(code, new AudioPlayVO().setMediaId(mediaId).setTimeType(1).setDuration(1))));
        // versions compare by number: 1.10.05 is above 1.2.0
        jdbc.update("update device set code_version = '1.10.05' where device_code = ?", code);
        ok(publishServer.volumeSet(to(code, new VolumeSetVO().setVolume("4"))));
        // The new format is back: volume is its own field again.
        assertEquals("4", sent(code).getString("volume"));
    }

    @Test
    void aDeviceOnlineInTheDatabaseThatDoesNotAnswerGets100005AfterTheWait() {
        // A device that is online in the database but has nothing answering it.
        String code = silent();
        assertEquals(100005, publishServer.volumeSet(to(code, new VolumeSetVO().setVolume("4"))).getCode());
        // One publish is recorded and no reply, so the 100005 comes from the reply wait running
        // out.
        assertEquals(List.of(1, 0), List.of(count(PUBLISHED + " where device_code = ?", code), count(RECEIVED + " where device_code = ?", code)));
    }

    @Test
    void anOfflineUnknownOrDeletedDeviceIsRefused() {
        String code = silent();
        // With run_status 0 the command is refused instead of being sent.
        jdbc.update("update device set run_status = 0 where device_code = ?", code);
        assertThrows(ValidateException.class, () -> publishServer.volumeSet(to(code, new VolumeSetVO().setVolume("4"))));
        // A code with no device row is refused too.
        assertThrows(ValidateException.class, () -> publishServer.deviceReboot(base("UNKNOWN" + code)));
        // Online again but flagged deleted; the check below compares the exact message text.
        jdbc.update("update device set run_status = 1, is_del = 1 where device_code = ?", code);
        assertEquals("设备已删除", assertThrows(ValidateException.class, () -> publishServer.deviceReboot(base(code))).getMessage());
        // None of the refused attempts left a publish record.
        assertEquals(0, count(PUBLISHED + " where device_code = ?", code));
    }
}
