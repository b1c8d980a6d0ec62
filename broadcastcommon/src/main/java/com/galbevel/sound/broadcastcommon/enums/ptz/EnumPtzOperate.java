/*
 * Maps each pan-tilt-zoom operation onto three encodings at once: the request operateId, the MQTT
 * command word for integrated devices and the camera SDK command number. A caller finds the
 * constant from the request id, then reads whichever encoding the target camera needs.
 */
package com.galbevel.sound.broadcastcommon.enums.ptz;

/**
 * 云台操作。id 为请求中的 operateId；cmd 为一体化设备 MQTT 指令中的 operateCmd；
 * hkCmd 为海康 SDK 云台控制命令（NET_DVR_PTZControl 的 dwPTZCommand，STOP 无对应命令为 0）。
 */
public enum EnumPtzOperate {

    /** 停止 */
    STOP(0, "stop", 0, "停止"),
    /** 上 */
    UP(1, "up", 21, "上"),
    /** 下 */
    DOWN(2, "down", 22, "下"),
    /** 左 */
    LEFT(3, "left", 23, "左"),
    /** 右 */
    RIGHT(4, "right", 24, "右"),
    /** 焦距变大（放大） */
    ZOOMIN(5, "zoomIn", 11, "放大"),
    /** 焦距变小（缩小） */
    ZOOMOUT(6, "zoomOut", 12, "缩小"),
    ;

    private final Integer id;
    private final String cmd;
    /**
     * STOP holds 0 because it has no SDK command of its own; e.g. find(5) gives ZOOMIN with hkCmd
     * 11, while find(0) gives STOP with 0.
     */
    private final Integer hkCmd;
    private final String des;

    EnumPtzOperate(Integer id, String cmd, Integer hkCmd, String des) {
        this.id = id;
        this.cmd = cmd;
        this.hkCmd = hkCmd;
        this.des = des;
    }

    public Integer getId() {
        return id;
    }

    public String getCmd() {
        return cmd;
    }

    public Integer getHkCmd() {
        return hkCmd;
    }

    public String getDes() {
        return des;
    }

    /**
     * 按操作编号查找，空值或未知返回 null
     */
    public static EnumPtzOperate find(Integer id) {
        if (id == null) {
            return null;
        }
        for (EnumPtzOperate item : EnumPtzOperate.values()) {
            if (item.getId().equals(id)) {
                return item;
            }
        }
        return null;
    }
}
