package com.galbevel.sound.broadcastsystem.mapper.library;

import com.galbevel.sound.broadcastcommon.dao.mediaLibrary.UpgradeFile;

/**
 * 设备升级文件
 */
public interface UpgradeFileMapper {

    /**
     * 按ID查询升级文件
     */
    UpgradeFile selectByUpgradeFileId(Long upgradeFileId);
}
