/*
 * IO input settings sent to a device: monitoring state, trigger mode and port, the audio to play
 * and how it stops, play status and priority, an alarm reporting address, the interval between
 * triggers, an optional board operation pair and a relay link switch.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * IO信号配置下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class IoSignalSetBean implements Serializable {

    /**
     * Serialization version for this settings payload.
     */
    private static final long serialVersionUID = 1L;

    /** 监听状态（EnumMonitorStatus） */
    private Integer monitorStatus;

    /** IO触发模式（EnumIOSignalModel） */
    private Integer modelType;

    /** IO端口 */
    private Integer portId;

    /** 触发播放的音频文件名 */
    private String audioName;

    /** 停止方式 */
    private Integer stopMode;

    /** 播放状态（EnumPlayStatus） */
    private Integer playStatus;

    /** 播放优先级 */
    private Integer priority;

    /** 报警上报地址 */
    private String requestUrl;

    /** 触发间隔时间 */
    private Integer intervalTime;

    /** 情报板操作 */
    private IoSignalInfoBoardBean infoBoard;

    /** 继电器联动开关 */
    private Integer relayEnable;
}
