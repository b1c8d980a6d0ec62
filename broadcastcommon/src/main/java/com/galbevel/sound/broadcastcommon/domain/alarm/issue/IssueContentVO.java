/*
 * Names the device by both code and name, so a result list can be shown without another lookup.
 * Each of the three results is a plain string, one per output channel.
 */
package com.galbevel.sound.broadcastcommon.domain.alarm.issue;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 单台设备的策略下发结果(各路下发的返回信息, 未下发的一路为空)
 */
@Getter
@Setter
@Accessors(chain = true)
public class IssueContentVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 设备编号 */
    private String deviceCode;

    /** 设备名称 */
    private String deviceName;

    /** 音频播放结果 */
    private String audioResult;

    /** 继电器操作结果 */
    private String relayResult;

    /** 情报板下发结果 */
    private String ibResult;
}
