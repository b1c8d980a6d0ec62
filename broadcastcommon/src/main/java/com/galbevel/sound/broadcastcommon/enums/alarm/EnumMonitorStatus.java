/*
 * Two-state arming status with integer codes 0 and 1 and display names. There is no lookup method,
 * so mapping a stored code back needs a scan of values().
 */
package com.galbevel.sound.broadcastcommon.enums.alarm;

/**
 * 发现设备（海康等 SDK 对接设备）的布防状态（DiscoveryDataDocking.monitorStatus）。
 */
public enum EnumMonitorStatus {

    /** 未布防 / 布防失败 */
    UNMONITOR(0, "未布防"),
    /** 布防成功 */
    SUCCESS(1, "布防成功"),
    ;

    private final Integer code;
    private final String name;

    EnumMonitorStatus(Integer code, String name) {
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
