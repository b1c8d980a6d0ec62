/*
 * Row describing an alarm event type and its display name. The "DEFAULT" type value is the same
 * one ZoneAlarmStrategy.eventType uses for the fallback restore strategy.
 */
package com.galbevel.sound.broadcastcommon.dao.alarm;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 告警事件
 */
@Getter
@Setter
@Accessors(chain = true)
public class AlarmEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 事件ID */
    private Integer eventId;
    /** 事件类型（默认恢复策略为 "DEFAULT"） */
    private String type;
    /** 事件名称 */
    private String name;
    /** 创建时间（秒） */
    private Long createAt;
}
