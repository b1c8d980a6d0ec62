/*
 * Holds the monitor status sent to a device to turn signal monitoring on or off; chained setters
 * let a caller build it in one expression.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 信号机使能控制下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class SignalSwitchBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 监听状态（EnumMonitorStatus） */
    private Integer monitorStatus;
}
