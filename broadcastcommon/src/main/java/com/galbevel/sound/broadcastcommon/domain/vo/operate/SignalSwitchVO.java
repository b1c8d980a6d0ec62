/*
 * Request to turn signal monitoring on or off for a device. It carries the same monitorStatus
 * field as SignalSwitchBean, plus the inherited device code.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 信号机使能控制请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class SignalSwitchVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 监听状态（EnumMonitorStatus） */
    private Integer monitorStatus;
}
