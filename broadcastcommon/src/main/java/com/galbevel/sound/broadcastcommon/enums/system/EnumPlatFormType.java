/*
 * Names the platform variants with string codes equal to their constant names, so a dictionary
 * value can be matched by getCode equality or by valueOf; no lookup method is defined.
 */
package com.galbevel.sound.broadcastcommon.enums.system;

/**
 * 平台类型（字典 DictConfig.getPlatFormType() 的取值）。
 * GST 平台的内网设备使用与公有云相同的下发主题。
 */
public enum EnumPlatFormType {

    /** 标准平台 */
    STANDARD("STANDARD", "标准平台"),
    /** GST 平台 */
    GST("GST", "GST平台"),
    ;

    private final String code;
    private final String des;

    EnumPlatFormType(String code, String des) {
        this.code = code;
        this.des = des;
    }

    public String getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }
}
