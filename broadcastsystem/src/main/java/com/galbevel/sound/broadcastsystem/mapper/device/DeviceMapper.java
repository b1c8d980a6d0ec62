package com.galbevel.sound.broadcastsystem.mapper.device;

import com.galbevel.sound.broadcastcommon.dao.device.Device;

import java.util.List;

/**
 * 设备 数据层
 */
public interface DeviceMapper {

    /**
     * 按非空条件查询一台设备（多台匹配时取ID最小的）
     */
    Device selectDevice(Device query);

    /**
     * 按非空条件查询设备列表（单条查询，调用方可用 PageHelper 分页）
     */
    List<Device> selectDeviceList(Device query);

    /**
     * 新增设备（只写非空字段），生成的设备ID回填到参数
     */
    int insertDevice(Device device);

    /**
     * 按设备编号更新非空字段
     */
    int updateDeviceByCode(Device device);
}
