package com.galbevel.sound.broadcastsystem.service.device;

import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.domain.device.operate.HkSignalSetBean;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.AxSignalSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.IoSignalSetVO;

/**
 * 信号机方案服务
 */
public interface ISignalService {

    /** 设备确认后保存通用（AX）信号机方案 */
    void axSignalSchemaSetHandler(Device device, AxSignalSetVO axSignalSetVO);

    /** 设备确认后保存海康信号机方案 */
    void hkSignalSchemaSetHandler(Device device, HkSignalSetBean hkSignalSetBean);

    /** 设备确认后保存IO信号方案 */
    void ioSignalSchemaSetHandler(Device device, IoSignalSetVO ioSignalSetVO);

    /** 更新设备信号监听使能状态 */
    void updateSignalEnable(String deviceCode, Integer monitorStatus);
}
