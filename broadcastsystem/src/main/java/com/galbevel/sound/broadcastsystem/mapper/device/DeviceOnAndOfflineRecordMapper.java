package com.galbevel.sound.broadcastsystem.mapper.device;

import com.galbevel.sound.broadcastcommon.dao.device.DeviceOnAndOfflineRecord;

import java.util.List;

/**
 * 设备上下线记录
 */
public interface DeviceOnAndOfflineRecordMapper {

    /**
     * 新增上下线记录（只写非空字段），生成的id回填到参数
     */
    int insertBySelective(DeviceOnAndOfflineRecord deviceOnAndOfflineRecord);

    /**
     * 按非空字段查询上下线记录，beginTime/endTime限定创建时间范围（秒），按创建时间倒序
     */
    List<DeviceOnAndOfflineRecord> selectListBySelective(DeviceOnAndOfflineRecord deviceOnAndOfflineRecord);
}
