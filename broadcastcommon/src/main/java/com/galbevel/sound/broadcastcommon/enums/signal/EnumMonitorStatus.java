/*
 * Holds the monitoring on/off switch codes 0 and 1. find loops through both constants and returns
 * null for null or any other value, such as 2, so a missing monitorStatus is not read as closed.
 */
package com.galbevel.sound.broadcastcommon.enums.signal;

/**
 * 信号（信号机、IO、音量自适应）监测使能状态（monitorStatus：0 关闭，1 打开），
 * 与 EnumCommonStatus 的 DISABLE/ENABLE 编码一致。
 */
public enum EnumMonitorStatus {

    /** 关闭 */
    CLOSE(0, "关闭"),
    /** 打开 */
    OPEN(1, "打开"),
    ;

    private final Integer code;
    private final String des;

    EnumMonitorStatus(Integer code, String des) {
        this.code = code;
        this.des = des;
    }

    public Integer getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }

    /**
     * 按编码查找，空值或未知返回 null
     */
    public static EnumMonitorStatus find(Integer code) {
        if (code == null) {
            return null;
        }
        for (EnumMonitorStatus item : EnumMonitorStatus.values()) {
            if (item.getCode().equals(code)) {
                return item;
            }
        }
        return null;
    }
}
