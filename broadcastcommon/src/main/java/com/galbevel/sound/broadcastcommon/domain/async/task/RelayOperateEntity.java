/*
 * One device's relay task. relayListVO carries the relay settings to apply, and BaseTaskEntity
 * supplies the device and outcome.
 */
package com.galbevel.sound.broadcastcommon.domain.async.task;

import com.galbevel.sound.broadcastcommon.domain.vo.operate.RelayListVO;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 批量继电器（电源）操作任务
 */
@Getter
@Setter
@Accessors(chain = true)
public class RelayOperateEntity extends BaseTaskEntity {

    private static final long serialVersionUID = 1L;

    /** 继电器操作参数 */
    private RelayListVO relayListVO;
}
