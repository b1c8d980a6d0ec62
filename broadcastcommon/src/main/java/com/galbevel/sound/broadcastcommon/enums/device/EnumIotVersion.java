/*
 * Maps each IoT feature to its current name, the short name used by older firmware, and a
 * description. find and findByOld look a constant up by either name with a linear scan, so a value
 * in the old naming can be translated to the current one.
 */
package com.galbevel.sound.broadcastcommon.enums.device;

/**
 * 设备物联网功能配置（Device.iotVersion，多个用 "_" 连接，如 "COMMON_IOSIGNAL"）。
 * iotVersion 为当前名称；oldVersion 为 3.0.0 以下 HZ 固件使用的旧名称。
 * 名称中不能含 "_"。
 */
public enum EnumIotVersion {

    /** 默认配置（必选） */
    COMMON("COMMON", "base", "默认配置"),
    /** IO 信号 */
    IOSIGNAL("IOSIGNAL", "io", "IO信号"),
    /** 通用信号机 */
    AXSIGNAL("AXSIGNAL", "ax", "通用信号机"),
    /** 海康信号机 */
    HKSIGNAL("HKSIGNAL", "hk", "海康信号机"),
    ;

    private final String iotVersion;
    private final String oldVersion;
    private final String des;

    EnumIotVersion(String iotVersion, String oldVersion, String des) {
        this.iotVersion = iotVersion;
        this.oldVersion = oldVersion;
        this.des = des;
    }

    public String getIotVersion() {
        return iotVersion;
    }

    public String getOldVersion() {
        return oldVersion;
    }

    public String getDes() {
        return des;
    }

    /**
     * 按当前名称查找，未知返回 null
     */
    public static EnumIotVersion find(String iotVersion) {
        // There is no null check: equals(null) on a stored name is false for every constant, so a
        // null argument returns null.
        for (EnumIotVersion item : EnumIotVersion.values()) {
            if (item.getIotVersion().equals(iotVersion)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 按旧名称查找，未知返回 null
     */
    public static EnumIotVersion findByOld(String oldVersion) {
        for (EnumIotVersion item : EnumIotVersion.values()) {
            // Matching is exact and case-sensitive. For example, findByOld("io") returns IOSIGNAL,
            // whose getIotVersion() gives "IOSIGNAL", while "IO" returns null.
            if (item.getOldVersion().equals(oldVersion)) {
                return item;
            }
        }
        return null;
    }
}
