/*
 * Signal-controller settings sent to one device, holding a separate configuration for each screen
 * in configList.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

/**
 * 海信/海康信号机配置下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class HkSignalSetBean implements Serializable {

    /**
     * Serialization version for this payload.
     */
    private static final long serialVersionUID = 1L;

    /** 设备编号 */
    private String deviceCode;

    /** 屏幕配置列表 */
    private List<HkSignalSetInfoBean> configList;
}
