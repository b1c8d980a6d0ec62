/*
 * Names the two device use states, in stock and in use, by integer code; there is no lookup
 * method, so callers compare against getCode themselves.
 */
package com.galbevel.sound.broadcastcommon.enums.device;

/**
 * 设备使用状态（Device.useStatus）。
 */
public enum EnumUseStatus {

    /** 库存（未分配使用） */
    UNSTOKCK(0, "库存"),
    /** 使用中 */
    USE(1, "使用中"),
    ;

    private final Integer code;
    private final String name;

    EnumUseStatus(Integer code, String name) {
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
