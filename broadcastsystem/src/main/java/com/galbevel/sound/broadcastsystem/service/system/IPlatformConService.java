package com.galbevel.sound.broadcastsystem.service.system;

import com.galbevel.sound.broadcastcommon.dao.system.PlatformConnection;
import com.galbevel.sound.broadcastcommon.domain.device.operate.ServiceSetBean;

/**
 * 平台连接（设备MQTT服务）管理服务
 */
public interface IPlatformConService {

    /** 按ID查询平台连接，不存在时抛出校验异常 */
    PlatformConnection checkPlatformConnectionIsExist(Long serviceId);

    /** 设备确认后更新设备所连接的平台 */
    void updateDevicePlatformConnection(String deviceCode, PlatformConnection platformConnection, ServiceSetBean serviceSetBean);
}
