/*
 * Names the three info-board screen types by integer cmd 1 to 3; with no lookup method, callers
 * match getCmd against the stored screenType value themselves.
 */
package com.galbevel.sound.broadcastcommon.enums.infoBoard;

/**
 * 情报板屏幕类型（InfoBoard.screenType 存 cmd）。
 */
public enum EnumScreenType {

    /** 单色屏（只支持红色字体） */
    MONOCHROME(1, "单色屏"),
    /** 双色屏 */
    DUALCOLOR(2, "双色屏"),
    /** 全彩屏 */
    FULLCOLOR(3, "全彩屏"),
    ;

    private final Integer cmd;
    private final String des;

    EnumScreenType(Integer cmd, String des) {
        this.cmd = cmd;
        this.des = des;
    }

    public Integer getCmd() {
        return cmd;
    }

    public String getDes() {
        return des;
    }
}
