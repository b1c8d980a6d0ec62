/*
 * Enumerates the actions a region's alarm strategy can take, each with an integer code and a
 * display name.
 */
package com.galbevel.sound.broadcastcommon.enums.alarm;

/**
 * 区域预警策略类型。
 * 区域的 alarmType 是这些编码组成的字符串（如 "1,2,3"），按编码的字符串形式做包含判断，
 * 所以编码保持一位数字。
 */
public enum EnumAlarmStrategyType {

    /** 音频播放 */
    AUDIO(1, "音频播放"),
    /** 电源（继电器）操作 */
    RELAY(2, "电源操作"),
    /** 情报板显示 */
    INFOBOARD(3, "情报板显示"),
    /**
     * The lone semicolon closes the constant list, so new constants go above it, and the trailing
     * comma after the last constant stays legal.
     */
    ;

    private final Integer code;
    private final String name;

    EnumAlarmStrategyType(Integer code, String name) {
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
