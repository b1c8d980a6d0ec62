/*
 * Lists the two IO signal trigger modes by code, 1 for immediate playback and 2 for intelligent
 * linkage; callers compare against getCode because no lookup is provided.
 */
package com.galbevel.sound.broadcastcommon.enums.signal;

/**
 * IO 信号触发模式（IoSignalSetVO.modelType）。
 */
public enum EnumIOSignalModel {

    /** 触发后立即播放 */
    IMMEDIATEPLAY(1, "立即播放"),
    /** 智能联动：触发后请求告警地址 */
    INTELLIGATE(2, "智能联动"),
    ;

    private final Integer code;
    private final String des;

    EnumIOSignalModel(Integer code, String des) {
        this.code = code;
        this.des = des;
    }

    public Integer getCode() {
        return code;
    }

    public String getDes() {
        return des;
    }
}
