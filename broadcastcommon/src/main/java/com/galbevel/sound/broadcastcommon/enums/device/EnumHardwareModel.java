package com.galbevel.sound.broadcastcommon.enums.device;

/**
 * 设备硬件型号（Device.hardwareModelId）。
 * HZ、HZLAN、SONINC 使用 V1 协议，ZDKH 使用 V2 协议。
 * V1 开机上报没有 hardwareModelId 时按 HZ 处理。
 */
public enum EnumHardwareModel {

    /** HZ 4G 公网设备（V1 协议，云端主题） */
    HZ(1, "HZ"),
    /** HZ 局域网设备（V1 协议，内网主题） */
    HZLAN(2, "HZLAN"),
    /** SONINC 设备（V1 协议，内网主题） */
    SONINC(3, "SONINC"),
    /** ZDKH 设备（V2 协议） */
    ZDKH(4, "ZDKH"),
    ;

    private final Integer code;
    private final String name;

    EnumHardwareModel(Integer code, String name) {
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
     * 按型号编码查找，空值或未知编码返回 null
     */
    public static EnumHardwareModel find(Integer code) {
        if (code == null) {
            return null;
        }
        for (EnumHardwareModel item : EnumHardwareModel.values()) {
            if (item.getCode().equals(code)) {
                return item;
            }
        }
        return null;
    }
}
