/*
 * Encodes whether a pan-tilt action begins (0) or ends (1) so that getCode can be passed to the
 * SDK stop flag without translation. find returns null for null or any value other than 0 and 1.
 */
package com.galbevel.sound.broadcastcommon.enums.ptz;

/**
 * 云台动作开始/停止（PtzOperateVO.isStop，与海康 SDK dwStop 一致：0 开始，1 停止）。
 */
public enum EnumPtzStartStop {

    /** 开始 */
    START(0, "开始"),
    /** 停止 */
    STOP(1, "停止"),
    ;

    private final Integer code;
    private final String des;

    EnumPtzStartStop(Integer code, String des) {
        this.code = code;
        this.des = des;
    }

    public Integer getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }

    /**
     * 按编码查找，空值或未知返回 null
     */
    public static EnumPtzStartStop find(Integer code) {
        if (code == null) {
            return null;
        }
        for (EnumPtzStartStop item : EnumPtzStartStop.values()) {
            if (item.getCode().equals(code)) {
                return item;
            }
        }
        return null;
    }
}
