/*
 * IOT settings sent to a device: a version string whose parts are joined with underscores, and the
 * serial-port baud rate.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * IOT配置下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class IotVersionSetBean implements Serializable {

    /**
     * Serialization version for this payload.
     */
    private static final long serialVersionUID = 1L;

    /** IOT版本（以_连接） */
    private String iotVersion;

    /** 串口波特率 */
    private Integer baud;
}
