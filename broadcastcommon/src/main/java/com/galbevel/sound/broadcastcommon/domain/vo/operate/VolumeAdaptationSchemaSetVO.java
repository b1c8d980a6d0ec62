/*
 * Request form of the adaptive-volume settings, with the same monitor status, frequency, cycle and
 * bands as VolumeAdaptationSchemaSetBean plus the device code. Both classes use the same element
 * type, so one band list can serve both.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import com.galbevel.sound.broadcastcommon.domain.device.operate.VolumeAdaptationSchemaInfo;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.util.List;

/**
 * 音量自适应方案设置请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class VolumeAdaptationSchemaSetVO extends BaseOperateVO {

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
