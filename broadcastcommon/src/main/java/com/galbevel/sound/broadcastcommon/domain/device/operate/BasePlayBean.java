/*
 * Shared parameters for play commands: target device, play mode, timing, status and priority.
 * Subclasses such as AudioPlayBean add what is to be played.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

/**
 * 播放类指令的公共下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class BasePlayBean implements Serializable {

    /**
     * Serialization version of the base class; subclasses declare their own.
     */
    private static final long serialVersionUID = 1L;

    /** 设备编号 */
    private String deviceCode;

    /** 播放模式（EnumPlayType） */
    private Integer playType;

    /** 播放类型：按次数/按时长（EnumTimeType） */
    private Integer timeType;

    /** 播放时长或次数 */
    private Integer duration;

    /** 播放时长单位，默认秒 */
    private TimeUnit timeUnit = TimeUnit.SECONDS;

    /** 播放状态（EnumPlayStatus） */
    private Integer playStatus;

    /** 播放优先级 */
    private Integer priority;
}
