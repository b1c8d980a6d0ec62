/*
 * Holds the two playback timing modes, each with an internal code and a separate V1 protocol code,
 * so converting between layers means finding by one code and reading the other. find and
 * findByCodeV1 each scan all constants and return null for null or unknown input.
 */
package com.galbevel.sound.broadcastcommon.enums.device;

/**
 * 播放计时方式。code 为平台内部编码（VO/Bean 中的 timeType），
 * codeV1 为 V1 协议设备及云端兼容接口使用的编码。
 */
public enum EnumTimeType {

    /** 按次数播放 */
    COUNT(1, 0, "按次数播放"),
    /** 按时长播放 */
    TIME(2, 1, "按时长播放"),
    ;

    private final Integer code;
    private final Integer codeV1;
    private final String name;

    EnumTimeType(Integer code, Integer codeV1, String name) {
        this.code = code;
        this.codeV1 = codeV1;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public Integer getCodeV1() {
        return codeV1;
    }

    public String getName() {
        return name;
    }

    /**
     * 按内部编码查找，空值或未知返回 null
     */
    public static EnumTimeType find(Integer code) {
        if (code == null) {
            return null;
        }
        for (EnumTimeType item : EnumTimeType.values()) {
            if (item.getCode().equals(code)) {
                return item;
            }
        }
        return null;
    }

    /**
     * 按 V1 编码查找，空值或未知返回 null
     */
    public static EnumTimeType findByCodeV1(Integer codeV1) {
        if (codeV1 == null) {
            return null;
        }
        // The two numbering schemes overlap at 1: a V1 value of 1 resolves to TIME, whose internal
        // code is 2, while find(1) would give COUNT instead.
        for (EnumTimeType item : EnumTimeType.values()) {
            if (item.getCodeV1().equals(codeV1)) {
                return item;
            }
        }
        return null;
    }
}
