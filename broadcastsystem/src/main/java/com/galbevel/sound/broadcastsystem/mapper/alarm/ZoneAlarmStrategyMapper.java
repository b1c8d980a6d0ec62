package com.galbevel.sound.broadcastsystem.mapper.alarm;

import com.galbevel.sound.broadcastcommon.dao.alarm.ZoneAlarmStrategy;
import org.apache.ibatis.annotations.Param;

/**
 * 区域预警策略
 */
public interface ZoneAlarmStrategyMapper {

    /**
     * 查询区域某事件类型的策略（每区域每事件类型一条，不论启用状态）
     */
    ZoneAlarmStrategy selectByZoneIdAndEventType(@Param("zoneId") Integer zoneId, @Param("eventType") String eventType);
}
