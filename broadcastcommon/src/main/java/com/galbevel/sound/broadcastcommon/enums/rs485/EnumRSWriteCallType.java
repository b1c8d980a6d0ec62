/*
 * Chooses, by integer code, whether an RS485 write returns at once or waits for the device's
 * reply; no lookup exists, so callers compare codes with getCode.
 */
package com.galbevel.sound.broadcastcommon.enums.rs485;

/**
 * RS485 写入的回调方式（RSWriteVO.callType）。
 */
public enum EnumRSWriteCallType {

    /** 默认：不等待设备回调 */
    DEFAULT(0, "不等待回调"),
    /** 等待设备回调结果 */
    CALLBACK(1, "等待回调"),
    ;

    private final Integer code;
    private final String des;

    EnumRSWriteCallType(Integer code, String des) {
        this.code = code;
        this.des = des;
    }

    public Integer getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }
}
