/*
 * Resolves platform connections by id through PlatformConnectionMapper and records a device's
 * platform by updating its Device row through IDeviceService.
 */
package com.galbevel.sound.broadcastsystem.service.system.impl;

import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.dao.system.PlatformConnection;
import com.galbevel.sound.broadcastcommon.domain.device.operate.ServiceSetBean;
import com.galbevel.sound.broadcastcommon.exception.validate.ValidateException;
import com.galbevel.sound.broadcastsystem.mapper.system.PlatformConnectionMapper;
import com.galbevel.sound.broadcastsystem.service.device.IDeviceService;
import com.galbevel.sound.broadcastsystem.service.system.IPlatformConService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 平台连接（设备MQTT服务）管理服务实现
 */
@Service
public class IPlatformConServiceImpl implements IPlatformConService {

    @Autowired
    PlatformConnectionMapper platformConnectionMapper;

    @Autowired
    IDeviceService deviceService;

    /**
     * serviceId 即平台连接ID（platformId 为 Integer，超出范围视为不存在）
     */
    @Override
    public PlatformConnection checkPlatformConnectionIsExist(Long serviceId) {
        PlatformConnection platformConnection = null;
        // Ids outside the int range cannot match an Integer platformId, so they skip the query and
        // reach the same not-found error; for example, 3000000000 throws without a lookup.
        if (serviceId != null && serviceId >= Integer.MIN_VALUE && serviceId <= Integer.MAX_VALUE) {
            platformConnection = platformConnectionMapper.selectPlatformConnectionById(serviceId.intValue());
        }
        if (platformConnection == null) {
            throw new ValidateException("平台连接不存在");
        }
        return platformConnection;
    }

    /**
     * 设备已切换到该平台：记下设备的平台连接ID（账号、端口随指令下发到设备，不在此保存）
     */
    @Override
    public void updateDevicePlatformConnection(String deviceCode, PlatformConnection platformConnection, ServiceSetBean serviceSetBean) {
        // platformConnection must not be null, since its id is read directly; only deviceCode and
        // platformId are set on the Device passed to updateDevice.
        deviceService.updateDevice(new Device().setDeviceCode(deviceCode).setPlatformId(platformConnection.getPlatformId()));
    }
}
