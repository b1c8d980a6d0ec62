/*
 * Row for one dispatch of a strategy to a zone, keeping zone and event names alongside their keys.
 * escalationId and alarmId are set only for automatic dispatch, and issueContent holds per-device
 * results as JSON.
 */
package com.galbevel.sound.broadcastcommon.dao.alarm;

import lombok.Getter;
import lombok.Setter;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * 预警策略下发记录
 */
@Getter
@Setter
@Accessors(chain = true)
public class StrategyIssueRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 下发记录ID */
    private Long issueRecordId;
    /** 区域ID */
    private Integer zoneId;
    /** 区域名称 */
    private String zoneName;
    /** 事件类型 */
    private String eventType;
    /** 事件名称 */
    private String eventName;
    /** 下发方式（见 EnumIssueType） */
    private Integer issueType;
    /** 告警上报记录ID（自动下发时） */
    private Long escalationId;
    /** 告警ID（自动下发时） */
    private String alarmId;
    /** 下发内容及各设备结果（IssueContentVO 列表JSON） */
    private String issueContent;
    /** 下发时间（秒） */
    private Long createAt;
}
