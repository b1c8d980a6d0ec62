package com.galbevel.sound.broadcastsystem.mapper.alarm;

import com.galbevel.sound.broadcastcommon.dao.alarm.Zone;

/**
 * 预警区域
 */
public interface ZoneMapper {

    /**
     * 按区域ID查询
     */
    Zone selectByZoneId(Integer zoneId);
}
