/*
 * Request to upgrade the device from BaseOperateVO over the air, using the upgrade file with the
 * given ID.
 */
package com.galbevel.sound.broadcastcommon.domain.vo.operate;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * OTA远程升级请求
 */
@Getter
@Setter
@Accessors(chain = true)
public class OtaUpgradeVO extends BaseOperateVO {

    private static final long serialVersionUID = 1L;

    /** 升级文件ID */
    private Long upgradeFileId;
}
