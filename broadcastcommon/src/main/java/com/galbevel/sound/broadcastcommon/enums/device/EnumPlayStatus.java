/*
 * Play states, each with a status code, an English name and a default priority. find maps a
 * reported status code back to a constant. Priority is the only mutable field, and each constant
 * is one shared instance, so setPriority changes the value for every reader in the same JVM.
 */
package com.galbevel.sound.broadcastcommon.enums.device;

/**
 * 设备播放状态（Device.playStatus、心跳 playStatus、下发指令中的 playStatus）及默认播放优先级。
 * 0 为未播放（停止），其余为各类播放中；优先级数值越大越优先。
 * priority 可按部门配置覆盖（setPriority）。
 */
public enum EnumPlayStatus {

    /** 未播放 */
    UNPLAY(0, "unplay", 0),
    /** 播放中（未区分类型） */
    PLAYING(1, "playing", 1),
    /** 音频文件播放 */
    AUDIOPLAY(2, "audio play", 2),
    /** 语音合成播放 */
    TTSPLAY(3, "tts play", 3),
    /** 录音喊话播放 */
    RECORDPLAY(4, "record play", 4),
    /** 实时流媒体播放 */
    REALTIMEPLAY(5, "realtime play", 5),
    /** 信号触发播放 */
    SIGNAL(6, "signal play", 6),
    /** 预警播放 */
    ALARMPLAY(7, "alarm play", 7),
    /** 未知 */
    UNKONWN(8, "unknown", 0),
    ;

    private final Integer status;
    private final String name;
    /**
     * Starts equal to the status code for every constant except UNKONWN, whose status 8 carries
     * priority 0, the same as UNPLAY.
     */
    private Integer priority;

    EnumPlayStatus(Integer status, String name, Integer priority) {
        this.status = status;
        this.name = name;
        this.priority = priority;
    }

    public Integer getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public Integer getPriority() {
        return priority;
    }

    public EnumPlayStatus setPriority(Integer priority) {
        this.priority = priority;
        // Returning the same constant lets a lookup and an override chain. For example,
        // find(2).setPriority(9) leaves AUDIOPLAY at priority 9 until it is set again.
        return this;
    }

    /**
     * 按状态值查找，空值或未知返回 null
     */
    public static EnumPlayStatus find(Integer status) {
        if (status == null) {
            return null;
        }
        for (EnumPlayStatus item : EnumPlayStatus.values()) {
            if (item.getStatus().equals(status)) {
                return item;
            }
        }
        return null;
    }
}
