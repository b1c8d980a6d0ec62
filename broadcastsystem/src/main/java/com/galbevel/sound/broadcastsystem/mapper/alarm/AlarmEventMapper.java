package com.galbevel.sound.broadcastsystem.mapper.alarm;

import com.galbevel.sound.broadcastcommon.dao.alarm.AlarmEvent;

/**
 * 告警事件
 */
public interface AlarmEventMapper {

    /**
     * 按事件ID查询
     */
    AlarmEvent selectByEventId(Integer eventId);

    /**
     * 按事件类型查询
     */
    AlarmEvent selectByType(String type);
}
