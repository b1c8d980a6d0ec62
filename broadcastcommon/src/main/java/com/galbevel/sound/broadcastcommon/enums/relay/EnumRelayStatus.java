/*
 * Gives the on/off relay states the integer codes used in RelayInfo and in power-on reports. find
 * scans both constants and returns null for null or anything other than 0 and 1, e.g. find(2).
 */
package com.galbevel.sound.broadcastcommon.enums.relay;

/**
 * 继电器（电源）状态（RelayInfo.relayStatus，与开机上报 v5/v12/v24 一致：0 关闭，1 打开）。
 */
public enum EnumRelayStatus {

    /** 关闭 */
    CLOSE(0, "关闭"),
    /** 打开 */
    OPEN(1, "打开"),
    ;

    private final Integer code;
    private final String des;

    EnumRelayStatus(Integer code, String des) {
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
    public static EnumRelayStatus find(Integer code) {
        if (code == null) {
            return null;
        }
        for (EnumRelayStatus item : EnumRelayStatus.values()) {
            if (item.getCode().equals(code)) {
                return item;
            }
        }
        return null;
    }
}
