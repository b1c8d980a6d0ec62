package com.galbevel.sound.broadcastsystem.mapper.system;

import com.galbevel.sound.broadcastcommon.dao.system.PlatformConnection;

/**
 * 平台连接 数据层
 */
public interface PlatformConnectionMapper {

    /**
     * 按ID查询平台连接
     */
    PlatformConnection selectPlatformConnectionById(Integer platformId);
}
