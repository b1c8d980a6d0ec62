package com.galbevel.sound.broadcastsystem.service.device;

import com.galbevel.sound.broadcastcommon.dao.device.Device;
import com.galbevel.sound.broadcastcommon.domain.vo.operate.VolumeAdaptationSchemaSetVO;

import java.util.List;

/**
 * 设备管理服务
 */
public interface IDeviceService {

    /** 按设备编号查询设备并校验其可下发指令，不满足时抛出校验异常 */
    Device validateDevicePublish(String deviceCode);

    /** 校验已查出的设备可下发指令，不满足时抛出校验异常 */
    void validateDevicePublish(Device device);

    /** 按设备编号查询设备，不存在时返回null */
    Device selectDevice(String deviceCode);

    /** 按条件查询单个设备，不存在时返回null */
    Device selectDevice(Device query);

    /** 按条件查询设备列表（可分页） */
    List<Device> selectDeviceList(Device query);

    /** 按设备ID查询设备，不存在时抛出校验异常 */
    Device validateDeviceIsExist(Long deviceId);

    /** 按设备编号查询设备，不存在时抛出校验异常 */
    Device validateDeviceIsExist(String deviceCode);

    /** 新增设备 */
    void insertDevice(Device device);

    /** 按设备编号更新设备的非空字段 */
    void updateDevice(Device device);

    /** 设备上线处理：记录上线并更新设备状态，content为设备上报内容 */
    void deviceOnlineHandler(String deviceCode, String content);

    /** 设备下线处理（心跳过期）：记录下线并更新设备状态 */
    void deviceOfflineHandler(String deviceCode);

    /** 删除设备的通用（AX）信号机方案 */
    void deleteAxSignalSchema(String deviceCode);

    /** 删除设备的海康信号机方案 */
    void deleteHkSignalSchema(String deviceCode);

    /** 删除设备的IO信号方案 */
    void deleteIoSignalSchema(String deviceCode);

    /** 保存设备的音量自适应方案 */
    void updateDeviceVolumeAdaptSchema(Device device, VolumeAdaptationSchemaSetVO volumeAdaptationSchemaSetVO);
}
