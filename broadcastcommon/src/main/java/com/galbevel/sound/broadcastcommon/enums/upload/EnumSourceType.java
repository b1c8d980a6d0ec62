/*
 * Identifies where an uploaded file comes from using the string codes "1" to "6" taken from the
 * upload path. find compares strings exactly, so "1" returns AUDIO while "01", " 1" or null all
 * return null.
 */
package com.galbevel.sound.broadcastcommon.enums.upload;

/**
 * 上传文件来源类型（上传接口路径中的 sourceType，编码为字符串）。
 */
public enum EnumSourceType {

    /** 音频文件 */
    AUDIO("1", "音频文件"),
    /** 录音文件（终端麦克风录音，wav 转 mp3） */
    MICRECORD("2", "录音文件"),
    /** 设备麦克风录音（设备直接上传） */
    DEVICEMIC("3", "设备录音"),
    /** Excel 文件 */
    EXCEL("4", "Excel文件"),
    /** 密钥文件 */
    SECRETKEY("5", "密钥文件"),
    /** 升级文件 */
    UPGRADE("6", "升级文件"),
    ;

    private final String code;
    private final String des;

    EnumSourceType(String code, String des) {
        this.code = code;
        this.des = des;
    }

    public String getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }

    /**
     * 按编码查找，空值或未知返回 null
     */
    public static EnumSourceType find(String code) {
        if (code == null) {
            return null;
        }
        for (EnumSourceType item : EnumSourceType.values()) {
            if (item.getCode().equals(code)) {
                return item;
            }
        }
        return null;
    }
}
