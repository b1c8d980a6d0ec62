/*
 * Pairs each info-board font color with the RGB hex command string kept in fontColor, plus a
 * display description.
 */
package com.galbevel.sound.broadcastcommon.enums.infoBoard;

/**
 * 情报板字体颜色（fontColor 存 cmd，RGB 十六进制）。单色屏只支持红色。
 */
public enum EnumFontColor {

    /** 红色 */
    RED("FF0000", "红色"),
    /** 绿色 */
    GREEN("00FF00", "绿色"),
    /** 黄色 */
    YELLOW("FFFF00", "黄色"),
    ;

    private final String cmd;
    private final String des;

    EnumFontColor(String cmd, String des) {
        this.cmd = cmd;
        this.des = des;
    }

    public String getCmd() {
        return cmd;
    }

    public String getDes() {
        return des;
    }

    /**
     * 按颜色指令查找，空值或未知返回 null
     */
    public static EnumFontColor find(String cmd) {
        if (cmd == null) {
            return null;
        }
        for (EnumFontColor item : EnumFontColor.values()) {
            // String.equals is case-sensitive, so "ff0000" finds nothing and returns null; stored
            // values must use the upper-case hex of the constants.
            if (item.getCmd().equals(cmd)) {
                return item;
            }
        }
        return null;
    }
}
