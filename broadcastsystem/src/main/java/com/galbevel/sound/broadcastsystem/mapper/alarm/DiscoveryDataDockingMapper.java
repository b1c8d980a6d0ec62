package com.galbevel.sound.broadcastsystem.mapper.alarm;

import com.galbevel.sound.broadcastcommon.dao.alarm.DiscoveryDataDocking;
import org.apache.ibatis.annotations.Param;

import java.util.List;

/**
 * 发现设备对接
 */
public interface DiscoveryDataDockingMapper {

    /**
     * 按接入来源与发现设备编码查询
     */
    DiscoveryDataDocking selectBySourceTypeAndCode(@Param("sourceType") Integer sourceType, @Param("discoveryCode") String discoveryCode);

    /**
     * 按接入来源查询对接列表
     */
    List<DiscoveryDataDocking> selectListBySourceType(Integer sourceType);

    /**
     * 按对接记录ID批量更新布防状态
     */
    int batchUpdateMonitorStatus(@Param("list") List<DiscoveryDataDocking> list);
}
