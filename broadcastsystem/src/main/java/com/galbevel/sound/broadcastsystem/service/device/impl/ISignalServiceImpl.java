/*
 * Saves the signal schemas a device has confirmed, one row per device and schema type, through
 * DeviceSchemaMapper. Each handler serialises its whole input to JSON with fastjson and passes it
 * to saveSchema together with a monitor status. The HK handler derives that status from its
 * per-screen configs. updateSignalEnable changes the monitor status of the three signal types in
 * one mapper call.
 */
package com.galbevel.sound.broadcastsystem.service.device.impl;

import com.alibaba.fastjson.JSONObject;
import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.dao.device.DeviceSchema;
import com.galbevel.sound.broadcastcommon.domain.device.operate.HkSignalSetBean;
import com.galbevel.sound.broadcastcommon.domain.device.operate.HkSignalSetInfoBean;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.AxSignalSetVO;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.IoSignalSetVO;
import com.galbevel.sound.broadcastcommon.enums.signal.EnumMonitorStatus;
import com.galbevel.sound.broadcastsystem.mapper.device.DeviceSchemaMapper;
import com.galbevel.sound.broadcastsystem.service.device.ISignalService;

import java.util.Arrays;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 信号机方案服务实现：设备确认的方案按设备和类型各存一条（device_schema）
 */
@Service
public class ISignalServiceImpl implements ISignalService {

    /** 信号开关作用的方案类型 */
    private static final List<String> SIGNAL_SCHEMA_TYPES = Arrays.asList(
            DeviceSchema.TYPE_AX_SIGNAL, DeviceSchema.TYPE_HK_SIGNAL, DeviceSchema.TYPE_IO_SIGNAL);

    /**
     * The same mapper type IDeviceServiceImpl uses for schema deletes and the volume-adaptation
     * save.
     */
    @Autowired
    DeviceSchemaMapper deviceSchemaMapper;

    @Override
    public void axSignalSchemaSetHandler(Device device, AxSignalSetVO axSignalSetVO) {
        // The whole VO, including its monitorStatus, goes into content, and that monitorStatus is
        // also copied into the column.
        saveSchema(device, DeviceSchema.TYPE_AX_SIGNAL, JSONObject.toJSONString(axSignalSetVO), axSignalSetVO.getMonitorStatus());
    }

    /**
     * 监测状态：任一屏幕配置打开即为打开
     */
    @Override
    public void hkSignalSchemaSetHandler(Device device, HkSignalSetBean hkSignalSetBean) {
        // Starts as CLOSE, so a null or empty config list saves as closed. For example, configs
        // with statuses CLOSE, OPEN, CLOSE stop at the second one and save OPEN.
        Integer monitorStatus = EnumMonitorStatus.CLOSE.getCode();
        if (hkSignalSetBean.getConfigList() != null) {
            for (HkSignalSetInfoBean config : hkSignalSetBean.getConfigList()) {
                if (EnumMonitorStatus.OPEN.getCode().equals(config.getMonitorStatus())) {
                    monitorStatus = EnumMonitorStatus.OPEN.getCode();
                    break;
                }
            }
        }
        saveSchema(device, DeviceSchema.TYPE_HK_SIGNAL, JSONObject.toJSONString(hkSignalSetBean), monitorStatus);
    }

    @Override
    public void ioSignalSchemaSetHandler(Device device, IoSignalSetVO ioSignalSetVO) {
        saveSchema(device, DeviceSchema.TYPE_IO_SIGNAL, JSONObject.toJSONString(ioSignalSetVO), ioSignalSetVO.getMonitorStatus());
    }

    /**
     * 设备已保存的信号机、IO信号方案都改为该监测状态
     */
    @Override
    public void updateSignalEnable(String deviceCode, Integer monitorStatus) {
        // The volume-adaptation type is not in SIGNAL_SCHEMA_TYPES, so its monitor status is left
        // untouched here.
        deviceSchemaMapper.updateMonitorStatus(deviceCode, monitorStatus, SIGNAL_SCHEMA_TYPES);
    }

    /**
     * Shared by the three handlers; createAt is the current epoch seconds at save time.
     */
    private void saveSchema(Device device, String schemaType, String content, Integer monitorStatus) {
        deviceSchemaMapper.insertOrUpdateSchema(new DeviceSchema()
                .setDeviceCode(device.getDeviceCode())
                .setSchemaType(schemaType)
                .setContent(content)
                .setMonitorStatus(monitorStatus)
                .setCreateAt(System.currentTimeMillis() / 1000));
    }
}
