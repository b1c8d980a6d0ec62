/*
 * Maps a camera's factory id to one of two control paths: SDK control for code 1 and device MQTT
 * for code 2. find scans both constants and returns null for null or any other id, so an
 * unrecognised factoryId yields no control path.
 */
package com.galbevel.sound.broadcastcommon.enums.vision;

/**
 * 视觉设备（摄像机）厂商（Vision.factoryId）。
 */
public enum EnumVisionFactory {

    /** 海康（SDK 控制） */
    HK(1, "海康"),
    /** 一体化设备（通过设备 MQTT 控制云台） */
    GSINTEGRATE(2, "一体化设备"),
    ;

    private final Integer code;
    private final String name;

    EnumVisionFactory(Integer code, String name) {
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
     * 按厂商编码查找，空值或未知返回 null
     */
    public static EnumVisionFactory find(Integer code) {
        if (code == null) {
            return null;
        }
        for (EnumVisionFactory item : EnumVisionFactory.values()) {
            if (item.getCode().equals(code)) {
                return item;
            }
        }
        return null;
    }
}
