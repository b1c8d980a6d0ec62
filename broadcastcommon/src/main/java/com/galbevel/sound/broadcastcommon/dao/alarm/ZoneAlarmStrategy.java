/*
 * Row binding a zone to an event type, with the play duration in minutes and the audio, power and
 * info-board actions stored as JSON text. A needConfirm of 1 means the linked dispatch waits for a
 * person to confirm, and the "DEFAULT" event type marks the fallback restore strategy.
 */
package com.galbevel.sound.broadcastcommon.dao.alarm;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 区域预警策略（某区域针对某事件类型的策略）
 */
@Getter
@Setter
@Accessors(chain = true)
public class ZoneAlarmStrategy implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 策略ID */
    private Integer strategyId;
    /** 区域ID */
    private Integer zoneId;
    /** 事件类型（默认恢复策略为 "DEFAULT"） */
    private String eventType;
    /** 播放时长（分钟） */
    private Integer duration;
    /** 音频策略（JSON） */
    private String audioStrategy;
    /** 电源策略（JSON） */
    private String relayStrategy;
    /** 情报板策略（JSON） */
    private String ibStrategy;
    /** 启用状态（见 EnumCommonStatus） */
    private Integer useStatus;
    /** 告警联动是否需人工确认后下发（见 EnumCommonStatus，1 需确认） */
    private Integer needConfirm;
    /** 创建时间（秒） */
    private Long createAt;
}
