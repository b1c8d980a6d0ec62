/*
 * Integer codes 1 to 3, with display names, for the kind of content a play command carries: an
 * audio file, synthesized speech or a remote recording. No lookup method is defined.
 */
package com.galbevel.sound.broadcastcommon.enums.device;

/**
 * 播放模式（下发指令中的 playType）。
 */
public enum EnumPlayType {

    /** 音频文件播放 */
    AUDIO(1, "音频播放"),
    /** 语音合成播放 */
    TTS(2, "语音合成"),
    /** 录音（远程地址）播放 */
    RECORD(3, "录音播放"),
    ;

    private final Integer code;
    private final String name;

    EnumPlayType(Integer code, String name) {
        this.code = code;
        this.name = name;
    }

    public Integer getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
