/*
 * One device's signal controller enable task, pairing SignalSwitchVO settings with the device and
 * outcome held by BaseTaskEntity.
 */
package com.galbevel.sound.broadcastcommon.domain.async.task;

import com.galbevel.sound.broadcastcommon.domain.vo.operate.SignalSwitchVO;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 批量信号机使能控制任务
 */
@Getter
@Setter
@Accessors(chain = true)
public class SignalOperateEntity extends BaseTaskEntity {

    private static final long serialVersionUID = 1L;

    /** 信号机使能参数 */
    private SignalSwitchVO signalSwitchVO;
}
