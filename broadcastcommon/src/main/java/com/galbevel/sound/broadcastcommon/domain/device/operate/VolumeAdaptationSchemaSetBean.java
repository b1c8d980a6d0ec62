/*
 * Payload that switches adaptive volume on or off and sends its sampling frequency, calculation
 * cycle and list of bands. It mirrors VolumeAdaptationSchemaSetVO field for field, except for the
 * device code that the request inherits.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 音量自适应方案下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class VolumeAdaptationSchemaSetBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 开启状态（EnumMonitorStatus） */
    private Integer monitorStatus;

    /** 采集频率 */
    private Integer frequency;

    /** 计算周期 */
    private Integer calcCycle;

    /** 音量区间方案 */
    private List<VolumeAdaptationSchemaInfo> schema;
}
