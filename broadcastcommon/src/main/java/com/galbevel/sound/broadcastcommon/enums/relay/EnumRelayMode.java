/*
 * Names the two relay working modes, manual and follow-playback, by integer code. find never
 * returns CUSTOM for a missing code: null or an unknown code such as 2 gives null, so any CUSTOM
 * fallback has to happen in the caller.
 */
package com.galbevel.sound.broadcastcommon.enums.relay;

/**
 * 继电器（电源）工作模式（RelayInfo.relayMode）。缺省或未知时按 CUSTOM 处理。
 */
public enum EnumRelayMode {

    /** 自定义（手动控制） */
    CUSTOM(0, "自定义"),
    /** 随播放联动 */
    PLAYLINK(1, "随播放联动"),
    ;

    private final Integer code;
    private final String des;

    EnumRelayMode(Integer code, String des) {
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
    public static EnumRelayMode find(Integer code) {
        if (code == null) {
            return null;
        }
        for (EnumRelayMode item : EnumRelayMode.values()) {
            if (item.getCode().equals(code)) {
                return item;
            }
        }
        return null;
    }
}
