/*
 * Turns a device's stored run-status integer into OFFLINE or ONLINE. find scans every constant and
 * compares codes by value, so a null or unmatched code gives null rather than an exception.
 */
package com.galbevel.sound.broadcastcommon.enums.device;

/**
 * 设备运行（在线）状态（Device.runStatus）。
 */
public enum EnumRunStatus {

    /** 离线 */
    OFFLINE(0, "offline"),
    /** 在线 */
    ONLINE(1, "online"),
    ;

    private final Integer code;
    private final String name;

    EnumRunStatus(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    /**
     * 按编码查找，空值或未知返回 null
     */
    public static EnumRunStatus find(Integer code) {
        if (code == null) {
            return null;
        }
        for (EnumRunStatus item : EnumRunStatus.values()) {
            // Integer.equals compares values, not references, so any boxed 1 matches; e.g. find(1)
            // returns ONLINE and find(2) returns null.
            if (item.getCode().equals(code)) {
                return item;
            }
        }
        return null;
    }
}
