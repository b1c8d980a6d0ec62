/*
 * Remote upgrade parameter: the address the device downloads its upgrade file from.
 */
package com.galbevel.sound.broadcastcommon.domain.device.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * OTA远程升级下发参数
 */
@Getter
@Setter
@Accessors(chain = true)
public class OtaUpgradeBean implements Serializable {

    /**
     * Serialization version for this payload.
     */
    private static final long serialVersionUID = 1L;

    /** 升级文件下载地址 */
    private String upgradeUrl;
}
