package com.galbevel.sound.broadcastsystem.mapper.device;

import com.galbevel.sound.broadcastcommon.dao.device.DeviceSchema;
import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * 设备方案（信号机、IO信号、音量自适应） 数据层
 */
public interface DeviceSchemaMapper {

    /**
     * 保存设备的一种方案：同一设备同一类型已有时覆盖
     */
    int insertOrUpdateSchema(DeviceSchema deviceSchema);

    /**
     * 删除设备的一种方案
     */
    int deleteSchema(@Param("deviceCode") String deviceCode, @Param("schemaType") String schemaType);

    /**
     * 更新设备指定类型方案的监测使能状态
     */
    int updateMonitorStatus(@Param("deviceCode") String deviceCode, @Param("monitorStatus") Integer monitorStatus,
                            @Param("schemaTypeList") List<String> schemaTypeList);
}
