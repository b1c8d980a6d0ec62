/*
 * Supplies the generic disabled/enabled codes 0 and 1 shared by several flags; it has no lookup,
 * so fields are compared with getCode directly.
 */
package com.galbevel.sound.broadcastcommon.enums.system;

/**
 * 通用启用状态（useStatus、isPtz 等：0 禁用，1 启用）。
 */
public enum EnumCommonStatus {

    /** 禁用 */
    DISABLE(0, "禁用"),
    /** 启用 */
    ENABLE(1, "启用"),
    ;

    private final Integer code;
    private final String des;

    EnumCommonStatus(Integer code, String des) {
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
