/*
 * JUnit 5 checks for shared helpers and enums: turning device callbacks into CommonResponse, enum
 * code lookups, placeholder formatting, signature hashing, start- and end-of-day timestamps, and
 * JSON-to-object conversion. Every test calls only static methods and builds its own input, so the
 * tests share no state and can run in any order.
 */
package com.galbevel.sound.broadcastcommon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.core.domain.CommonResponse;
import com.galbevel.sound.broadcastcommon.core.domain.mqtt.CallBackResponse;
import com.galbevel.sound.broadcastcommon.domain.device.RelayInfo;
import com.galbevel.sound.broadcastcommon.enums.device.EnumHardwareModel;
import com.galbevel.sound.broadcastcommon.enums.device.EnumTimeType;
import com.galbevel.sound.broadcastcommon.enums.relay.EnumRelayPort;
import com.galbevel.sound.broadcastcommon.enums.relay.EnumRelayStatus;
import com.galbevel.sound.broadcastcommon.enums.upload.EnumSourceType;
import com.galbevel.sound.broadcastcommon.exception.validate.ConvertException;
import com.galbevel.sound.broadcastcommon.utils.ConvertUtils;
import com.galbevel.sound.broadcastcommon.utils.DateUtils;
import com.galbevel.sound.broadcastcommon.utils.EncryptUtil;
import com.galbevel.sound.broadcastcommon.utils.StringUtils;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The shared rules the parts rest on: device answers, enum lookups, formatting, day bounds, signatures, conversions.
 */
class CommonRulesTest {

    @Test
    void deviceAnswerConversions() {
        // a device failure keeps its code; no answer at all is a timeout
        CommonResponse fromDevice = ConvertUtils.GetCommonResponse(new CallBackResponse<>(0, null));
        assertEquals(0, fromDevice.getCode());
        // Expects the converter to fill in this message even though the callback carried no text.
        assertEquals("操作失败", fromDevice.getMsg());
        assertEquals(100005, ConvertUtils.GetCommonResponse(null).getCode());
    }

    @Test
    void enumLookups() {
        // Each lookup round-trips a constant through its own code. An unknown code (99 or "9") or
        // a null code must give null rather than throw.
        assertEquals(EnumHardwareModel.ZDKH, EnumHardwareModel.find(EnumHardwareModel.ZDKH.getCode()));
        assertNull(EnumHardwareModel.find(99));
        assertEquals(EnumTimeType.COUNT, EnumTimeType.findByCodeV1(EnumTimeType.COUNT.getCodeV1()));
        assertNull(EnumTimeType.findByCodeV1(null));
        assertEquals(EnumSourceType.UPGRADE, EnumSourceType.find(EnumSourceType.UPGRADE.getCode()));
        assertNull(EnumSourceType.find("9"));
        // Expects one RelayInfo per EnumRelayPort constant, each set to the status passed in.
        List<RelayInfo> relays = EnumRelayPort.getRelayList(EnumRelayStatus.CLOSE.getCode());
        assertEquals(EnumRelayPort.values().length, relays.size());
        assertTrue(relays.stream().allMatch(relay -> EnumRelayStatus.CLOSE.getCode().equals(relay.getRelayStatus())));
    }

    @Test
    void formatAndSignature() {
        // Placeholders are filled in order, and a non-string argument goes in as its string form,
        // so 5 becomes "5".
        assertEquals("device A1 volume 5", StringUtils.format("device {} volume {}", "A1", 5));
        // A template with no {} ignores extra arguments and comes back unchanged.
        assertEquals("no placeholder", StringUtils.format("no placeholder", "extra"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", EncryptUtil.md5Encode("", ""));
        // Expects the signature to depend only on the two arguments joined end to end, so moving
        // characters across the boundary gives the same hash.
        assertEquals(EncryptUtil.md5Encode("key", "nonce"), EncryptUtil.md5Encode("keyn", "once"));
    }

    @Test
    void dayBounds() {
        LocalDateTime noon = LocalDateTime.of(2026, 3, 5, 12, 30);
        // Expected values are built in the system default zone, so these assertions hold only if
        // DateUtils uses that zone too.
        long stamp = noon.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        long zero = noon.toLocalDate().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
        assertEquals(zero, DateUtils.getZeroTimeStamp(stamp));
        // End of day is the last millisecond before the next midnight: the start of day plus
        // 86,400,000 minus 1.
        assertEquals(zero + 24 * 3600 * 1000L - 1, DateUtils.getMidNightTimeStamp(stamp));
    }

    @Test
    void conversionErrors() {
        // Null input, and an id value "x" that fails conversion, must both raise ConvertException
        // rather than return null.
        assertThrows(ConvertException.class, () -> ConvertUtils.GetClassObject(null, RelayInfo.class));
        assertThrows(ConvertException.class, () -> ConvertUtils.GetClassObject(JSONObject.parseObject("{\"id\":\"x\"}"), RelayInfo.class));
        // Each JSON element becomes one RelayInfo, so two elements give a list of size two.
        assertEquals(2, ConvertUtils.GetClassArrayList(JSONArray.parseArray("[{\"id\":1},{\"id\":2}]"), RelayInfo.class).size());
        // The empty piece between the two commas is dropped. Adding C3 afterwards checks that the
        // returned list is mutable.
        List<String> codes = ConvertUtils.String2StringArray("A1,,B2", ",");
        codes.add("C3");
        assertEquals(List.of("A1", "B2", "C3"), codes);
    }
}
