/*
 * Handling states of an escalation record, each an integer code and a name. UNHANDLED takes code
 * 0, so a stored 0 means no handling result yet.
 */
package com.galbevel.sound.broadcastcommon.enums.alarm;

/**
 * 告警上报记录的处理状态（AlarmEscalationRecord.handleStatus）。
 */
public enum EnumEscalationHandlerStatus {

    /** 未处理（入库时的初始状态） */
    UNHANDLED(0, "未处理"),
    /** 处理成功 */
    SUCCESS(1, "处理成功"),
    /** 处理失败 */
    FAIL(2, "处理失败"),
    ;

    private final Integer code;
    private final String name;

    EnumEscalationHandlerStatus(Integer code, String name) {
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
