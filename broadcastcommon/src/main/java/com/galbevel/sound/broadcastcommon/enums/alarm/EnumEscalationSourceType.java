/*
 * Identifies the external platform an escalation record came from, as integer codes 1 to 3 with
 * display names. No lookup method is defined, so mapping a stored code back needs a scan of
 * values().
 */
package com.galbevel.sound.broadcastcommon.enums.alarm;

/**
 * 告警上报来源平台（AlarmEscalationRecord.sourceType）。
 */
public enum EnumEscalationSourceType {

    /** 高信 CICO 平台 */
    CICO(1, "CICO"),
    /** 雷瑟 LEISE 平台 */
    LEISE(2, "LEISE"),
    /** 海康 SDK 布防告警 */
    HKSDK(3, "海康SDK"),
    ;

    private final Integer code;
    private final String name;

    EnumEscalationSourceType(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
